/*
 * A plain Dialog that sends clicks on its recover and delete items to the caller's single
 * listener.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.calretor.xiaoming.R;

/**
 * 保存记录的菜单对话框：恢复（dialog_record_tv_recover）和删除（dialog_record_tv_delete）
 */
public class RecordMenuDialog extends Dialog {

    public RecordMenuDialog(Context context, View.OnClickListener listener) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_menu);
        findViewById(R.id.dialog_record_tv_recover).setOnClickListener(listener);
        findViewById(R.id.dialog_record_tv_delete).setOnClickListener(listener);
    }
}
