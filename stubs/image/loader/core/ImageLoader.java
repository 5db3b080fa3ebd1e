// Stand-in for a Glide-3-shaped image loader: with(context).load(url or drawable id).asBitmap() gives a
// BitmapRequest that fills an ImageView.
package image.loader.core;

import android.content.Context;

public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Load load(String url) {
        return new Load(context, url, 0);
    }

    public Load load(int resId) {
        return new Load(context, null, resId);
    }

    public static class Load {
        private final Context context;
        private final String url;
        private final int resId;

        Load(Context context, String url, int resId) {
            this.context = context;
            this.url = url;
            this.resId = resId;
        }

        public BitmapRequest asBitmap() {
            return new BitmapRequest(context, url, resId);
        }
    }
}
