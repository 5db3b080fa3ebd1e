/*
 * Offers btn_ali, btn_wx and cancel_button through one caller listener; only wxPay == 1 shows
 * btn_wx, and 0 or any other value hides it.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calretor.xiaoming.R;

/**
 * 支付方式弹窗：支付宝（R.id.btn_ali），wxPay 为 1 时还有微信支付（R.id.btn_wx），点击都交给调用者
 */
public class PayChannelPopup extends BaseDialog {

    public PayChannelPopup(Context context, int wxPay, View.OnClickListener listener) {
        // context must be an Activity, as it is cast.
        super((Activity) context, R.layout.popup_pay_channel);
        rootView.findViewById(R.id.btn_ali).setOnClickListener(listener);
        View wxButton = rootView.findViewById(R.id.btn_wx);
        wxButton.setOnClickListener(listener);
        wxButton.setVisibility(wxPay == 1 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.cancel_button).setOnClickListener(listener);
    }
}
