// Stand-in for the in-house HUI toast (not available); written from its callers: a short toast of the text.
package hik.hui.toast;

import android.content.Context;
import android.widget.Toast;

public final class HuiToast {
    private HuiToast() {
    }

    public static void showToast(Context context, int iconRes, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
