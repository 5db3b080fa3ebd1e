// Stand-in for the OkGo 3 HTTP client's entry: post and get requests.
// Every URL is sent to the base in system property calc.server when it is set (path and query kept).
package com.lzy.okgo;

import java.net.MalformedURLException;
import java.net.URL;

import com.lzy.okgo.request.base.Request;

public class OkGo {

    /** POST request (form body). */
    public static <T> Request<T, Request> post(String url) {
        return new Request<T, Request>(url, true);
    }

    /** GET request (params go into the query). */
    public static <T> Request<T, Request> get(String url) {
        return new Request<T, Request>(url, false);
    }

    /** The URL with scheme, host and port replaced by System property calc.server, if that is set. */
    public static String server(String url) {
        String base = System.getProperty("calc.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        try {
            return base.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException ex) {
            return url;
        }
    }
}
