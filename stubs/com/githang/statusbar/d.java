// Stand-in for the StatusBarCompat library's switch (obfuscated d): true leaves the status bar alone.
// Nothing sets it, so c_2 colours the bar.
package com.githang.statusbar;

class d {
    static boolean a;
}
