/*
 * Runs the app's startup sequence behind a splash screen, then opens either the guide or the login
 * screen. onCreate does the setup, may ask for user agreement, and then calls checkVersion. From
 * there the chain is always checkVersion → checkVersionFinished → checkNotifySwitch →
 * checkAllFinish → skipToView. A step can pause the chain on a dialog or on a system settings
 * screen, and the button or result handler picks it up again. guidePresenter is created in
 * onCreate and read by the later steps, so it must exist before checkVersion runs.
 */
package hik.business.bbg.appportal.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.MyConfig;
import hik.business.bbg.appportal.implentry.ImplManagement;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.login.fingerprint.FingerPresent;
import hik.business.bbg.appportal.test.DebugMode;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.AssetUtils;
import hik.business.bbg.appportal.utils.HttpUtils;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.PermissionUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.OkCancelDialog;
import hik.business.bbg.appportal.widget.TipDialog;
import hik.business.bbg.appportal.widget.UserAgreementDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;
import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Single;

import unnamed.StatusBarHelper;

public class SplashActivity extends BaseActivity {

    private String build_txt;

    private TextView splash_version;

    /**
     * Request code used when opening the notification settings. onActivityResult matches the
     * literal 1, so the two values must stay equal.
     */
    private int GOTO_NOTIFY = 1;

    private GuidePresenter guidePresenter;

    ImageView imageView;

    /**
     * The dialogs are kept in fields so their own click handlers can dismiss them.
     */
    private Dialog mCompulsoryUploadDialog;
    private Dialog mCanIgnoreUploadDialog;
    private Dialog mMsgNotifyDialog;

    /**
     * 生命周期方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this);

        setContentView(R.layout.bbg_appportal_splash_activity);

        LogUtil.d("app portal version is 1.0.26");
        // Stored as a long zero, overwriting any earlier value on each launch.
        SharedPreferencesUtil.putValue(this, "VERIFY_RECOVER_TIME", 0L);

        HiMenuManager.getInstance().loadMenus();

        // If the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, an existing task is being resumed,
        // so the splash closes at once without running the startup chain or opening another
        // screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            finish();
            return;
        }

        // An unset push switch counts as on (default true), and that value is passed on to the
        // data collection status.
        boolean isPushSwitch = (boolean) SharedPreferencesUtil.getValue(
                HiFrameworkApplication.getInstance(), "PUSH_SWITCH", true);
        ImplManagement.dispenseDataCollectStatus(isPushSwitch);

        LogUtil.d("checkSelfPermission " + ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"));

        this.initView();

        this.initFinger();

        // Must be created before any path reaches checkVersion, because checkNotifySwitch and
        // skipToView read it.
        guidePresenter = new GuidePresenter(this);

        // The agreement dialog appears only when the presenter reports a first start for this
        // upload and both agreement flags are set. Otherwise the chain goes straight to the
        // version check.
        if (guidePresenter.isFirstStartWhenUpload() && GuideRes.UserAgreement.isShow && GuideRes.UserAgreement.isShowDilagWhenFirst) {

            UserAgreementDialog.createDialog(this, getString(GuideRes.UserAgreement.copywriter),
                    new UserAgreementDialog.OkCancelDialogClickListener() {
                        @Override
                        public void onOkClick() {
                            // Accepting turns the push switch on and stores the current app
                            // version under IS_FIRST_START_WHEN_UPLOAD before the chain continues.
                            SharedPreferencesUtil.putValue(HiFrameworkApplication.getInstance(),
                                    "PUSH_SWITCH", true);
                            SharedPreferencesUtil.putValue(SplashActivity.this.getBaseContext(),
                                    "IS_FIRST_START_WHEN_UPLOAD", AppUtil.getAppVersion(SplashActivity.this.getBaseContext()));

                            checkVersion();
                        }

                        @Override
                        public void onCancelClick() {
                            // When disagreeing is set to close the app, the activity finishes
                            // without reaching checkVersion, so neither the guide nor the login
                            // screen opens. Otherwise declining stores the same values as
                            // accepting.
                            if (GuideRes.UserAgreement.if_disagree_finish_app) {
                                finish();
                            } else {
                                SharedPreferencesUtil.putValue(HiFrameworkApplication.getInstance(),
                                        "PUSH_SWITCH", true);
                                SharedPreferencesUtil.putValue(SplashActivity.this.getBaseContext(),
                                        "IS_FIRST_START_WHEN_UPLOAD",
                                        AppUtil.getAppVersion(SplashActivity.this.getBaseContext()));

                                checkVersion();
                            }
                        }
                    });
        } else {
            checkVersion();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        this.initVersion();

        imageView = this.findViewById(R.id.loading_img);
        imageView.setImageResource(GuideRes.splash_loading_img_res);
    }

    /**
     * 检查版本号和是否首次启动
     */
    private void checkVersion() {
        LogUtil.d("当前版本号: " + AppUtil.getAppVersion(this));

        LogUtil.d("调试参数: " + DebugMode.debug + " " +  DebugMode.jumpCheckVersion);
        // The debug flag skips the lookup and moves straight on to the notification check.
        if ( DebugMode.jumpCheckVersion ) {
            LogUtil.w("DebugMode 跳过版本检测");
            this.checkVersionFinished();
            return;
        }

        // The delegate and the check flag are set before the lookup inside map reads the latest
        // version info.
        HiVersion.getInstance().setVersionDelegate(new EBGMobileDistributionPlatformDelegate());
        HiVersion.getInstance().setIsCheck(true);

        SplashActivity activity = this;
        // The empty string only starts the Single. Running the lookup inside map lets the
        // schedulers applied by Transformers.singleSchedulers decide where the lookup and the
        // subscriber run.
        Single.just("")
                .map(str -> {
                    LogUtil.d("检查版本信息(3/3) " + "getLatestVersion: " + HiVersion.getInstance().getLatestVersion());

                    return HiVersion.getInstance().getLatestVersionInfo();
                })
                .compose(Transformers.singleSchedulers())
                .subscribe(info -> {
                    // Null info, like an error in the lookup, falls through to
                    // checkVersionFinished, so a failed lookup never stops startup.
                    if (info != null) {
                        // minVersion is parsed from the info's string field. ignoreVersion is 0
                        // when no version has ever been ignored.
                        int minVersion = HttpUtils.getIntegerValue(info.minVersionCode);
                        int storeVersion = info.versionCode;
                        int ignoreVersion = (int)SharedPreferencesUtil.getValue(activity, "IGNORE_VERSION", 0);

                        LogUtil.d("minVersion=" + minVersion + ", storeVersion=" + storeVersion + ", ignoreVersion=" + ignoreVersion);

                        // 存储最低版本和商店版本
                        Context context = HiModuleManager.getInstance().getApplicationContext();
                        // Both values are stored in the module manager's application context,
                        // whatever the result of the update decision below.
                        SharedPreferencesUtil.putValue(context, "MIN_VERSION", minVersion);
                        SharedPreferencesUtil.putValue(context, "STORE_VERSION", storeVersion);

                        if (AppUtil.isNeedUpdate(activity, storeVersion)) {
                            if (AppUtil.isNeedCompulsoryUpdate(activity, minVersion)) {
                                // The title is the new-version text plus "V" and the version name;
                                // for version name 2.1.0 it ends in "V2.1.0". This path never
                                // calls checkVersionFinished, so the chain goes no further.
                                this.showCompulsoryUploadDialog(
                                        getString(R.string.bbg_appportal_new_version)
                                                + "V" + info.versionName, info.updateInfo);
                            } else {
                                // A store version that AppUtil judges already ignored skips the
                                // dialog. Otherwise the user gets the three-button dialog.
                                if (AppUtil.isIgnoreUpdate(storeVersion, ignoreVersion)) {
                                    LogUtil.d("忽略版本：" + ignoreVersion);
                                    checkVersionFinished();
                                } else {
                                    this.showCanIgnoreUploadDialog(
                                            getString(R.string.bbg_appportal_new_version)
                                                    + "V" + info.versionName, info.updateInfo,
                                            storeVersion);
                                }
                            }
                        } else {
                            checkVersionFinished();
                            LogUtil.d("已是最新版本");
                        }
                    } else {
                        LogUtil.d("无法获取版本信息");
                        checkVersionFinished();
                    }
                }, throwable -> {
                    // Any error in the lookup continues the chain, the same as missing info.
                    checkVersionFinished();
                });
    }

