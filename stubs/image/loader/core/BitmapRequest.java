// Stand-in for a Glide-3-shaped bitmap request: shows the placeholder, then loads the URL (sent through the
// calc.server setting of the b.d.a HTTP stand-in) or the drawable off the main thread and sets it on the main thread.
package image.loader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapRequest {
    private final Context context;
    private final String url;
    private final int resId;
    private int placeholderId;
    private boolean centerCrop;

    BitmapRequest(Context context, String url, int resId) {
        this.context = context;
        this.url = url;
        this.resId = resId;
    }

    public BitmapRequest centerCrop() {
        centerCrop = true;
        return this;
    }

    /** The image is set at once; there is no fade to leave out. */
    public BitmapRequest dontAnimate() {
        return this;
    }

    public BitmapRequest placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public void into(final ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            Drawable drawable = null;
            try {
                if (url != null) {
                    try (InputStream in = new URL(b.d.a.a_2.server(url)).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        drawable = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
                    }
                } else {
                    drawable = context.getResources().getDrawable(resId, context.getTheme());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            final Drawable result = drawable;
            if (result != null) {
                main.post(() -> view.setImageDrawable(result));
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
