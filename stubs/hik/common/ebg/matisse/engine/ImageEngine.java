// Stand-in for the in-house gallery picker library (hik.common.ebg.matisse): how it loads pictures.
package hik.common.ebg.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int width, int height, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int width, int height, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
