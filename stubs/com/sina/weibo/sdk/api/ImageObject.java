// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): an image message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    /** Sets the image. */
    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
