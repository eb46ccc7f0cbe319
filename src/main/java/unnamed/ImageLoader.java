/*
 * Loads a url into an ImageView with Glide and shows errorRes if the load fails. The scale type
 * follows the result: FIT_XY when a drawable arrives, and CENTER_INSIDE on failure. Both callbacks
 * return false, so Glide still applies the loaded drawable or the error drawable to the view
 * itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {

    public static void loadImage(@NonNull Context context, String url, int errorRes, final ImageView view) {
        Glide.with(context).load(url)
            .error(errorRes)
            .listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                               boolean isFirstResource) {
                    // The listener is raw, so the resource is cast to Drawable; this matches the
                    // Drawable type that Glide's load(url) requests by default.
                    return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);

                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                            boolean isFirstResource) {
                    // Switching away from FIT_XY keeps the error drawable from being stretched to
                    // the view's bounds.
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    return false;
                }
            }).into(view);
    }
}
