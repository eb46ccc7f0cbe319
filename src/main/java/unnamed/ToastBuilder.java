package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast built in steps: make(context).setMessage(text).show().
 */
public class ToastBuilder {
    private final Context context;
    private CharSequence message;

    private ToastBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastBuilder make(Context context) {
        return new ToastBuilder(context);
    }

    public ToastBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public void show() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
