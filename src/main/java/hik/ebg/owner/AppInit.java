/*
 * Holds the owner app's startup configuration and turns login notifications into listener calls.
 * AppDelegate.onCreate calls init, which in the main process only registers the route interceptor
 * and error handler, then runs configureLogging and configureBranding in that order.
 * configureBranding fills the portal's global GuideRes fields and the host settings.
 * dispatchLoginResult turns a notification map into LoginListener calls.
 */
package hik.ebg.owner;

import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.LogUtils;
import com.videogo.constant.Config;

import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.implentry.host.TheHostListener;
import hik.business.bbg.appportal.implentry.host.TheHostSetting;
import hik.business.bbg.appportal.utils.AssetUtils;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.utils.HiFrameworkLog;

import java.util.Map;

import unnamed.ApiErrorHandler;
import unnamed.ApiInterceptor;
import unnamed.AppChannel;
import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.LogHelper;
import unnamed.ProcessUtils;
import unnamed.RouteRegistry;
import unnamed.SdkInitializer;
import unnamed.UmengHelper;

public class AppInit {
    /**
     * Every log switch in configureLogging follows this flag; nothing in this class assigns it, so
     * it keeps the default false.
     */
    private static boolean debug;

    public static void init() {
        // Other processes of the app skip the whole setup, so the GuideRes values below exist only
        // in the main process.
        if (ProcessUtils.isMainProcess(HiFrameworkApplication.getInstance())) {
            RouteRegistry.addInterceptor(new ApiInterceptor());
            RouteRegistry.setErrorHandler(new ApiErrorHandler());
            configureLogging();
            configureBranding();
        }
    }

    public static void configureLogging() {
        // 日志
        LogUtil.setSaveLocal(7, false, 7, null);
        // 设置日志开关
        AppLogger.debugEnabled = debug;
        // 萤石SDK日志开关
        Config.LOGGING = debug;
        LogHelper.initLogger(LogHelper.getCrashDir(), 0, false, debug);
        AppConfig.logEnabled = debug;

        // Unlike the switches around it, this one is set to true whatever debug is.
        AppConfig.developerMode = true;

        LogUtils.getConfig().setLogSwitch(debug);
        HiFrameworkLog.enableLog2Console(debug);
        // A static WebView setting, so it affects every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(debug);
        UmengHelper.setLogEnabled(debug);

        // The SDK starts only after all the log switches above are set.
        SdkInitializer.init(HiFrameworkApplication.getInstance());
    }

    public static void configureBranding() {
        HiFrameworkApplication delegate = HiFrameworkApplication.getInstance();
        GuideRes.UserAgreement.isShowDilagWhenFirst = true;
        GuideRes.token_judgment = false;
        GuideRes.HEApp.community = true;

        // An empty or null channel leaves the branch value as it was.
        if (!TextUtils.isEmpty(AppChannel.channel)) {
            GuideRes.Version.branch = AppChannel.channel;
        }
        GuideRes.splash_loading_img_res = R.mipmap.owner_start_page;

        // 关闭引导页
        GuideRes.guide_image_res = null;
        GuideRes.logo_img_res = R.mipmap.owner_ic_launcher;
        GuideRes.logo_name = delegate.getString(R.string.app_name);
        GuideRes.Brand.brand_text = "ACME ";
        GuideRes.Brand.product_line1 = "智慧社区管理平台";
        GuideRes.Brand.product_line2 = "Acme Community";
        // The app's version name with "V" in front and a fixed suffix after it; version name
        // "1.2.0" gives "V1.2.0_" followed by that suffix.
        GuideRes.Brand.version = "V" + AssetUtils.getAppVersionName(delegate) + "_20210525";
        GuideRes.need_all_menus = false;
        // Both lists are reset before they are filled, so calling configureBranding again does not
        // add the entries twice.
        GuideRes.assembly.reset();
        GuideRes.assembly.menuKeyList.add(GuideRes.assembly.APPPORTAL_MENU_BLOCK);
        GuideRes.mine.reset();
        GuideRes.mine.user_info.head_style = 1;
        GuideRes.mine.menuKeyList.add(new GuideRes.mine.Item("cpaphone_menu_face_capture", false));
        GuideRes.mine.menuKeyList.add(new GuideRes.mine.Item("bbg_filemanager", true));
        GuideRes.mine.menuKeyList.add(new GuideRes.mine.Item("ctphone_cloud_talk", true));
        GuideRes.mine.menuKeyList.add(new GuideRes.mine.Item("appportal_portal_item", true));
        // 版权信息
        TheHostSetting.getInstance().setCopyright(delegate.getString(R.string.ownerphone_copyright, "2020"));
        // 版权信息点击监听
        TheHostSetting.getInstance().setTheHostListener(new TheHostListener() {
            @Override
            public void onCopyrightClick() {
                LogUtil.d("StartActivity...在这里宿主可自定义界面....");
            }
        });
    }

    /**
     * Called by dispatchLoginResult with whether the reported login or logout succeeded.
     */
    public interface LoginListener {
        void onLogin(boolean success);

        void onLogout(boolean success);
    }

    /**
     * All three values must be Strings, because a value of another type fails the cast with
     * ClassCastException; if any of them or the listener is null, nothing is called.
     */
    public static void dispatchLoginResult(Map<String, Object> message, LoginListener listener) {
        String module = (String) message.get("module");
        String typeId = (String) message.get("type_id");
        String result = (String) message.get("result");

        if (module == null || typeId == null || result == null || listener == null) {
            return;
        }
        // Only the exact text "success" counts; any other result, such as "failed", reports false.
        boolean success = "success".equals(result);

        // Only the app portal module and its two type ids lead to a call; for example module
        // "b-bbg-appportal", type_id "1001001" and result "failed" leads to onLogout(false).
        switch (module) {
            case "b-bbg-appportal":
                switch (typeId) {
                    case "1001000":
                        listener.onLogin(success);
                        break;
                    case "1001001":
                        listener.onLogout(success);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


}
