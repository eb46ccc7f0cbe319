// Stand-in for the HUI button library's helper (not in the tree); written from its callers: an icon bitmap from a resource.
package hik.common.hui.button.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BaseHUIButton {
    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
