// Stand-in for the StatusBarCompat library's API 21-22 colouring (obfuscated f): colours the bar as on API 23+;
// only the icon colour (b_2) needs API 23.
package com.githang.statusbar;

class f extends g {
}
