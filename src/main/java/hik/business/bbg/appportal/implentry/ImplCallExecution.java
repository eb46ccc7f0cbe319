/*
 * Answers the data-collection switch query from shared preferences, reading the "PUSH_SWITCH" flag
 * and treating it as on when it has never been stored.
 */
package hik.business.bbg.appportal.implentry;

import hik.business.bbg.appportal.entry.DataCollectSwitchListener;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.common.hi.framework.manager.HiFrameworkApplication;

public class ImplCallExecution implements DataCollectSwitchListener {

    @Override
    public boolean isDataCollectSwitchOn() {
        return SharedPreferencesUtil.getValue(HiFrameworkApplication.getInstance(),
                "PUSH_SWITCH", true);
    }
}
