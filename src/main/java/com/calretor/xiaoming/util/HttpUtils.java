/*
 * Sends POST requests through OkGo. postToServer prefixes a fixed server base to a path, and
 * postUrl takes a full URL. Both go through sendPost, which adds only the non-empty parameters,
 * logs the URL and parameters, and forwards the outcome to the optional HttpCallback. An error
 * reaches the callback as an empty string, so callers cannot tell it apart from an empty body.
 */
package com.calretor.xiaoming.util;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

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
        Request postRequest = OkGo.post(url);
        if (params != null) {
            for (String key : params.keySet()) {
                // Null or empty values are skipped instead of being sent as empty fields.
                if (!TextUtils.isEmpty(params.get(key))) {
                    postRequest.params(key, params.get(key));
                }
            }
        }
        LogUtils.infoWithTag("url",url);
        LogUtils.infoWithTag("请求参数",postRequest.getParams().toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.infoWithTag("返回码","error--"+response.code());
                // Every callback use is null-checked, so a null callback makes this a
                // fire-and-forget request.
                if (callback != null) {
                    callback.onResponse("");
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.infoWithTag("返回码",response.code()+"");
                LogUtils.infoWithTag("postRequest_result", response.body());
                if (callback != null) {
                    callback.onResponse(response.body());
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if (callback != null) {
                    callback.onStart(request);
                }
            }
        });
    }
}
