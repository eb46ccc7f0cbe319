package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * One long toast at a time, shown while a request runs and cancelled when it ends.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();
    private Toast toast;

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, CharSequence text) {
        dismiss();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
