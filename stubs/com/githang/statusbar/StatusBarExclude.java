// Stand-in for the StatusBarCompat library's switch: true leaves the status bar alone.
// Nothing sets it, so StatusBarCompat colours the bar.
package com.githang.statusbar;

class StatusBarExclude {
    static boolean exclude;
}
