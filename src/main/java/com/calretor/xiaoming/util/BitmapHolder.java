/*
 * Shares one Bitmap across the app through a static field; each set replaces the previous one, and
 * get returns null until the first set.
 */
package com.calretor.xiaoming.util;

import android.graphics.Bitmap;

public class BitmapHolder {
    private static Bitmap bitmap;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        BitmapHolder.bitmap = bitmap;
    }
}
