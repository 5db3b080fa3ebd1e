/*
 * Sets one caller listener on all eight items once, in the constructor; setMode only toggles the
 * visibility of three of them.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calretor.xiaoming.R;

/**
 * 记录菜单。每一项都交给调用者的点击监听处理。
 * setMode: 0 没有选中行（不提供复制本行、编辑备注、逐步计算），1 选中计算行，2 选中备注行。
 */
public class RecordMenu extends BaseDialog {

    private static final int[] ITEMS = {R.id.ll_copy, R.id.ll_copy_current, R.id.ll_clear, R.id.ll_delete,
            R.id.ll_mark, R.id.ll_mark_next, R.id.ll_calc_again, R.id.ll_step_again};

    public RecordMenu(Context context, View.OnClickListener listener) {
        super((Activity) context, R.layout.popup_record_menu);
        for (int id : ITEMS) {
            rootView.findViewById(id).setOnClickListener(listener);
        }
    }

    public void setMode(int mode) {
        // Trace: mode 1 shows ll_copy_current and ll_step_again and hides ll_mark; any value other
        // than 0, 1 or 2 leaves only ll_copy_current visible of the three.
        rootView.findViewById(R.id.ll_copy_current).setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.ll_mark).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ll_step_again).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }
}
