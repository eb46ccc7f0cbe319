package hik.business.bbg.ctphone;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import hik.business.bbg.ctphone.data.bean.CallInInfo;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.ctphone.callin.CallInActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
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

import unnamed.ActivityNavigator;
import unnamed.CallInManager;
import unnamed.CallInRepository;
import unnamed.CTPhoneMenuAction;
import unnamed.PushSettingProvider;
import unnamed.ModuleRegistry;
import unnamed.RxSchedulers;
import unnamed.SchemeHandler;
import unnamed.ToastHelper;

@HiApplicationDelegateAnnotation
@HiModuleAnnotation(
        moduleName = "b-bbg-ctphone",
        menuKey = "ctphone_menu_owner",
        menuImage = "bbg_ctphone_menu_owner",
        menuTabImage = "bbg_ctphone_menu_owner")
public class CTPhoneAppDelegate implements SchemeHandler, IHiApplicationDelegate {

    /**
     * Looked up lazily on first use and retried on each call while the lookup keeps returning
     * null.
     */
    private ModuleRegistry service;

    @Nullable
    private ModuleRegistry getService() {
        if (service == null) {
            service = HiModuleManager.getInstance().getNewObjectWithInterface(ModuleRegistry.class);
        }
        return service;
    }

    /**
     * 功能描述 接收通知
     *
     * @param data  module => 通知发送方, type_id => 消息类型ID, result => 处理结果
     */
    @Override
    public void receiveRemoteNotification(boolean isPassthrough, Map<String, Object> data) {

        // Each value is cast to String, so a non-String value throws here. If any of the three
        // keys is missing, the notification is ignored.
        String moduleID = (String) data.get("module");
        String messageType = (String) data.get("type_id");
        String status = (String) data.get("result");

        if (moduleID == null || messageType == null || status == null) {
            return;
        }

        /*
         * 1、b-bbg-appportal 消息处理，成功后注册
         */
        if (moduleID.equals("b-bbg-appportal")) {
            switch (messageType) {
                // Registration happens only on a success result. Other results for this type are
                // ignored.
                case "1001000":
                    if ("success".equals(status)) {
                        CallInRepository.init();
                        if(getService() != null){
                            getService().registerModule("ctphone", this);
                        }
                        // Asks the push settings provider to deliver all data for ctphone, if that
                        // provider is available.
                        PushSettingProvider defaultInstance = HiModuleManager.getInstance().getNewObjectWithInterface(PushSettingProvider.class);
                        if(defaultInstance != null){
                            defaultInstance.recieveAllData(true,"ctphone");
                        }
                    }
                    break;
                /*
                 * 2、b-bbg-appportal 消息处理，解除注册
                 */
                case "1001001":
                    // Unregisters whatever the result value is.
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
        CallInManager.getInstance().initialize();
        HiMenuManager.getInstance().addMenuAction(new CTPhoneMenuAction());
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
    public boolean handleScheme(String scheme, Object data) {
        // Non-String data is reported as handled without doing anything.
        if (!(data instanceof String)) return true;

        try {
            JSONObject dataObject = new JSONObject((String) data);
            JSONObject extObject = dataObject.optJSONObject("ext");
            // A missing "ext" object makes extObject null. The resulting exception lands in the
            // catch below, which returns true.
            String eventObjectiveName = extObject.optString("eventObjectiveName");

            CallInInfo callInInfo = CallInManager.getInstance().findCallInInfo(eventObjectiveName);
            if (callInInfo == null) {
                // No matching call is known, so only the notification is cleared.
                cancelNotification(dataObject.optString("notification_id"));//取消通知栏
                return false;
            }

            CallSignalParam.SignalSrc target = CallInManager.parseSignalSrc(extObject.optJSONObject("target"));
            CallInRepository repository = new CallInRepository();
            // The call is asynchronous, so this method returns false before the config arrives.
            // The call screen opens only if the request succeeds; on error a toast is shown
            // instead.
            repository.getEzvizConfig().compose(RxSchedulers.applySchedulers())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {}
                        @Override
                        public void onSuccess(Object o) {
                            EzvizConfig config = (EzvizConfig) o;
                            openCallIn(config);
                        }

                        public void openCallIn(EzvizConfig config) {
                            ActivityNavigator.with(HiFrameworkApplication.getInstance(), CallInActivity.class)
                                    .put("key_callinfo", callInInfo)
                                    .put("key_target", target)
                                    .start();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastHelper.create(HiFrameworkApplication.getInstance()).setText("萤石初始化失败").show();
                        }
                    });
        } catch (Exception e) {
            // Any parse or lookup failure is reported as handled.
            e.fillInStackTrace();
            return true;
        }
        return false;
    }

    private void cancelNotification(@Nullable String notificationId) {
        // optString yields an empty string rather than null for a missing id. A non-numeric id
        // throws NumberFormatException, which reaches the catch in handleScheme.
        int id = notificationId != null ? Integer.valueOf(notificationId) : 0;
        // Negative ids are skipped; id 0 is still cancelled.
        if (id >= 0) {
            NotificationManager cancelManager = (NotificationManager) HiFrameworkApplication.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            cancelManager.cancel(id);
        }
    }
}
