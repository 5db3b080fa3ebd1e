package com.calretor.xiaoming.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calretor.xiaoming.R;

/**
 * 可恢复记录菜单：恢复（tv_copy_history）和删除（tv_history_delete），点击交给调用者处理
 */
public class HistoryMenuPopup extends PopupWindow {

    public HistoryMenuPopup(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_history_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.tv_copy_history).setOnClickListener(listener);
        getContentView().findViewById(R.id.tv_history_delete).setOnClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
