// Stand-in for the StatusBarCompat library's API 23+ colouring: the window draws the bar in the colour.
package com.githang.statusbar;

import android.view.Window;
import android.view.WindowManager;

class StatusBarMImpl implements IStatusBar {
    @Override
    public void setStatusBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
