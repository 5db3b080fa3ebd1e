/*
 * Wires both menu items to the caller's single listener, which tells them apart by view id.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calretor.xiaoming.R;

/**
 * 可恢复记录菜单：恢复（tv_copy_history）和删除（tv_history_delete），点击交给调用者处理
 */
public class HistoryMenuPopup extends BaseDialog {

    public HistoryMenuPopup(Context context, View.OnClickListener listener) {
        // The context is cast to Activity, so any other Context throws ClassCastException.
        super((Activity) context, R.layout.popup_history_menu);
        rootView.findViewById(R.id.tv_copy_history).setOnClickListener(listener);
        rootView.findViewById(R.id.tv_history_delete).setOnClickListener(listener);
    }
}