    private void checkVersionFinished() {
        this.checkNotifySwitch();
    }

    private void checkNotifySwitch() {
        // The push prompt is considered only on a first start. A missing push provider or any
        // exception while asking it skips the prompt.
        if ( guidePresenter.isFirstStart() ) {
            try {
                IThphonePushProvide thphonePushProvide = HiModuleManager.getInstance().getNewObjectWithInterface(IThphonePushProvide.class);
                if (thphonePushProvide == null) {
                    checkAllFinish();
                } else {
                    boolean pushStatus = thphonePushProvide.getPushStatus();
                    // The dialog opens only when push is off. Otherwise navigation follows at
                    // once.
                    if (!pushStatus) {
                        showMsgNotifyDialog(thphonePushProvide);
                    }else {
                        checkAllFinish();
                    }
                }
            }catch (Exception e) {
                checkAllFinish();
            }
        } else {
            checkAllFinish();
        }
    }

    void showMsgNotifyDialog(final IThphonePushProvide thphonePushProvide) {
        mMsgNotifyDialog = OkCancelDialog.createDialog(this, getString(R.string.bbg_appportal_not_open_push),
                getString(R.string.bbg_appportal_cant_get_message),
                getString(R.string.bbg_appportal_not_open),
                getString(R.string.bbg_appportal_now_open), new OkCancelDialog.OkCancelDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        // openPush is called only while the dialog field is set.
                        if (mMsgNotifyDialog != null) {
                            mMsgNotifyDialog.dismiss();
                            thphonePushProvide.openPush(false);
                        }

                        checkAllFinish();
                    }

                    @Override
                    public void onCancelClick() {
                        if (mMsgNotifyDialog != null) {
                            mMsgNotifyDialog.dismiss();
                            thphonePushProvide.openPush(true);
                        }

                        if (PermissionUtil.checkNotifySetting(SplashActivity.this)) {
                            checkAllFinish();
                        } else {
                            PermissionUtil.gotoNotifySettings(SplashActivity.this, GOTO_NOTIFY);
                        }
                    }
                });

        mMsgNotifyDialog.show();
    }

    /**
     * 回调方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 resumes the chain whatever the result code, whether or not the
                // user turned notifications on.
                checkAllFinish();
                break;
            default:
                break;
        }
    }

    private void checkAllFinish() {
        // Navigation is posted to the UI thread, so any step of the chain can end it regardless of
        // the thread it runs on.
        runOnUiThread(() -> skipToView());
    }

    /**
     * Writes the fingerprint capability into the shared MyConfig.DEVICE fields for later screens.
     * Any exception marks the device as unsupported, and the probe object is destroyed once both
     * values are read.
     */
    private void initFinger() {
        try {
            FingerPresent fingerPresent = new FingerPresent(this);
            MyConfig.DEVICE.isSupportFinger = fingerPresent.isSupportFingerprint();
            MyConfig.DEVICE.hasEnrolledFingerprints = fingerPresent.hasEnrolledFingerprints();

            LogUtil.d("MyConfig.DEVICE.isSupportFinger " +MyConfig.DEVICE.isSupportFinger);
            LogUtil.d("MyConfig.DEVICE.hasEnrolledFingerprints " +MyConfig.DEVICE.hasEnrolledFingerprints);

            fingerPresent.onDestroy();
        } catch (Exception e) {
            MyConfig.DEVICE.setNotSupport();
        }
    }

    /**
     * 显示有更新的升级框
     */
    public void showCompulsoryUploadDialog(String title, String text) {

        // Made non-cancelable so the back key cannot skip the update. The only button dismisses
        // the dialog and starts the upgrade.
        SplashActivity activity = this;
        mCompulsoryUploadDialog = TipDialog.getTipDialog(this, title, text,
                getString(R.string.bbg_appportal_now_update), v -> {
                    mCompulsoryUploadDialog.dismiss();
                    HiVersion.getInstance().upgrade(activity);
                });
        mCompulsoryUploadDialog.setCancelable(false);
    }

    /**
     * 显示有更新的升级框
     */
    public void showCanIgnoreUploadDialog(String title, String text, int storeVersion) {

        // Built with three buttons, each handled by view id below.
        SplashActivity activity = this;
        mCanIgnoreUploadDialog = TipDialog.getTipDialog(this, title, text,
                getString(R.string.bbg_appportal_now_update), getString(R.string.bbg_appportal_know_later), getString(R.string.bbg_appportal_Ignore_version), v -> {
                    mCanIgnoreUploadDialog.dismiss();
                    // The update button starts the upgrade and closes the splash, ending the chain
                    // without navigation.
                    if (v.getId() == R.id.tip_btn1) {
                        HiVersion.getInstance().upgrade(activity);
                        SplashActivity.this.finish();
                    }
                    // The later button only continues the chain.
                    if (v.getId() == R.id.tip_btn2) {
                        checkVersionFinished();
                    }
                    // The ignore button continues the chain and stores storeVersion as
                    // IGNORE_VERSION, which the version check reads as ignoreVersion on the next
                    // launch.
                    if (v.getId() == R.id.tip_ok) {
                        checkVersionFinished();
                        SharedPreferencesUtil.putValue(activity, "IGNORE_VERSION", storeVersion);
                    }
                });
        // Not cancelable, so one of the three buttons must be pressed for the chain to go on.
        mCanIgnoreUploadDialog.setCancelable(false);
    }

    /**
     * 再跳转页面
     */
    private void skipToView() {
        // Opens the guide when the presenter reports a first start, otherwise the login screen.
        // The splash finishes in both cases, so it leaves the back stack.
        if ( guidePresenter.getIsFirstStart() ) {
            goToGuideView();
        }else {
            goToLoginView();
        }

        this.finish();
    }

    /**
     * 设置沉浸式状态栏
     */
    void setWindow() {
        // On 5.0 and later the translucent flag set for 4.4 is cleared again and replaced by a
        // transparent status bar drawn by the app, with the layout extended beneath it.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上,支持沉浸式
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0级以上才支持
            //去除半透明状态栏和导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容延伸到状态栏下方，且状态栏隐藏时内容区域的大小不发生变化
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 获取版本号
     */
    private void initVersion() {
        // Prefixes the asset version name with "V"; for example, 1.0.26 shows as "V1.0.26".
        build_txt = "V" + AssetUtils.getAppVersionName(this);
        splash_version = findViewById(R.id.splash_version);

        splash_version.setText(build_txt);
    }

    public void goToLoginView() {
        Intent intent = new Intent(this, LoginSettingActivity.class);
        intent.putExtra("KEY_FROM", 1);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing login screen. KEY_FROM 1
        // tells the login screen it was opened from here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void goToGuideView() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
    }
}
