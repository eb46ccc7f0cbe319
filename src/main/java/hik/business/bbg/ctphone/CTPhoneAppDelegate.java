/*
 * Sets up the module's menu and item views at start, and reacts to portal messages: it starts an
 * Ezviz config fetch and registers "ctphone" with the tlnphone module service, or unregisters it.
 * receive turns call pushes into the incoming-call screen. It parses the JSON, stores the call in
 * the static pendingCall, fetches the Ezviz config and, once the config arrives, starts
 * CallInActivity unless clearData has emptied pendingCall. Pushes that do not parse as calls have
 * their notification cancelled. onCreate must run before receiveRemoteNotification, because only
 * onCreate assigns itemView.
 */
package hik.business.bbg.ctphone;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;

import hik.business.bbg.ctphone.data.bean.CallInInfo;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.ctphone.menu.CTPhoneMenu;
import hik.business.bbg.ctphone.menu.CTPhoneView;
import hik.business.bbg.ctphone.ui.callin.CallInActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

import unnamed.CloudTalkManager;
import unnamed.EzvizConfigRepository;

@HiApplicationDelegateAnnotation
@HiModuleAnnotation(
        moduleName = "b-bbg-ctphone",
        menuKey = "ctphone_menu_owner",
        menuImage = "bbg_ctphone_menu_owner",
        menuTabImage = "bbg_ctphone_menu_owner")
public class CTPhoneAppDelegate implements ITlnphoneModuleCallBack, IHiApplicationDelegate {

    /**
     * Looked up lazily by getService and cached once found. Every use goes through getService.
     */
    private ITlnphoneModuleProvide service;

    /** The module's item views: the cloud-talk row of the mine tab and the intercom-message row of the push settings. */
    private CTPhoneView itemView;

    /**
     * The incoming call whose screen is being opened: set when its push arrives and cleared by the
     * call screen once it shows the call (clearData), so a push still waiting for the Ezviz config
     * then opens nothing more.
     */
    @Nullable
    private static CallInInfo pendingCall;

    @Nullable
    private ITlnphoneModuleProvide getService() {
        // A null lookup is not cached, so the lookup is tried again on each call until an
        // implementation exists.
        if (service == null) {
            service = HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        }
        return service;
    }

    /**
     * Called by the call screen once it shows the call.
     */
    public static void clearData() {
        pendingCall = null;
    }

