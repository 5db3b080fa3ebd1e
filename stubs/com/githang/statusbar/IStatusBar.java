// Stand-in for the StatusBarCompat library's status-bar colouring interface, one implementation per API level.
package com.githang.statusbar;

import android.view.Window;

interface IStatusBar {
    void setStatusBarColor(Window window, int color);
}
