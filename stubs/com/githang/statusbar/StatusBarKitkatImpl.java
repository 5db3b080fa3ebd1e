// Stand-in for the StatusBarCompat library's API 19-20 (and EMUI) colouring: a translucent status
// bar with a view of the bar's height and colour behind it; the content keeps clear of it.
package com.githang.statusbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

class StatusBarKitkatImpl implements IStatusBar {
    private static final String TAG = "status_bar_view";

    @Override
    public void setStatusBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View bar = decor.findViewWithTag(TAG);
        if (bar == null) {
            int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = window.getContext().getResources().getDimensionPixelSize(id);
            bar = new View(window.getContext());
            bar.setTag(TAG);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        bar.setBackgroundColor(color);
        StatusBarCompat.setFitsSystemWindows(window, true);
    }
}
