/*
 * Base for the popups below: inflates the given layout into rootView, which subclasses search for
 * their buttons, and sizes the window to full width and content height.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.view.View;

/**
 * 底部弹窗基类：把布局加载到 rootView，全屏宽，可获取焦点，点击外部关闭
 */
public class BaseDialog extends PopupWindow {

    protected Activity activity;
    protected View rootView;

    public BaseDialog(Activity activity, int layout) {
        super(activity);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(layout, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background, even a clear one, is what lets an outside touch dismiss the popup on older
        // Android releases.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
