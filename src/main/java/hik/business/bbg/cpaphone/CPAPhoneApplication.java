/*
 * Acts as the framework-registered delegate for the cpaphone module, with its menu keys and icons
 * declared in the annotation. onCreate registers the menu action handler, reads the app type from
 * the host app and stores it in the static appType, and adds the item view only for the owner app.
 * receiveRemoteNotification reads the push payload and, for two appportal type ids, clears the
 * HomeRepository home cache and then refreshes either the extra view or the rooms and authority.
 * isOwnerApp reads the same static field, so it is meaningful only after onCreate has run.
 * onTerminate releases the repository's disposables.
 */
package hik.business.bbg.cpaphone;

import android.content.res.Configuration;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import hik.business.bbg.cpaphone.menu.CPAItemView;

import unnamed.CpaDisplayUtils;
import unnamed.HomeRepository;
import unnamed.MenuActionHandler;

@HiModuleAnnotation(moduleName = "b-bbg-cpaphone", menuKey = {"cpaphone_menu_qrcode_passage", "cpaphone_menu_room_manage", "cpaphone_menu_roommate_audit", "cpaphone_menu_one_key_call", "cpaphone_menu_roommate_add", "cpaphone_face_property", "cpaphone_menu_face_capture", "cpaphone_video"}, menuImage = {"bbg_cpaphone_menu_qrcode_passage", "bbg_cpaphone_menu_room_manage", "bbg_cpaphone_menu_roommate_audit", "bbg_cpaphone_menu_one_key_call", "bbg_cpaphone_menu_roommate_add", "bbg_cpaphone_menu_face_capture", "bbg_cpaphone_menu_face_capture", "bbg_cpaphone_menu_video"}, menuTabImage = {"bbg_cpaphone_menu_qrcode_passage", "bbg_cpaphone_menu_room_manage", "bbg_cpaphone_menu_roommate_audit", "bbg_cpaphone_menu_one_key_call", "bbg_cpaphone_menu_roommate_add", "bbg_cpaphone_menu_face_capture", "bbg_cpaphone_menu_face_capture", "bbg_cpaphone_menu_video"})
@HiApplicationDelegateAnnotation
public class CPAPhoneApplication implements IHiApplicationDelegate {

    // 1 = owner app, 2 = property app
    private static int appType;

    // Returns false until onCreate sets appType, because the field starts at 0.
    public static boolean isOwnerApp() {
        return appType == 1;
    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void receiveRemoteNotification(boolean active, Map<String, Object> data) {
        // All three keys must be present and hold Strings; a missing key ends the method silently,
        // while a non-String value fails the cast.
        String module = (String) data.get("module");
        String typeId = (String) data.get("type_id");
        String result = (String) data.get("result");
        if (module == null || typeId == null || result == null) {
            return;
        }
        switch (module) {
            case "b-bbg-appportal":
                switch (typeId) {
                    // Clears the home cache whatever the result value is, then notifies the extra
                    // view.
                    case "1001001":
                        HomeRepository.getInstance().getHomeCache().clearAll();
                        HomeRepository.getInstance().notifyCpaExtraView();
                        break;
                    case "1001000":
                        // For this type only a "success" result acts. The rooms are cleared, then
                        // the owner app's rooms load again with the home, while any other value
                        // updates the property user's authority, including 0 if onCreate never set it.
                        if ("success".equals(result)) {
                            HomeRepository.getInstance().getHomeCache().clearAll();
                            if (appType == 1) {
                                HomeRepository.getInstance().registerHomeListener();
                                HomeRepository.getInstance().refreshServerAddress();
                            } else {
                                // Subscribed with no handlers, so the result is not observed here.
                                HomeRepository.getInstance().updateAuthorityWithFallback().subscribe();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate() {
        // The menu action is registered for both app types, before the app type is even known.
        HiMenuManager.getInstance().addMenuAction(new MenuActionHandler());
        HiFrameworkApplication application = HiFrameworkApplication.getInstance();
        String appTypeStr = CpaDisplayUtils.getAppType(application);
        // Startup fails here if the host app declares no app type; the message asks for an
        // app_type meta-data entry whose value is owner or property.
        if (appTypeStr == null) {
            throw new RuntimeException("请在宿主app的manifest文件中配置物业或者住户app相关信息，示例如下：\n" +
                    "<meta-data android:name=\"app_type\" android:value=\"owner\" />\n" +
                    "其中：owner 业主 property 物业");
        }
        // Only the exact string "owner" gives 1; "property", any other value and a different case
        // such as "Owner" all give 2.
        appType = appTypeStr.equals("owner") ? 1 : 2;
        if (appType == 1) {
            // The item view is added only for the owner app, so the property app never gets it.
            HiItemViewManager.getInstance().addItemViewAction(new CPAItemView());
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate() {
        // Drops the repository's pending subscriptions when the application ends.
        HomeRepository.getInstance().clearDisposables();
    }

    @Override
    public void onTrimMemory(int level) {

    }
}
