/*
 * Sets up the owner app when the framework loads it as the application delegate of module
 * "hikebgowner", and handles login expiry and login notifications. The static block runs once at
 * class load, before onCreate, which then runs AppInit.init and wires the login listeners. Two
 * pieces of state carry over between calls: isLastCascade links each successful login to the one
 * before it for cache clearing, and mDialog makes sure only one re-login dialog is shown at a
 * time.
 */
package hik.ebg.owner;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;

import androidx.annotation.MainThread;

import com.blankj.utilcode.util.Utils;

import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.hipublic.other.ActivityRegistry;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.dialog.YesOrNoDialog;
import hik.business.bbg.publicbiz.address.TokenStore;
import hik.business.ebg.video.VideoAppDelegate;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.protocol.IHiLogoutListener;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Map;

import unnamed.ApiErrorConsumer;
import unnamed.CloudTalkManager;
import unnamed.FaceChecker;
import unnamed.FeatureSwitches;
import unnamed.GlobalConfig;
import unnamed.LoginSessionManager;
import unnamed.NetworkUtils3;
import unnamed.ServiceManager;

/**
 * Hik Application Delegate
 * 基础服务相关
 */
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "hikebgowner")
public class AppDelegate implements IHiApplicationDelegate
{

    /**
     * Cascade flag of the previous successful login, starting false; it is static, so it lasts as
     * long as the process, not the delegate instance.
     */
    private  static boolean isLastCascade;
    /**
     * The re-login dialog while it is on screen; non-null stops requireLoginAgain from opening a
     * second one, and both buttons set it back to null.
     */
    private Dialog mDialog;

    static
    {
        FaceChecker.initSdk();
        // RxJava errors that can no longer reach a subscriber go to this handler instead of to
        // RxJava's default, which passes them to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(new ApiErrorConsumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Only delegates to super, so the handling is whatever ApiErrorConsumer
                        // does.
                        super.accept(throwable);
                    }
                });
        ActivityRegistry.getInstance().register(HiFrameworkApplication.getInstance());
    }

    @Override
    public void onCreate()
    {
        HiMediaManager.getInstance().init(HiFrameworkApplication.getInstance());
        // Also here: a host that creates the application again in the same process (the test host)
        // runs the static block only once.
        ActivityRegistry.getInstance().register(HiFrameworkApplication.getInstance());

        // AppInit.init does its work only in the main process, so other processes get none of its
        // route, logging or branding setup.
        AppInit.init();
        // 设置用户类型为"业主"
        GlobalConfig.setUserType(2);
        // Cloud talk gets the owner launcher icon as a resource id.
        CloudTalkManager.enableCloudTalk(R.mipmap.owner_ic_launcher);
        FeatureSwitches.setEnabled(false);
        initLoginConfig();

    }


    /**
     * 配置再次登录功能
     */
    public void initLoginConfig()
    {
        // When the token store reports the CTGT invalid, the video module's flag is cleared first,
        // then the user is asked to log in again.
        ServiceManager.getInstance().setOnCTGTInvalidListener(new TokenStore.OnCTGTInvalidListener()
                {
                    @Override
                    public void onCTGTInvalid()
                    {
                        // CTGT invalid.
                        VideoAppDelegate.CTGT_VALIDE = false;
                        // May return without any prompt (dialog already open, no top activity, or
                        // offline); a later invalid callback tries again.
                        requireLoginAgain();
                    }
                });
        // 注册退出监听
        HiCoreServerClient.getInstance().registerCoreServerClientEventListener(new IHiLogoutListener()
                {
                    // Mirrors the onLogin call in receiveRemoteNotification, so the session
                    // manager sees both ends of a session.
                    @Override
                    public void beforeLogout()
                    {
                        // 注销监听回调
                        LoginSessionManager.getInstance().onLogout();
                    }

                    @Override
                    public void logoutFinished()
                    {

                    }
                });
    }


    /**
     * Configuration, memory and termination callbacks do nothing in this delegate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    @Override
    public void onLowMemory()
    {
    }

    @Override
    public void onTerminate()
    {
    }

    @Override
    public void onTrimMemory(int level)
    {
    }

    /**
     * isActive is not used; the map goes to AppInit.dispatchLoginResult, which calls back only for
     * the app portal's login and logout messages.
     */
    @Override
    public void receiveRemoteNotification(boolean isActive, Map<String, Object> map)
    {
        AppInit.dispatchLoginResult(map, new AppInit.LoginListener()
                {
                    @Override
                    public void onLogin(boolean success)
                    {
                        // A failed login changes nothing, including isLastCascade.
                        if (success)
                        {
                            // Framework层业务处理
                            ServiceManager serviceManager = ServiceManager.getInstance();
                            LoginSessionManager.getInstance().onLogin();

                            // The cache is cleared when this login or the previous one was
                            // cascaded (the cached addresses may belong to another platform).
                            // Only two logins without cascade keep it.
                            // Example: cascade on, then off: the second login clears.
                            if (isLastCascade || GuideRes.HEApp.is_cascade) {
                                serviceManager.clearCache();
                            }
                            // Must be stored after the check: stored first, a cascade-on then
                            // cascade-off pair would test false || false and keep the cache.
                            isLastCascade = GuideRes.HEApp.is_cascade;

                        }
                    }

                    // Logout is not handled here; session teardown goes through beforeLogout in
                    // initLoginConfig.
                    @Override
                    public void onLogout(boolean success)
                    {

                    }
                });
    }


    /**
     * Needs the main thread because it creates and shows a dialog.
     */
    @MainThread
    private void requireLoginAgain()
    {
        if (mDialog != null)
        {
            return;
        }
        // The top activity owns the dialog; with none there is nothing to show it on.
        Activity activity = ActivityRegistry.getInstance().getTopActivity();
        if (activity == null)
        {
            return;
        }

        if (!NetworkUtils3.isNetworkConnected())
        {
            return;
        }

        // Back press and outside touches cannot close it, so mDialog is reset only through the two
        // buttons.
        mDialog = new YesOrNoDialog.Builder(activity)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(R.string.bbg_public_hint)
                .setMessage("登录已过期，请重新登录")
                .setPositiveButton(R.string.bbg_public_confirm, (dialog, which) ->
                {
                    // Tokens are cleared before all activities finish and the app restarts, so the
                    // restarted app starts without the expired tokens.
                    ServiceManager.getInstance().clearTokens();
                    mDialog.dismiss();
                    mDialog = null;
                    ActivityRegistry.getInstance().finishAll();
                    Navigator.restartApp(Utils.getApp());
                })
                .setNegativeButton(R.string.bbg_public_cancel, dialog ->
                {
                    // Cancel only closes the dialog; the next invalid-token callback can show it
                    // again.
                    mDialog.dismiss();
                    mDialog = null;
                })
                .create();
        mDialog.show();
    }

    /**
     * Background and foreground changes are ignored.
     */
    @Override
    public void enterBackground()
    {
    }

    @Override
    public void enterForeground()
    {
    }
}
