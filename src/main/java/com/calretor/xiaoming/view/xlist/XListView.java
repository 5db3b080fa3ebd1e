package com.calretor.xiaoming.view.xlist;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动监听
 */
public class XListView {
    public interface d extends AbsListView.OnScrollListener {
        void a(View view);
    }
}
