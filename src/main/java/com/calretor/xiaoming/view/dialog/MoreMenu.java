/*
 * Sends clicks on ll_save_as and ll_load to one caller listener, which tells them apart by view
 * id.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calretor.xiaoming.R;

/**
 * 更多菜单：另存记录（ll_save_as）和加载记录（ll_load），点击交给调用者处理
 */
public class MoreMenu extends BaseDialog {

    public MoreMenu(Context context, View.OnClickListener listener) {
        // Throws ClassCastException unless context is an Activity.
        super((Activity) context, R.layout.popup_more_menu);
        rootView.findViewById(R.id.ll_save_as).setOnClickListener(listener);
        rootView.findViewById(R.id.ll_load).setOnClickListener(listener);
    }
}
