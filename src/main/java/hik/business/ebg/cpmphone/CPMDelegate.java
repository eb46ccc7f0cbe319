/*
 * Application-level delegate for the cpmphone module that hooks into the push service and turns
 * incoming notifications into screens or token resets. In onCreate it looks up the push provider
 * through HiModuleManager, caches it in a static field, and registers itself under the component
 * id, passing itself as the callback. Remote notifications from the app portal clear cached
 * service tokens and, on success, re-check the service version. Push payloads are parsed with the
 * shared Gson instance and routed by type and module id to the pay, repair-detail or fee-detail
 * screens. The other lifecycle callbacks are empty.
 */
package hik.business.ebg.cpmphone;

import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.data.bean.FeeItem;
import hik.business.ebg.cpmphone.data.bean.RepairItemV2;
import hik.business.ebg.cpmphone.data.bean.Room;
import hik.business.ebg.cpmphone.data.enums.Role;
import hik.business.ebg.cpmphone.ui.PayEntryActivity;
import hik.business.ebg.cpmphone.ui.RepairDetailActivity2;
import hik.business.ebg.cpmphone.ui.owner.pay2.detail.FeeDetailActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.TlnpushMessageBean;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import unnamed.FeePushBean;
import unnamed.PaymentSources;
import unnamed.RetrofitManager2;
import unnamed.ServiceManager;

/**
 * The menuImage, menuTabImage and menuKey arrays list the four entries in the same order, matching
 * the entries in HiModuleInfo$$HiProxy.
 */
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = CPMConstant.MODULE_NAME,
                    menuImage  = {
                            CPMConstant.MI_PAYMENT,
                            CPMConstant.MI_REPAIR,
                            CPMConstant.MI_REPAIR_MANAGER,
                            CPMConstant.MI_REPAIR_WORKER
                    },
                    menuTabImage  = {
                            CPMConstant.MI_PAYMENT,
                            CPMConstant.MI_REPAIR,
                            CPMConstant.MI_REPAIR_MANAGER,
                            CPMConstant.MI_REPAIR_WORKER
                    },
                    menuKey    = {
                            CPMConstant.MK_PAYMENT,
                            CPMConstant.MK_REPAIR,
                            CPMConstant.MK_REPAIR_MANAGER,
                            CPMConstant.MK_REPAIR_WORKER
                    })
public class CPMDelegate implements ITlnphoneModuleCallBack, IHiApplicationDelegate {
    private static final String TAG    = "CPMDelegate";

    // Static, so one provider lookup is shared by all instances; it stays null until a lookup
    // succeeds.
    private static ITlnphoneModuleProvide mProvide;

    @Nullable
    private ITlnphoneModuleProvide getTlnphoneModuleProvide() {
        // A null lookup result is not cached, so each later call tries again.
        if (mProvide == null) {
            mProvide =  HiModuleManager.getInstance().getNewObjectWithInterface(
                    ITlnphoneModuleProvide.class);
        }
        return mProvide;
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {

    }

    @Override
    public void onCreate() {
        ITlnphoneModuleProvide provide = getTlnphoneModuleProvide();
        if (provide != null) {
            // With no provider found, the module is left unregistered without any error.
            provide.registerModule(CPMConstant.COMPONENT_ID, this);
        }
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void receiveRemoteNotification(boolean applicationState, Map<String, Object> params) {
        String module = (String) params.get("module");
        String typeId = (String) params.get("type_id");
        String result = (String) params.get("result");
        // If module, type_id or result is missing, handling ends with nothing done.
        if(module == null || typeId == null || result == null)
            return;
        // Only the app portal module is handled; any other module has no effect.
        switch (module){
            case "b-bbg-appportal":
                ServiceManager serviceManager = ServiceManager.getInstance();
                switch (typeId){
                    case "1001000":
                        if("success".equals(result)){
                            // Tokens are cleared before the version check starts.
                            serviceManager.clearTokens();
                            // An error from the version check is swapped for Single.never(), so
                            // the subscription sees no error; a successful result is ignored.
                            PaymentSources.getInstance().checkServiceVersion()
                                    .onErrorResumeNext(Single.never())
                                    .compose(Transformers.singleSchedulers())
                                    .subscribe();
                        }
                        break;
                    case "1001001":
                        // This type clears tokens whatever the result.
                        serviceManager.clearTokens();
                        break;
                    default:
                        break;
                }
        }
    }

    @Override
    public boolean receive(String topic, Object data) {
        // Non-string data is not parsed and returns true, the same answer as any unhandled
        // message.
        if (!(data instanceof String)) {
            return true;
        }
        Gson gson = RetrofitManager2.getInstance().getGson();
        try {
            // Routing needs a non-null bean with non-empty module id and type; a
            // JsonSyntaxException while parsing is printed and also ends in true.
            TlnpushMessageBean messageBean = gson.fromJson((String) data, TlnpushMessageBean.class);
            if (messageBean != null) {
                String moduleId = messageBean.getModuleId();
                if (!TextUtils.isEmpty(moduleId)) {
                    String type = messageBean.getType();
                    if (!TextUtils.isEmpty(type)) {
                        HiFrameworkApplication context = HiFrameworkApplication.getInstance();
                        switch (type) {
                            case "todo":
                                if ("repair".equals(moduleId)) {
                                    RepairItemV2 item = gson.fromJson(messageBean.getExtendNoShow(), RepairItemV2.class);
                                    RepairDetailActivity2.start(context, item.getRuleType(), item.getRepairCode(), true, null, item.getRepairStatus(), null);
                                    return false;
                                }
                                break;
                            case "message":
                                // Message pushes route by module id: pay passes the raw
                                // extendNoShow string to PayEntryActivity, repair opens repair
                                // detail with the flag false and no status, payV2 builds a FeeItem
                                // and Room from the payload. Each route returns false; unknown ids
                                // return true.
                                switch (moduleId) {
                                    case "pay":
                                        PayEntryActivity.start(context, messageBean.getExtendNoShow(), false);
                                        return false;
                                    case "repair":
                                        RepairItemV2 item = gson.fromJson(messageBean.getExtendNoShow(), RepairItemV2.class);
                                        RepairDetailActivity2.start(context, item.getRuleType(), item.getRepairCode(), false, null, null, null);
                                        return false;
                                    case "payV2":
                                        FeePushBean feePushBean = gson.fromJson(messageBean.getExtendNoShow(), FeePushBean.class);
                                        FeeItem feeItem = new FeeItem(feePushBean.getFeeName(), feePushBean.getFeeId());
                                        Room room = new Room(feePushBean.getRoomCode(), feePushBean.getRoomName());
                                        // Uses the application from Utils instead of the framework
                                        // context used by the other routes.
                                        FeeDetailActivity.start(Utils.getApp(), feeItem, room);
                                        return false;
                                }
                                break;
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return true;
    }

    // Message pushes map to owner; any other type is repairman unless the menu list holds the
    // repair-manager key, which makes it manager. A null menu list keeps repairman.
    private int getRole(@NonNull TlnpushMessageBean messageBean) {
        int role;
        if ("message".equalsIgnoreCase(messageBean.getType())) {
            role = Role.owner.value;
        } else {
            role = Role.repairman.value;
            List<HiMenu> menus = HiMenuManager.getInstance().getMenuArray();
            if (menus != null) {
                for (HiMenu menu : menus) {
                    if (TextUtils.equals(menu.getKey(), CPMConstant.MK_REPAIR_MANAGER)) {
                        role = Role.manager.value;
                        break;
                    }
                }
            }
        }
        return role;
    }
}
