// Stand-in for the StatusBarCompat library's icon colour: dark status-bar icons on a light bar
// (API 23+; lower levels keep their light icons).
package com.githang.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

class LightStatusBarCompat {
    static void setLightStatusBar(Window window, boolean lightBar) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
