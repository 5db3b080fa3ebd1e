package com.calretor.xiaoming.util;

import android.text.TextUtils;

import java.util.Map;

public class HttpUtils {

    public static void postToServer(String urlPath, Map<String, String> params, HttpCallback callback) {
        String url = "http://sale1.calc-service.example/" + urlPath;
        sendPost(url, params, callback);
    }

    public static void postUrl(String url, Map<String, String> params, HttpCallback callback) {
        sendPost(url, params, callback);
    }

    private static void sendPost(String url, Map<String, String> params, final HttpCallback callback) {
        b.d.a.i.e postRequest = b.d.a.a_2.m(url);
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(params.get(key))) {
                    postRequest.params(key, params.get(key));
                }
            }
        }
        LogUtils.infoWithTag("url",url);
        LogUtils.infoWithTag("请求参数",postRequest.getParams().toString());
        postRequest.execute(new b.d.a.d.c_2() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void b(b.d.a.h.e<String> response) {
                super.b(response);
                LogUtils.infoWithTag("返回码","error--"+response.b());
                if (callback != null) {
                    callback.onResponse("");
                }
            }

            @Override
            public void c(b.d.a.h.e<String> response) {
                LogUtils.infoWithTag("返回码",response.b()+"");
                LogUtils.infoWithTag("postRequest_result", response.a());
                if (callback != null) {
                    callback.onResponse(response.a());
                }
            }

            @Override
            public void d(b.d.a.i.e<String, ? extends b.d.a.i.e> progress) {
                super.d(progress);
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }
}
