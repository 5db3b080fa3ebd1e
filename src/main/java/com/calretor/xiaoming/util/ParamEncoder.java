/*
 * URL-encodes a request value as UTF-8; if the encoding is rejected, the value is returned
 * unchanged.
 */
package com.calretor.xiaoming.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求参数编码（UTF-8 URL 编码，服务器解码）
 */
public class ParamEncoder {

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }
}
