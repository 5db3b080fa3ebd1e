// Stand-in for the StatusBarCompat library's API 21-22 colouring: colours the bar as on API 23+;
// only the icon colour (LightStatusBarCompat) needs API 23.
package com.githang.statusbar;

class StatusBarLollipopImpl extends StatusBarMImpl {
}
