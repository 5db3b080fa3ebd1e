/*
 * Chooses one IStatusBar implementation by API level when the class loads. Every setStatusBarColor
 * overload is routed through the Window version, which leaves full-screen windows and
 * StatusBarExclude.exclude alone. Otherwise it colours the bar, then sets the text style through
 * LightStatusBarCompat. The single-colour overload derives that style from toGrey, and
 * setFitsSystemWindows sets the flag on the content view's first child.
 */
package com.githang.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class StatusBarCompat {
    /**
     * Set once in the static block and shared by all calls.
     */
    static IStatusBar IMPL;
    static {
        int API = Build.VERSION.SDK_INT;
        if (API >= Build.VERSION_CODES.M) {
            IMPL = new StatusBarMImpl();
        } else if (API >= Build.VERSION_CODES.LOLLIPOP && !isEMUI()) {
            // isEMUI is only read on levels 21 and 22, since level 23 and up is handled first; on
            // those levels an EMUI build falls through to the KitKat implementation.
            IMPL = new StatusBarLollipopImpl();
        } else if (API >= Build.VERSION_CODES.KITKAT){
            IMPL = new StatusBarKitkatImpl();
        } else {
            // Below KitKat, colouring does nothing.
            IMPL = new IStatusBar() {
                @Override
                public void setStatusBarColor(Window window, @ColorInt int color) {
                }
            };
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup content = window.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        // Nothing happens when the content frame has no child yet.
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 通过 build.prop 中是否存在 EMUI 版本键判断是否为 EMUI 系统。
     */
    private static boolean isEMUI() {
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file.exists()) {
            Properties properties = new Properties();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // If opening or loading fails, the error is printed and the key check runs on
                // whatever was loaded before the failure.
                properties.load(fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return properties.containsKey("ro.build.hw_emui_api_level");
        }

        return false;
    }

    /**
     * 根据颜色值自动状态栏字符颜色。
     *
     * @param activity    Activity实例，用于设置状态栏颜色。
     * @param statusColor 状态栏的颜色值。
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        // 计算状字体颜色的灰度值
        boolean lightStatusBar = toGrey(statusColor) > 225;
        // Example: white gives grey 255, which is over 225, so the bar counts as light; pure red
        // gives 75, so it does not.
        setStatusBarColor(activity, statusColor, lightStatusBar);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity    Activity实例，用于设置状态栏颜色。
     * @param statusColor 状态栏的颜色值。
     * @param lightStatusBar 状态栏颜色是否为亮色，用于设置状态栏字符颜色。
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor, boolean lightStatusBar) {
        setStatusBarColor(activity.getWindow(), statusColor, lightStatusBar);
    }


    /**
     * 设置状态栏颜色
     *
     * @param window      window实例，用于设置状态栏颜色。
     * @param statusColor 状态栏的颜色值。
     * @param lightStatusBar 状态栏颜色是否为亮色，用于设置状态栏字符颜色。
     */
    public static void setStatusBarColor(Window window, @ColorInt int statusColor, boolean lightStatusBar) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        // 如果设置为全屏，则不处理
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) <= 0 && !StatusBarExclude.exclude) {
            IMPL.setStatusBarColor(window, statusColor);
            // 设置状态栏字符颜色
            LightStatusBarCompat.setLightStatusBar(window, lightStatusBar);
        }
    }

    /**
     * 计算状字体颜色的灰度值。
     *
     * @param color 颜色值。
     * @return 颜色的灰度值。
     */
    public static int toGrey(@ColorInt int color) {
        int blue = Color.blue(color);
        int green = Color.green(color);
        int red = Color.red(color);
        // The weights 38, 75 and 15 sum to 128, so >> 7 divides by 128 and keeps the result within
        // 0 to 255; grey 255 needs every channel at 255.
        return (blue * 15 + green * 75 + red * 38) >> 7;
    }
}
