/*
 * A ListView whose pull-down header and auto-load footer are plain TextViews, with their height as
 * their only state. onTouchEvent grows the header while the list is at its top, then on release
 * either starts a refresh or collapses the header. onScroll calls onLoadMore once the last row
 * shows. The owner ends each phase with stopRefresh or stopLoadMore, and until then refreshing or
 * loading blocks a second call.
 */
package com.calretor.xiaoming.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.AppHelper;

/**
 * 下拉刷新、滑到底部自动加载更多的列表
 */
public class XListViewByAutoLoad extends ListView implements AbsListView.OnScrollListener {
    private XListViewListener listener;
    private TextView headerView, footerView;
    private final int refreshHeight;
    private boolean pullLoadEnable, refreshing, loading;
    private int lastLoadCount; // 上次加载更多时的行数，行数没变（没有更多内容）就不再加载
    /**
     * Raw screen Y of the previous touch event, so list scrolling does not skew the drag distance.
     */
    private float lastY;

    public XListViewByAutoLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = AppHelper.dp2px(context, 48f);
        headerView = createHintView(context);
        footerView = createHintView(context);
        footerView.setText(R.string.pull_to_refresh_footer_refreshing_label);
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        // The list listens to itself; another setOnScrollListener call would replace this and stop
        // auto-loading.
        setOnScrollListener(this);
    }

    private TextView createHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    private void setHintHeight(TextView view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        setHintHeight(footerView, enable ? refreshHeight : 0);
    }

    public void stopRefresh() {
        refreshing = false;
        // Reset so that the next scroll to the bottom can load again after the list is reloaded.
        lastLoadCount = 0;
        setHintHeight(headerView, 0);
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = headerView.getLayoutParams().height;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // 在顶部往下拉时拉出头部
            if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                // The header grows by half the finger distance, so a 100 px drag down adds 50 px;
                // dragging up shrinks it, never below 0.
                height = Math.max(0, height + (int) (deltaY / 2));
                setHintHeight(headerView, height);
                headerView.setText(height > refreshHeight ? R.string.pull_to_refresh_release_label
                        : R.string.pull_to_refresh_pull_label);
            }
        } else if (!refreshing && height > 0) {
            // 松手：拉够了就刷新，否则收回
            if (height > refreshHeight && listener != null) {
                // Holding the header at refreshHeight keeps the refreshing label shown until
                // stopRefresh collapses it.
                refreshing = true;
                setHintHeight(headerView, refreshHeight);
                headerView.setText(R.string.pull_to_refresh_refreshing_label);
                listener.onRefresh();
            } else {
                setHintHeight(headerView, 0);
            }
        }
        // super still runs, so the list scrolls and handles taps as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 尾部露出时自动加载下一页
        if (pullLoadEnable && !loading && listener != null && totalItemCount > lastLoadCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount counts the header and footer too. Example: at 22 a load starts; if
            // the count is still 22 after stopLoadMore nothing more loads, and at 32 the next load
            // starts.
            loading = true;
            lastLoadCount = totalItemCount;
            listener.onLoadMore();
        }
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
