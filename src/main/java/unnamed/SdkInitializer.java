package unnamed;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Starts the libraries the app shares at start-up.
 */
public class SdkInitializer {

    public static void init(Context context) {
        Utils.init((Application) context.getApplicationContext());
    }
}
