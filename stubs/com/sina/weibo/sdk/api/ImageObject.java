// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): an image message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    /** Sets the image. */
    public void c(Bitmap bitmap) {
        image = bitmap;
    }
}
