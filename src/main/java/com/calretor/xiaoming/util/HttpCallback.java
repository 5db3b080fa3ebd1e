/*
 * Callback for HttpUtils posts: onStart is an optional hook that receives the request, and
 * onResponse receives the body, or "" on error.
 */
package com.calretor.xiaoming.util;

import com.lzy.okgo.request.base.Request;

public abstract class HttpCallback {
    public void onStart(Request request) {

    }

    public abstract void onResponse(String response);
}
