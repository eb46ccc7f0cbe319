// Stand-in for the in-house HUI action sheet's entry (not available); written from its callers.
package hik.common.hui.actionsheet;

import android.graphics.Bitmap;

public interface HUIActionSheetDataEntry {
    String getContent();

    int getSrc();

    Bitmap getBmp();
}
