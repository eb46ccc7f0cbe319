/*
 * Answers whether an optional or compulsory update is needed by passing version numbers saved in
 * preferences to AppUtil.
 */
package hik.business.bbg.appportal.login.upload;

import android.content.Context;

import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;

public class UploadPresent {
    private int storeVersion = 0;
    private int minVersion = 0;
    private Context context;

    /**
     * Versions are read once here, defaulting to 0 when absent; later preference changes need a
     * new instance.
     */
    public UploadPresent(Context context) {
        this.context = context;
        storeVersion = SharedPreferencesUtil.getValue(context, "STORE_VERSION", 0);
        minVersion = SharedPreferencesUtil.getValue(context, "MIN_VERSION", 0);
    }

    public boolean isNeedUpdate(){
        return AppUtil.isNeedUpdate(context,storeVersion);
    }

    public boolean isNeedCompulsoryUpdate() {
        return AppUtil.isNeedCompulsoryUpdate(context,minVersion);
    }

}
