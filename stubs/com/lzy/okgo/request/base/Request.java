// Stand-in for OkGo 3's Request: collects form params and sends the request with
// HttpURLConnection on its own thread; the callback hears of it on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Sends the request with HttpURLConnection on its own daemon thread rather than through OkHttp,
 * then posts onStart, onSuccess or onError, and onFinish to the main looper.
 */
public class Request<T, R extends Request> {
    private final String url;
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart((Request<String, ? extends Request>) (Request) this));
        Thread thread = new Thread(() -> {
            int code = -1;
            String body = null;
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
                // OkGo sends to the URL it is given; this stub instead swaps in the calc.server
                // base when that property is set, keeping the path and query.
                String target = OkGo.server(url);
                if (!post && form.length() > 0) {
                    target += (target.contains("?") ? "&" : "?") + form;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                }
                code = conn.getResponseCode();
                if (code / 100 == 2) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                    }
                    body = bytes.toString("UTF-8");
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
                code = -1;
            }
            final Response<String> response = new Response<>(body, code);
            main.post(() -> {
                if (response.code() / 100 == 2) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            });
        });
        thread.setDaemon(true);
        thread.start();
    }
}
