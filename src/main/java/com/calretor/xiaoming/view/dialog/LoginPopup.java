/*
 * Gives wechat_txt and cancel_button the same caller listener, which tells them apart by the
 * clicked view's id.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calretor.xiaoming.R;

/**
 * 登录方式弹窗：微信登录（R.id.wechat_txt）和取消，点击都交给调用者
 */
public class LoginPopup extends BaseDialog {

    public LoginPopup(Context context, View.OnClickListener listener) {
        // context must be an Activity because of this cast.
        super((Activity) context, R.layout.popup_login);
        rootView.findViewById(R.id.wechat_txt).setOnClickListener(listener);
        rootView.findViewById(R.id.cancel_button).setOnClickListener(listener);
    }
}
