/*
 * Reports whether the device currently has an active, connected network, using the framework's
 * application context.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hik.common.hi.framework.manager.HiFrameworkApplication;

public class NetworkUtils3 {

    public static boolean isNetworkConnected() {
        Context context = HiFrameworkApplication.getInstance();
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // Returns false when no network is active at all.
        return networkInfo != null && networkInfo.isConnected();
    }
}