    /**
     * 功能描述 接收通知
     *
     * @param data  module => 通知发送方, type_id => 消息类型ID, result => 处理结果
     */
    @Override
    public void receiveRemoteNotification(boolean isPassthrough, Map<String, Object> data) {

        // The push settings screen switched all notifications on or off: the intercom-message row
        // there shows only while they are on.
        Object pushOpen = data.get("OPEN_NOTIFICATION_SET");
        if (pushOpen instanceof Boolean) {
            itemView.onItemViewVisibilityChange((Boolean) pushOpen);
            return;
        }

        // The values are cast to String. A non-String value throws ClassCastException, which is
        // not caught here.
        String moduleID = (String) data.get("module");
        String messageType = (String) data.get("type_id");
        String status = (String) data.get("result");

        // If any of the three values is missing, the message is ignored.
        if (moduleID == null || messageType == null || status == null) {
            return;
        }

        /*
         * 1、b-bbg-appportal 消息处理，成功后注册
         */
        if (moduleID.equals("b-bbg-appportal")) {
            switch (messageType) {
                case "1001000":
                    if ("success".equals(status)) {
                        // Only starts the config fetch. Both the result and any error are
                        // discarded.
                        new EzvizConfigRepository().getEzvizConfig().subscribe((config, error) -> {});
                        if(getService() != null){
                            // Registers this delegate as the callback under "ctphone", the same
                            // key that case "1001001" unregisters.
                            getService().registerModule("ctphone", this);
                        }
                        IThphonePushProvide defaultInstance = HiModuleManager.getInstance().getNewObjectWithInterface(IThphonePushProvide.class);
                        if(defaultInstance != null){
                            defaultInstance.recieveAllData(true,"ctphone");
                        }
                    }
                    break;
                /*
                 * 2、b-bbg-appportal 消息处理，解除注册
                 */
                case "1001001":
                    // Unregisters whatever the status value is.
                    if(getService() != null) {
                        getService().unRegisterModule("ctphone");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    //------------------------------ 以下 App 标准生命周期回调 ------------------------------//

    @Override
    public void onCreate() {
        CloudTalkManager.getInstance().loadSounds();
        HiMenuManager.getInstance().addMenuAction(new CTPhoneMenu());
        // Created before it is registered and before its push settings view is requested, and kept
        // for receiveRemoteNotification.
        itemView = new CTPhoneView();
        HiItemViewManager.getInstance().addItemViewAction(itemView);
        IThphonePushProvide pushProvide = HiModuleManager.getInstance().getNewObjectWithInterface(IThphonePushProvide.class);
        // The push settings row is added only when a push provider implementation is found.
        if (pushProvide != null) {
            pushProvide.addPushSettingView(itemView.getPushSettingsView());
        }
    }

    @Override
    public void onTerminate() {}

    @Override
    public void onLowMemory() {}

    @Override
    public void onTrimMemory(int level) {}

    @Override
    public void onConfigurationChanged(Configuration configuration) {}

    @Override
    public void enterForeground() {}

    @Override
    public void enterBackground() {}

    /**
     * scheme 处理: data 为 JSON，ext 中带 eventObjectiveName 与 target，外层带 notification_id
     * @param scheme 完整scheme
     * @param data 其他模块传入的扩展参数
     */
    @Override
    public boolean receive(String scheme, Object data) {
        // Returns true for non-String data and for any exception below. It returns false once the
        // JSON is handled, whether or not it held a call.
        if (!(data instanceof String)) return true;

        try {
            JSONObject dataObject = new JSONObject((String) data);
            JSONObject extObject = dataObject.optJSONObject("ext");
            // When "ext" is missing, optJSONObject gives null, and this line throws
            // NullPointerException, which the catch below turns into true.
            String eventObjectiveName = extObject.optString("eventObjectiveName");

            // A null result means the push is not a call. Its notification is cancelled and no
            // screen opens.
            CallInInfo callInInfo = CloudTalkManager.parseCallPush(eventObjectiveName);
            if (callInInfo == null) {
                cancelNotification(dataObject.optString("notification_id"));//取消通知栏
                return false;
            }

            CallSignalParam.SignalSrc target = CloudTalkManager.parseSignalSrc(extObject.optJSONObject("target"));
            // optString gives an empty string when the id is missing.
            String notificationId = dataObject.optString("notification_id");
            // Set before the asynchronous config fetch. If a second call push arrives before the
            // first fetch finishes, both callbacks read the field and open the second call.
            pendingCall = callInInfo;
            EzvizConfigRepository repository = new EzvizConfigRepository();
            repository.getEzvizConfig().compose(Transformers.singleSchedulers())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {}
                        @Override
                        public void onSuccess(Object o) {
                            EzvizConfig config = (EzvizConfig) o;
                            openCallIn(config);
                        }

                        public void openCallIn(EzvizConfig config) {
                            // Reads the static field when the config arrives, not the callInInfo
                            // parsed above. If clearData ran in between, nothing opens.
                            if (pendingCall == null) {
                                return;
                            }
                            // Started from the application context, since the delegate holds no
                            // activity.
                            Navigator.of(HiFrameworkApplication.getInstance(), CallInActivity.class)
                                    .withExtra(CallInActivity.EXTRA_CALL_INFO, pendingCall)
                                    .withExtra(CallInActivity.EXTRA_TARGET, target)
                                    .withExtra(CallInActivity.EXTRA_NOTIFICATION_ID, notificationId)
                                    .start();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only shows a toast. pendingCall stays set.
                            ToastUtils.showShort("萤石初始化失败");
                        }
                    });
        } catch (Exception e) {
            // The exception is not rethrown, and receive reports true.
            e.fillInStackTrace();
            return true;
        }
        return false;
    }

    private void cancelNotification(@Nullable String notificationId) {
        // optString yields an empty string rather than null for a missing id. A non-numeric id
        // throws NumberFormatException, which reaches the catch in receive.
        int id = notificationId != null ? Integer.valueOf(notificationId) : 0;
        // Negative ids are skipped. For example, "12" cancels notification 12, and "-1" cancels
        // nothing.
        if (id >= 0) {
            NotificationManager cancelManager = (NotificationManager) HiFrameworkApplication.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            cancelManager.cancel(id);
        }
    }
}
