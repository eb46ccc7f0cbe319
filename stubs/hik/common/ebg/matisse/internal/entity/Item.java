// Stand-in for the in-house gallery picker library (hik.common.ebg.matisse): one picture of the gallery.
package hik.common.ebg.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final Uri uri;

    public Item(Uri uri) {
        this.uri = uri;
    }
}
