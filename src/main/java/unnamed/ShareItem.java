/*
 * Plain holder for one share-menu entry: icon, title, visibility (true by default), click listener
 * and an int type.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;

public class ShareItem {

    public Drawable icon;
    public String title;
    public boolean visible = true;
    public View.OnClickListener clickListener;
    public int type;

    @DrawableRes
    public int iconRes;
}
