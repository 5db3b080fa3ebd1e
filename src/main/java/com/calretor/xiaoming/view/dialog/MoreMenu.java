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
 * 更多菜单：另存记录（ll_save_as）和加载记录（ll_load），点击交给调用者处理
 */
public class MoreMenu extends PopupWindow {

    public MoreMenu(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_more_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.ll_save_as).setOnClickListener(listener);
        getContentView().findViewById(R.id.ll_load).setOnClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
