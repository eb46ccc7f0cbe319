/*
 * Registers the module and its two menu keys with the framework through annotations, and reacts to
 * push notifications by refreshing visit data or opening a record detail screen. The lifecycle,
 * memory, configuration and foreground/background callbacks are all empty, so remote notifications
 * are the only event this delegate acts on.
 */
package hik.business.bbg.vmphone;

import android.content.res.Configuration;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.vmphone.ui.record.detail.RecordDetailActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import unnamed.VisitCacheManager;
import unnamed.VisitRecordManager;

@HiModuleAnnotation(
        moduleName = "b-bbg-vmphone",
        menuKey = {"vmphone_menu_key", "vmphone_menu_key_register"},
        menuImage = {"bbg_vmphone_ic_menu_image", "bbg_vmphone_ic_menu_image"},
        menuTabImage = {"bbg_vmphone_ic_menu_image", "bbg_vmphone_ic_menu_image"}
)
@HiApplicationDelegateAnnotation
public class VMPhoneDelegate implements IHiApplicationDelegate {

    @Override
    public void onCreate() {
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void receiveRemoteNotification(boolean isOpenedFromImbcClick, Map<String, Object> userInfo) {
        String module = (String) userInfo.get("module");
        String typeId = (String) userInfo.get("type_id");
        String result = (String) userInfo.get("result");
        // A notification is dropped unless module, type_id and result are all present, and this
        // check runs before the module is compared.
        if (module == null || typeId == null || result == null) {
            return;
        }
        // Only notifications whose module is "b-bbg-appportal" are handled; any other module falls
        // through with no action.
        if ("b-bbg-appportal".equals(module)) {
            switch (typeId) {
                // For type "1001000", the record list is refreshed and the visit cache reloaded
                // only when result equals "success". Type "1001001" refreshes the records whatever
                // the result is.
                case "1001000":
                    if ("success".equals(result)) {
                        refreshVisitRecords();
                        VisitCacheManager.getInstance().reload();
                    }
                    break;
                case "1001001":
                    refreshVisitRecords();
                    break;
                case "1001002":
                    // Here result carries the value passed as the visit QR code extra, and the
                    // screen is started from the application instance rather than from an
                    // activity.
                    Navigator.of(HiFrameworkApplication.getInstance(), RecordDetailActivity.class)
                            .withExtra("extra_visit_qrcode", result).start();
                    break;
                default:
                    break;
            }
        }
    }

    // Shared by both refresh branches, so both notification types trigger the same record list
    // refresh.
    private void refreshVisitRecords() {
        VisitRecordManager.getInstance().refresh();
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
    }
}
