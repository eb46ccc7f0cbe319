/*
 * Returns the package name from the application context held by the framework's module manager.
 */
package unnamed;

import hik.common.hi.framework.manager.HiModuleManager;

public class AppUtils2 {
    public static String getPackageName() {
        return HiModuleManager.getInstance().getApplicationContext().getApplicationInfo().packageName;
    }
}
