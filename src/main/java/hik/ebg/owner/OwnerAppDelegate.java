/*
 * Hooks the owner app into the framework's application lifecycle and handles the end of a login
 * session. onCreate registers a heartbeat-failure listener and a logout listener with the core
 * server client. A login-success push notification tells AccountManager and, depending on the
 * static cascadeEnabled flag kept between logins, refreshes AppRuntime. A heartbeat failure runs
 * handleLoginExpired on the main thread. That method resets the runtime and, if a session is still
 * active, logs the server out in the background and clears local state. It then returns the user
 * to LoginActivity.
 */
package hik.ebg.owner;

import android.content.Intent;
import android.content.res.Configuration;

import hik.business.bbg.appportal.event.EventManager;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.protocol.IHiHeartbeatListener;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import unnamed.AppFlags;
import unnamed.AccountManager;
import unnamed.AppLog;
import unnamed.AppRuntime;
import unnamed.SessionChecker;
import unnamed.ToastBuilder;

/**
 * 业主端application delegate
 */
@HiModuleAnnotation(moduleName = "hikebgowner")
@HiApplicationDelegateAnnotation
public class OwnerAppDelegate implements IHiApplicationDelegate {

    /**
     * 上次登录成功时记录的关联状态
     */
    private static boolean cascadeEnabled;

    @Override
    public void receiveRemoteNotification(boolean isActive, Map<String, Object> map) {
        // Each value is cast to String, so a value of another type makes the cast throw
        // ClassCastException.
        String module = (String) map.get("module");
        String typeId = (String) map.get("type_id");
        String result = (String) map.get("result");

        // A notification missing any of the three keys is ignored without effect.
        if (module == null || typeId == null || result == null) {
            return;
        }
        // Only module "b-bbg-appportal" with type "1001000" and result "success" does any work;
        // every other combination falls through to a break.
        switch (module) {
            case "b-bbg-appportal":
                switch (typeId) {
                    case "1001000":
                        if ("success".equals(result)) {
                            AccountManager.getInstance().onLoginSuccess();
                            // Reads the flag saved at the previous successful login before
                            // overwriting it below. The runtime is refreshed when that earlier
                            // login or this one had cascade on.
                            if (cascadeEnabled || GuideRes.HEApp.is_cascade) {
                                AppRuntime.getInstance().refresh();
                            }
                            // 记录当前关联状态
                            cascadeEnabled = GuideRes.HEApp.is_cascade;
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
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onCreate() {
        AppFlags.enabled = false;
        // The cast gives the method reference a functional-interface target type, so a heartbeat
        // failure calls onHeartbeatFailed.
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener((IHiHeartbeatListener) this::onHeartbeatFailed);
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiLogoutListener() {
            @Override
            public void beforeLogout() {
                // AccountManager is notified in beforeLogout, so its cleanup runs before the
                // client's logout does.
                AccountManager.getInstance().onLogout();
            }

            @Override
            public void logoutFinished() {
            }
        });
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    /**
     * 心跳保活失败处理
     */
    private void onHeartbeatFailed() {
        AppLog.log("OwnerAppDelegate", "heartbeatFailed: 心跳保活失败，需要重新登录");
        // The action is subscribed on the Android main thread because handleLoginExpired shows a
        // toast, closes activities and starts an activity.
        Completable.fromAction(this::handleLoginExpired)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void handleLoginExpired() {
        // The runtime is reset even when no session is active, before the login check returns.
        AppRuntime.getInstance().reset();
        HiFrameworkApplication context = HiFrameworkApplication.getInstance();
        // When the session is already logged out, handling stops here, so no toast, logout
        // broadcast or second redirect to login happens.
        if (!SessionChecker.isLoggedIn(context)) {
            return;
        }
        ToastBuilder.with(HiFrameworkApplication.getInstance()).text("登录已过期").show();
        // Server logout runs on an io thread and errors are swallowed by onErrorComplete. The
        // subscription is not awaited, so the local cleanup below runs right away, whether or not
        // the server call succeeds.
        Completable.fromAction(OwnerAppDelegate::logoutServer)
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .subscribe();
        EventManager.sendLogoutNotification("success");
        // 关闭所有的Activity
        HiFrameworkApplication.getInstance().killAllActivity();
        // The stored password and auto-login ticket are overwritten with empty strings rather than
        // removed.
        SharedPreferencesUtil.putValue(context, "PASSWORD", "");
        SharedPreferencesUtil.putValue(context, "AUTO_LOGIN_TICKET", "");

        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes activities above an existing LoginActivity in
        // that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Declared as throwing Exception so it fits the Action that Completable.fromAction expects.
     */
    private static void logoutServer() throws Exception {
        HiCoreServerClient.getInstance().logout();
    }
}
