/*
 * Only holds a scroll-listener interface that adds an onXScrolling callback.
 */
package com.calretor.xiaoming.view.xlist;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动监听
 */
public class XListView {
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }
}
