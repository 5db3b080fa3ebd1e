// Stand-in for the StatusBarCompat library's status-bar colouring interface (obfuscated a_2), one implementation per API level.
package com.githang.statusbar;

import android.view.Window;

interface a_2 {
    void a(Window window, int color);
}
