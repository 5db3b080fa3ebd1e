package com.calretor.xiaoming.util;

public abstract class HttpCallback {
    public void onProgress(b.d.a.i.e progress) {

    }

    public abstract void onResponse(String response);
}
