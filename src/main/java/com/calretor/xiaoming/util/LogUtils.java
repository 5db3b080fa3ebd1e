/*
 * Thin wrappers over Log.i: info uses the fixed tag calc_log, and infoWithTag takes the caller's
 * tag.
 */
package com.calretor.xiaoming.util;

import android.util.Log;

public class LogUtils {
    public static void info(String msg){
        Log.i("calc_log", msg);
    }
    public static void infoWithTag(String tag,String msg){
        Log.i(tag, msg);
    }
}
