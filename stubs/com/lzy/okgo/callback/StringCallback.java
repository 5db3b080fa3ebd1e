// Stand-in for OkGo 3's StringCallback: the hooks a request calls on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {

    /** Before the request is sent. */
    public void onStart(Request<String, ? extends Request> request) {
    }

    /** Answer with a 2xx code. */
    public abstract void onSuccess(Response<String> response);

    /** No answer, or an answer with another code. */
    public void onError(Response<String> response) {
    }

    /** After onSuccess or onError. */
    public void onFinish() {
    }
}
