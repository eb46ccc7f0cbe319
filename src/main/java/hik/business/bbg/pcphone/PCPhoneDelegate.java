/*
 * Application delegate that registers a menu action, adds a push-settings view for property users,
 * and reacts to pushes. Portal notifications register or unregister this object under "cpcs" in a
 * module registry. Push messages open the owner or property detail page, depending on the user
 * type. The user type, registry and tip view are static, so they are shared by every instance for
 * the life of the process. ensureModuleType must run before moduleType is read, since it starts at
 * -1.
 */
package hik.business.bbg.pcphone;

import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.pcphone.owner.OwnerDetailActivity;
import hik.business.bbg.pcphone.ui.property.PropertyDetailActivity;
import hik.business.bbg.pcphone.views.TipItemView;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidUtils;
import unnamed.PcPhoneMenuAction;
import unnamed.PushSession;

/**
 * The menuKey, menuImage and menuTabImage arrays line up by index, one entry per menu.
 */
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-bbg-pcphone",
        menuKey = {"pcphone_menu_owner", "pcphone_menu_property"},
        menuImage = {"bbg_pcphone_menu_owner", "bbg_pcphone_menu_property"},
        menuTabImage = {"bbg_pcphone_menu_owner", "bbg_pcphone_menu_property"})
public class PCPhoneDelegate implements ITlnphoneModuleCallBack, IHiApplicationDelegate {

    // 1：业主，2：物业
    private static int moduleType = -1;

    // Cached after the first successful lookup; a null result is not cached, so the next call
    // tries again.
    private static ITlnphoneModuleProvide moduleRegistry;

    // Static so it is created only once per process; onCreate checks it before building another.
    private static TipItemView tipView;

    @Nullable
    private ITlnphoneModuleProvide getModuleRegistry() {
        if (moduleRegistry == null) {
            moduleRegistry =
                    HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
            return moduleRegistry;
        }
        return moduleRegistry;
    }

    /**
     * 收到推送消息
     *
     * @param isOnline 前后台状态
     * @param params   扩展参数
     */
    @Override
    public void receiveRemoteNotification(boolean isOnline, Map<String, Object> params) {
        // The casts assume String values; any missing key makes the method return without doing
        // anything.
        String module = (String) params.get("module");
        String type_id = (String) params.get("type_id");
        String result = (String) params.get("result");
        if (module == null || type_id == null || result == null) return;
        switch (module) {
            case "b-bbg-appportal":
                switch (type_id) {
                    case "1001000":
                        // Both portal events reset the push session first; only the first one then
                        // checks the result.
                        PushSession.getInstance().reset();
                        if ("success".equals(result)) {
                            if (getModuleRegistry() != null) {
                                // Registers under the key "cpcs" only on a "success" result, the
                                // same key the other portal event unregisters.
                                getModuleRegistry().registerModule("cpcs", PCPhoneDelegate.this);
                            }
                            if (tipView != null) {
                                // tipView exists only for property users, so this update is
                                // skipped for owners.
                                tipView.loadSwitchState(false);
                            }
                        }
                        break;
                    case "1001001":
                        PushSession.getInstance().reset();
                        if (getModuleRegistry() != null) {
                            getModuleRegistry().unRegisterModule("cpcs");
                        }
                        if (tipView != null) {
                            tipView.reset();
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

    /**
     * 初始化
     */
    @Override
    public void onCreate() {
        // The menu action is added on every call, while the tip view setup below runs only while
        // tipView is null.
        HiMenuManager.getInstance().addMenuAction(new PcPhoneMenuAction());
        if (tipView == null) {
            // Throws if the "app_type" meta-data is missing, before any tip view is built.
            ensureModuleType();
            IThphonePushProvide provider =
                    HiModuleManager.getInstance().getNewObjectWithInterface(IThphonePushProvide.class);
            if (provider != null) {
                // Only property users (type 2) get the push-settings view, and only when a push
                // provider is found.
                if (moduleType == 2) {
                    tipView = new TipItemView(HiModuleManager.getInstance().getApplicationContext());
                    provider.addPushSettingView(tipView);
                }
            }
        }
    }

    /**
     * 收到推送消息的处理
     *
     * @param scheme 模块标识
     * @param msg    推送的消息内容
     * @return 是否按默认方式处理该消息
     */
    @Override
    public boolean receive(String scheme, Object msg) {
        // Returns true for a non-String message, for JSON that has notification_id or lacks
        // moduleId, and for an empty moduleId. Returns false for every other case, including a
        // JSON parse failure and an empty eventId or msgId. For example,
        // {"moduleId":"handleUnuInfo","eventId":"42"} from an owner opens the owner detail page
        // with unusualPersonId "42" and returns false.
        if (!(msg instanceof String)) return true;
        JSONObject param;
        String json = (String) msg;
        try {
            param = new JSONObject(json);
            if (param.has("notification_id") || !param.has("moduleId")) {
                return true;
            }
            // eventId 与 msgId 推送均按用户类型打开对应详情页。
            ensureModuleType();
            String moduleId = param.optString("moduleId");
            if (TextUtils.isEmpty(moduleId)) return true;
            // eventId takes priority over msgId when both are present; a message with neither
            // opens nothing and returns false.
            if (param.has("eventId")) {
                String eventId = param.optString("eventId");
                if (TextUtils.isEmpty(eventId)) return false;
                dispatchEvent(moduleType, moduleId, eventId);
            } else if (param.has("msgId")) {
                String msgId = param.optString("msgId");
                if (TextUtils.isEmpty(msgId)) return false;
                dispatchEvent(moduleType, moduleId, msgId);
            }
        } catch (JSONException e) {
            // A parse failure is only printed, then the method falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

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

    private void dispatchEvent(int moduleType, String moduleId, String msgId) {
        switch (moduleId) {
            case "handleUnuInfo":
            case "updateUnuInfo":
                // Only these two moduleIds open a page, and only for type 1 or 2; any other value
                // is ignored.
                if (moduleType == 1) {
                    Navigator.of(HiFrameworkApplication.getInstance(), OwnerDetailActivity.class)
                            .withExtra("unusualPersonId", msgId)
                            .start();
                } else if (moduleType == 2) {
                    Navigator.of(HiFrameworkApplication.getInstance(), PropertyDetailActivity.class)
                            .withExtra("unusualPersonId", msgId)
                            .start();
                }
                break;
            default:
                break;
        }
    }

    private void ensureModuleType() {
        // Once set to 1 or 2 the type is never read again from the meta-data.
        if (moduleType == 1
                || moduleType == 2) {
            return;
        }

        String userType = AndroidUtils.getMetaDataString(HiFrameworkApplication.getInstance(), "app_type");
        if (userType == null) {
            // A missing "app_type" meta-data entry stops the caller with an unchecked exception.
            throw new RuntimeException();
        }
        // Only the exact value "owner" maps to type 1; any other string maps to type 2.
        moduleType = userType.equals("owner")
                ? 1
                : 2;
    }
}
