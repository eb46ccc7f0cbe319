package hik.business.bbg.cpaphone;

import android.content.res.Configuration;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import unnamed.CpaComponent;
import unnamed.CpaComponentModule;
import unnamed.CpaItemViewAction;
import unnamed.CpaMenuAction;
import unnamed.AuditTextUtils;
import unnamed.RoomSession;
import unnamed.ResidentDataManager;

/**
 * The menuKey, menuImage and menuTabImage arrays are matched by position, so adding or reordering
 * one entry means changing the same slot in all three.
 */
@HiModuleAnnotation(moduleName = "b-bbg-cpaphone", menuKey = {"cpaphone_menu_qrcode_passage", "cpaphone_menu_room_manage", "cpaphone_menu_roommate_audit", "cpaphone_menu_one_key_call", "cpaphone_menu_roommate_add", "cpaphone_face_property"}, menuImage = {"bbg_cpaphone_menu_qrcode_passage", "bbg_cpaphone_menu_room_manage", "bbg_cpaphone_menu_roommate_audit", "bbg_cpaphone_menu_one_key_call", "bbg_cpaphone_menu_roommate_add", "bbg_cpaphone_menu_face_capture"}, menuTabImage = {"bbg_cpaphone_menu_qrcode_passage", "bbg_cpaphone_menu_room_manage", "bbg_cpaphone_menu_roommate_audit", "bbg_cpaphone_menu_one_key_call", "bbg_cpaphone_menu_roommate_add", "bbg_cpaphone_menu_face_capture"})
@HiApplicationDelegateAnnotation
public class CPAPhoneApplication implements IHiApplicationDelegate {

    // 1 = owner app, 2 = property app
    private static int appType;

    @Override
    public void enterBackground() {

    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void receiveRemoteNotification(boolean active, Map<String, Object> data) {
        // A missing module, type_id or result makes the notification a no-op; a non-String value
        // in any of them throws ClassCastException here.
        String module = (String) data.get("module");
        String typeId = (String) data.get("type_id");
        String result = (String) data.get("result");
        if (module == null || typeId == null || result == null) {
            return;
        }
        switch (module) {
            case "b-bbg-appportal":
                switch (typeId) {
                    // This type clears the selected room whatever the result says.
                    case "1001001":
                        RoomSession.getInstance().clearRoom();
                        break;
                    case "1001000":
                        // For this type only a "success" result acts. The room is cleared, then
                        // owner data is dropped for appType 1, while any other value reloads
                        // property data, including 0 if onCreate never set it.
                        if ("success".equals(result)) {
                            RoomSession.getInstance().clearRoom();
                            if (appType == 1) {
                                ResidentDataManager.getInstance().clearOwnerData();
                            } else {
                                // Subscribed with no handlers, so the reload's result and errors
                                // are not observed here.
                                ResidentDataManager.getInstance().loadPropertyData().subscribe();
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
        HiMenuManager.getInstance().addMenuAction(new CpaMenuAction());
        HiFrameworkApplication application = HiFrameworkApplication.getInstance();
        CpaComponent.init(CpaComponent.builder().module(CpaComponentModule.create(application)));
        // The host manifest must declare app_type meta-data, or startup stops with the exception
        // below.
        String appTypeStr = AuditTextUtils.getAppType(application);
        if (appTypeStr == null) {
            throw new RuntimeException("请在宿主app的manifest文件中配置物业或者住户app相关信息，示例如下：\n" +
                    "<meta-data android:name=\"app_type\" android:value=\"owner\" />\n" +
                    "其中：owner 业主 property 物业");
        }
        // Any value other than "owner" is treated as the property app (2).
        appType = appTypeStr.equals("owner") ? 1 : 2;
        // Only the owner app registers the item view action.
        if (appType == 1) {
            HiItemViewManager.getInstance().addItemViewAction(new CpaItemViewAction());
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate() {
        ResidentDataManager.getInstance().release();
    }

    @Override
    public void onTrimMemory(int level) {

    }
}
