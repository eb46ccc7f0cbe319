/*
 * Sets up the push module when the application starts and routes its remote notifications.
 * onCreate registers the FCM and Umeng managers, registers the same component list from the "push"
 * asset config under two set names, and adds a logout hook that shuts push down.
 * receiveRemoteNotification picks a branch from "type_id" and "result". A successful login queries
 * the user's products to choose China or overseas servers, saves that choice, then starts
 * PushManager. A successful logout is only logged, and every other notification goes to
 * DistributeUtils.distribute. The remaining lifecycle callbacks are empty.
 */
package hik.business.bbg.tlnphone.push;

import android.content.res.Configuration;

import com.google.gson.Gson;

import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.ObservableEmitter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.SingleResultObserver;
import unnamed.ObservableHelper;
import unnamed.AssetConfigReader;
import unnamed.TlnpushLogger;
import unnamed.FcmManager;
import unnamed.PushManager;
import unnamed.UmengManager;
import unnamed.DistributeUtils;
import unnamed.PreferenceUtils;

@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-bbg-tlnphone-push")
public class TlnphonePushDelegate implements IHiApplicationDelegate {

    private static final String TAG = "TlnphonePushDelegate";

    @Override
    public void onCreate() {
        // 注册 fcm 和 友盟国内 推送管理器变量
        FcmManager.getInstance().register();
        // The FCM manager is registered and Umeng is initialised on every start, because the
        // choice between China and overseas servers is only made later, when the login
        // notification arrives.
        UmengManager.getInstance().init();

        // 注册 组件集
        List<String> list = AssetConfigReader.getConfigList(HiModuleManager.getInstance().getApplicationContext(), "push");
        HiCoreServerClient.getInstance().registerComponentSets("tlnphone_todo_list", list);
        HiCoreServerClient.getInstance().registerComponentSets("tlnphone_message_center", list);
        TlnpushLogger.debug(TAG, "注册组件 : " + Arrays.toString(HiCoreServerClient.getInstance().getComponentSets()));

        // 注册监听器
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiLogoutListener() {
            // Runs before logout goes ahead. It first closes the Hi message push connection and
            // then stops PushManager, so no pushes are handled for a user who is leaving.
            @Override
            public void beforeLogout() {
                // 退出登录前 关闭消息推送链接
                HiMessagePushManager.getInstance().close();
                // 停止推送
                PushManager.getInstance().stop();

                TlnpushLogger.debug(TAG, "退出登录前");
            }

            @Override
            public void logoutFinished() {
                // nothing
            }
        });
    }

    /**
     * 推送回调
     *
     * @param data  数据
     */
    @Override
    public void receiveRemoteNotification(boolean local, Map<String, Object> data) {
        // Both values are cast straight to String, so a non-String value throws
        // ClassCastException. A missing key gives null, which fails both checks below and sends
        // the data to distribution. A null data map throws NullPointerException here.
        String typeId = (String) data.get("type_id");
        String result = (String) data.get("result");

        // The literals are on the left of equals, so a null typeId or result simply compares
        // false.
        if ("1001000".equals(typeId) && "success".equals(result)) {
            // 用户登录成功
            TlnpushLogger.debug(TAG, "用户登录成功");

            // 判断用户当前国内外状态 获取当前登录用户的产品列表
            ObservableHelper.subscribe(new SingleResultObserver() {

                @Override
                public void handleEmitter(ObservableEmitter emitter) {
                    // The superclass handleEmitter runs first, before the product query.
                    super.handleEmitter(emitter);
                    List<HiProductInfo> productList = HiCoreServerClient.getInstance().queryProducts();
                    if (productList != null && productList.size() > 0) {
                        TlnpushLogger.debug(TAG, "" + new Gson().toJson(productList));
                        // Only the first product decides the scope. For example, "overseas" sets
                        // useChinaServers to false, while any other value, null included, sets it
                        // to true.
                        String releaseScope = productList.get(0).getReleaseScope();
                        if ("overseas".equals(releaseScope)) {
                            PushManager.useChinaServers = false;
                        } else {
                            PushManager.useChinaServers = true;
                        }

                        // The choice is saved under "domestic_status" as well as in the static
                        // field.
                        PreferenceUtils.putBoolean("domestic_status", PushManager.useChinaServers);
                        // The scope is emitted so that onSuccess logs it.
                        emitter.onNext(releaseScope);
                    } else {
                        // 获取产品列表失败
                        onFailure("判断用户当前国内外位置失败");
                    }
                }

                @Override
                public void onSuccess(Object value) {
                    TlnpushLogger.debug(TAG, "判断用户当前国内外位置成功 " + value);
                }

                @Override
                public void onFailure(String error) {
                    // 异常信息
                    TlnpushLogger.error(TAG, error);
                }

                // PushManager is started here, after the emitter work. When the product query
                // succeeded, useChinaServers has already been chosen by then.
                @Override
                public void onComplete() {
                    super.onComplete();
                    // 启动监听
                    PushManager.getInstance().start();
                }
            });
            // Return so the login event is not also passed to DistributeUtils.
            return;
        }
        // A successful logout is only logged and is not distributed.
        if ("1001001".equals(typeId) && "success".equals(result)) {
            // 用户注销并且获取回调成功
            TlnpushLogger.debug(TAG, "用户注销成功");
            return;
        }
        // 分发待办事件以及提醒事件
        DistributeUtils.distribute(data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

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
}
