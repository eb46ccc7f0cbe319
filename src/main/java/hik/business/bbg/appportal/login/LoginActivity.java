/*
 * Runs the login screen: it secures and styles the window, closes itself on a misconfigured logo
 * or a rooted device, loads cached platform settings, then builds the view and presenter and picks
 * the starting login mode. Account, SMS, fingerprint and automatic logins all start from here, and
 * each hands its credentials to LoginPresenter. In community mode with no stored CAS_NAME, every
 * path first runs checkCasData; that check can send the user to CasPlatformActivity instead of
 * logging in. Each successful login goes through checkMenu, which filters the menu and opens
 * GuideRes.target_main. The fields loginChangeMode and loginMode hold the active method, and they
 * change as the user switches modes.
 */
package hik.business.bbg.appportal.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.entry.IApppotralClickEntry;
import hik.business.bbg.appportal.entry.MenuFilterPointcut;
import hik.business.bbg.appportal.entry.PortalConstant;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.implentry.host.TheHostSetting;
import hik.business.bbg.appportal.login.account.FirstLoginChangePwdActivity;
import hik.business.bbg.appportal.login.cas1907.CasPlatformActivity;
import hik.business.bbg.appportal.login.cas1907.CnasApi;
import hik.business.bbg.appportal.login.fingerprint.FingerPresent;
import hik.business.bbg.appportal.test.DebugMode;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.MenuUtils;
import hik.business.bbg.appportal.utils.RootUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.BottomConfirmDialog;
import hik.business.bbg.appportal.widget.PHuiToast;
import hik.business.bbg.appportal.widget.TipDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.upmservice.UPMDataSource;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiResponse2;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.StatusBarHelper;

/**
 * The activity owns the view, the presenter and the fingerprint helper. It is the only place where
 * login callbacks turn into navigation.
 */
public class LoginActivity extends BaseActivity {
    /**
     * 修改密码Code
     */
    public static final int REQ_CODE_MODIFY_PWD = 100;
    private LoginView mLoginView;
    private LoginPresenter mLoginPresenter;
    private FingerPresent mFingerPresent;
    private TextView product_line1;
    private TextView product_line2;
    /**
     * Current screen mode, one of the LoginPresenter MODE_ constants. It starts as account and is
     * replaced in initLogin by the mode stored in preferences. It drives the switch in
     * onChangeLoginBtnClick.
     */
    private int                      loginChangeMode       = LoginPresenter.MODE_ACCOUNT;
    /**
     * "ACCOUNT" or "SMS". It decides which path onLoginBtnClick takes and which options the bottom
     * chooser offers. Any value other than "ACCOUNT" is treated as SMS.
     */
    private String                   loginMode             = "";
    private TextView                 brand;
    private TextView                 about_copyright;
    /**
     * Bottom chooser built by showMultipleDialogFromBottom; changeModeChose dismisses it before
     * acting on the choice.
     */
    Dialog mLogoutConfirmDialog = null;
    /**
     * Shared by the Touch ID prompt and the cascade platform dialog, because showCasPlatformDialog
     * assigns it as well. Only the most recently created one stays referenced.
     */
    private Dialog                   mFingerDialog;
    private Dialog                   mFingerAlertDialog;
    /**
     * Kept so that onDestroy can remove the delayed startAuthenticate posted in initLogin.
     */
    private Handler                  mFingerHandler;
    /**
     * Subscription of the latest checkCasData request. Each new request overwrites it, and
     * onDestroy disposes only the one stored here.
     */
    private Disposable               mCheckCasDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent before the content view is set.
        StatusBarHelper.setTranslucent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps the login form out of screenshots and screen recordings. The
            // version check passes on any device from Honeycomb upward.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.bbg_appportal_login_activity);
        // When the guide configuration asks for a full-screen login, the window goes full screen
        // and the activity is passed to AndroidBug5497Workaround.
        if (GuideRes.need_login_full_screen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AndroidBug5497Workaround.assistActivity(this);
        }
        // If the configured logo is still the default launcher icon resource, the activity logs
        // the problem and finishes before any initialization, so none of the fields below are set.
        if (R.mipmap.bbg_appportal_ic_launcher == GuideRes.logo_img_res) {
            LogUtil.e(LoginActivity.class.getSimpleName(), "请确认设置应用图标or应用异常");
            finish();
            return;
        }
        //root判断
        if (GuideRes.root_judgment) {
            // The return after finish skips init, so mLoginView stays null on this path just as on
            // the logo check above.
            if (RootUtil.isDeviceRooted()) {
                showToast("检查到程序运行在越狱环境中，为了您的数据信息安全，应用已关闭");
                finish();
                return;
            }
        }
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The order matters. initData creates mLoginPresenter's inputs in GuideRes and
        // mFingerPresent; initView must create mLoginView before initPresenter hands it to
        // LoginPresenter; and initLogin calls the presenter, so it runs after it.
        initData();
        initView();
        initPresenter();
        initLogin();
        initBrand();
    }

    @Override
    public void onStop() {
        // With root checking on, the password field is emptied every time the activity stops, so a
        // returning user must type it again.
        super.onStop();
        if (GuideRes.root_judgment) {
            mLoginView.password_et.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super: the pending delayed fingerprint start is dropped, the cascade
        // request is disposed so its callbacks do not arrive later, and the fingerprint helper is
        // released.
        if (mFingerHandler != null) {
            mFingerHandler.removeCallbacksAndMessages(null);
        }
        if (mCheckCasDisposable != null) {
            mCheckCasDisposable.dispose();
        }
        if (mFingerPresent != null) {
            mFingerPresent.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * 读取缓存的平台参数
     */
    private void initData() {
        //级联
        GuideRes.HEApp.index_code = SharedPreferencesUtil.getValue(this, "CAS_INDEX_CODE", "IndexCodeIsNull");
        // Cascade and proxy values go into static GuideRes.HEApp fields. When a key is missing,
        // the defaults are false for cascade, empty strings for address and port, and "https" for
        // the scheme.
        GuideRes.HEApp.is_cascade = SharedPreferencesUtil.getValue(this, "IS_CASCADE", false);
        GuideRes.HEApp.proxy_addr = SharedPreferencesUtil.getValue(this, "ADDRESS", "");
        GuideRes.HEApp.proxy_port = SharedPreferencesUtil.getValue(this, "PORT", "");
        GuideRes.HEApp.proxy_scheme = SharedPreferencesUtil.getValue(this, "PROXY_SCHEME", "https");

        // The proxy address and port are also copied into PortalConstant's LoginModeValue so code
        // reading those fields sees the same cached values.
        PortalConstant.PortalEvent.LoginModeValue.address = GuideRes.HEApp.proxy_addr;
        PortalConstant.PortalEvent.LoginModeValue.port = GuideRes.HEApp.proxy_port;

        // initPresenter reads this value again after initConfigLoginMode runs, and that second
        // read is the one in effect once the screen is shown.
        loginMode = SharedPreferencesUtil.getValue(this, "RECENT_LOGIN_MODE", "ACCOUNT");
        // If FingerPresent's constructor throws, the stack trace is printed and mFingerPresent is
        // left null. onDestroy checks for null before releasing it.
        try {
            mFingerPresent = new FingerPresent(this);
        } catch (Exception e) {
            e.printStackTrace();
            mFingerPresent = null;
        }
    }

    private void initView() {
        // The view first binds its widgets to this activity and then fills them from cached
        // preference values, before any listener is attached.
        mLoginView = new LoginView(this);
        mLoginView.findViewById(this);
        //取出缓存中的数据显示
        mLoginView.setSPDataToView(this);
        mLoginView.login_btn.setOnClickListener(v -> onLoginBtnClick());
        // Each IApppotralClickEntry module object is offered the click in turn, with index 0. Once
        // one returns true, isDeal stops further calls. For example, with three entries where the
        // second returns true, the third is never asked and no activity opens. With a null or
        // empty list, or when no entry handles it, UserAgreementActivity opens with the link's
        // text as extra.
        mLoginView.user_agreement.setOnClickListener(v -> {
            List<IApppotralClickEntry> list = HiModuleManager.getInstance().getNewObjectsWithInterface(IApppotralClickEntry.class);
            if (null != list && !list.isEmpty()) {
                boolean isDeal = false;
                for (IApppotralClickEntry mApppotralEntry : list) {
                    if (!isDeal) {
                        isDeal = mApppotralEntry.onClick(0, LoginActivity.this, v);
                    }
                }
                if (!isDeal) {
                    Navigator.of(LoginActivity.this, UserAgreementActivity.class)
                            .withExtra("BUNDLE_IS_USER_AGREEMENT", mLoginView.user_agreement.getText().toString())
                            .start();
                }
            } else {
                Navigator.of(LoginActivity.this, UserAgreementActivity.class)
                        .withExtra("BUNDLE_IS_USER_AGREEMENT", mLoginView.user_agreement.getText().toString())
                        .start();
            }
        });
        // Same dispatch as the user agreement link, still passing index 0 to each entry. The
        // fallback UserAgreementActivity receives the privacy policy link's text instead.
        mLoginView.privacy_policy.setOnClickListener(v -> {
            List<IApppotralClickEntry> list = HiModuleManager.getInstance().getNewObjectsWithInterface(IApppotralClickEntry.class);
            if (null != list && !list.isEmpty()) {
                boolean isDeal = false;
                for (IApppotralClickEntry mApppotralEntry : list) {
                    if (!isDeal) {
                        isDeal = mApppotralEntry.onClick(0, LoginActivity.this, v);
                    }
                }
                if (!isDeal) {
                    Navigator.of(LoginActivity.this, UserAgreementActivity.class)
                            .withExtra("BUNDLE_IS_USER_AGREEMENT", mLoginView.privacy_policy.getText().toString())
                            .start();
                }
            } else {
                Navigator.of(LoginActivity.this, UserAgreementActivity.class)
                        .withExtra("BUNDLE_IS_USER_AGREEMENT", mLoginView.privacy_policy.getText().toString())
                        .start();
            }
        });
        // Tapping the image verify code asks the presenter to fetch a new one.
        mLoginView.verify_view.setOnClickListener(v -> mLoginPresenter.getImageVerifyCode());
        mLoginView.change_login_btn.setOnClickListener(v -> onChangeLoginBtnClick());
        mLoginView.get_sms_verify_btn.setOnClickListener(v -> onGetSMSVerifyBtnClick());
        mLoginView.finger_login_btn.setOnClickListener(v -> onFingerLoginBtnClick());
        mLoginView.setting_btn.setOnClickListener(v -> onSettingBtnClick());
    }

    private void initBrand() {
        // Brand texts come from static GuideRes.Brand values.
        brand = findViewById(R.id.brand);
        product_line1 = findViewById(R.id.product_line1);
        product_line2 = findViewById(R.id.product_line2);
        brand.setText(GuideRes.Brand.brand_text);
        product_line1.setText(GuideRes.Brand.product_line1);
        product_line2.setText(GuideRes.Brand.product_line2);

        if (TheHostSetting.getInstance().getCopyright() != null) {
            about_copyright = findViewById(R.id.about_copyright);
            about_copyright.setVisibility(View.VISIBLE);
            about_copyright.setText(TheHostSetting.getInstance().getCopyright());
            about_copyright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TheHostSetting.getInstance().getTheHostListener() != null) {
                        TheHostSetting.getInstance().getTheHostListener().onCopyrightClick();
                    }
                }
            });

        }

    }

    /**
     * 初始化登录方式
     */
    private void initLogin() {
        // The checks below are separate ifs, not else-if, so a block that reassigns
        // loginChangeMode affects the later checks. For example, MODE_FINGER_NEED_NOTIFY ends by
        // setting MODE_ACCOUNT, and the auto-login block below is then skipped.
        loginChangeMode = mLoginPresenter.getLoginWayBySP();
        LogUtil.d("换个登录的方式: " + loginChangeMode);
        //账户登录
        if (loginChangeMode == LoginPresenter.MODE_ACCOUNT) {
            mLoginView.showAccountLogin();
        }
        //账号验证码登录
        if (loginChangeMode == LoginPresenter.MODE_VERIFY_ACCOUNT) {
            mLoginPresenter.initAccountVerifyLogin();
        }
        //短信登录
        if (loginChangeMode == LoginPresenter.MODE_SMS) {
            mLoginPresenter.initPhoneNoLogin();
        }
        //指纹登录
        if (loginChangeMode == LoginPresenter.MODE_FINGER) {
            // The Touch ID prompt appears at once, but listening starts 800 ms later on a handler
            // bound to the current looper. The handler is saved so onDestroy can cancel the
            // pending start if the activity dies first.
            mLoginView.showRecentLogin(this);
            mLoginView.showFingerLogin();
            showFingerDialog(getString(R.string.isms_portal_verify_exist_fingerprint));
            Handler   handler = new Handler(Looper.myLooper());
            mFingerHandler = handler;
            Runnable run      = new Runnable() {
                @Override
                public void run() {
                    //开启指纹监听
                    startAuthenticate();
                }
            };
            handler.postDelayed(run, 800);
        }

        //无指纹改变切换账号
        if (loginChangeMode == LoginPresenter.MODE_FINGER_NEED_NOTIFY) {
            // No fingerprint is enrolled anymore. The per-user flag key is the stored USER_NAME
            // plus "FINGER_LOGIN" (user "admin" gives "adminFINGER_LOGIN"); it is set false, and
            // the stored password and auto-login ticket are emptied before falling back to account
            // mode.
            mLoginView.showRecentLogin(this);
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_inexistence_fingerprint), 0);
            SharedPreferencesUtil.putValue(this, SharedPreferencesUtil.getValue(this, "USER_NAME", "") + "FINGER_LOGIN", false);
            SharedPreferencesUtil.putValue(this, "PASSWORD", "");
            SharedPreferencesUtil.putValue(this, "AUTO_LOGIN_TICKET", "");
            mLoginView.showLoginDone();
            loginChangeMode = LoginPresenter.MODE_ACCOUNT;
        }

        //自动登录
        if (loginChangeMode == LoginPresenter.MODE_AUTO_LOGIN) {
            // isRecentLoginByAccount picks account or SMS auto-login. In community mode with no
            // stored CAS_NAME, checkCasData runs first. If platforms exist and the user taps the
            // dialog button, CasPlatformActivity opens for a result and no login happens. On any
            // check error, including no platforms found, auto-login proceeds.
            mLoginView.showRecentLogin(this);
            /**
             * 判断再次登录或者过期登录后处于哪一种登录方式区分调用
             */
            if (mLoginPresenter.isRecentLoginByAccount()) {
                String cas_name = SharedPreferencesUtil.getValue(this, "CAS_NAME", "");
                if (GuideRes.HEApp.community && cas_name.isEmpty()) {
                    mLoginView.showLoginProcess();
                    checkCasData(new CheckCallBack() {
                        @Override
                        public void onSuccess() {
                            mLoginView.showLoginDone();
                            Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
                            startActivityForResult(intent, LoginSettingActivity.RQ_CAS_PLATFORM);
                        }

                        @Override
                        public void onError(int code, String message) {
                            doAutoLogin();
                        }
                    });
                } else {
                    doAutoLogin();
                }
            } else {
                // Same cascade gate for the SMS branch; a failed or empty check falls through to
                // doSMSAutoLogin.
                String cas_name = SharedPreferencesUtil.getValue(this, "CAS_NAME", "");
                if (GuideRes.HEApp.community && cas_name.isEmpty()) {
                    mLoginView.showLoginProcess();
                    checkCasData(new CheckCallBack() {
                        @Override
                        public void onSuccess() {
                            mLoginView.showLoginDone();
                            Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
                            startActivityForResult(intent, LoginSettingActivity.RQ_CAS_PLATFORM);
                        }

                        @Override
                        public void onError(int code, String message) {
                            doSMSAutoLogin();
                        }
                    });
                } else {
                    doSMSAutoLogin();
                }
            }
        }

    }

    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        // The presenter receives the already-bound view, so it must be built after initView.
        mLoginPresenter = new LoginPresenter(this, mLoginView);
        // 获取配置的用户名密码登录还是手机号登录
        mLoginPresenter.initConfigLoginMode();
        // Reads the recent mode again after initConfigLoginMode, replacing the value read in
        // initData.
        loginMode = SharedPreferencesUtil.getValue(this, "RECENT_LOGIN_MODE", "ACCOUNT");
    }

    private void onChangeLoginBtnClick() {
        LogUtil.d("loginMode" + loginChangeMode);
        // Account and verify-account both switch to SMS. SMS switches back through
        // changeToAccount, which returns the new mode. Fingerprint keeps its mode and opens the
        // bottom chooser. Auto-login and notify modes match no case, so the click does nothing.
        switch (loginChangeMode) {
            case LoginPresenter.MODE_ACCOUNT:
            case LoginPresenter.MODE_VERIFY_ACCOUNT:
                mLoginPresenter.initPhoneNoLogin();
                loginChangeMode = LoginPresenter.MODE_SMS;
                loginMode = "SMS";
                break;
            case LoginPresenter.MODE_SMS:
                loginChangeMode = mLoginPresenter.changeToAccount();
                loginMode = "ACCOUNT";
                break;
            case LoginPresenter.MODE_FINGER:
                loginChangeMode = LoginPresenter.MODE_FINGER;
                showMultipleDialogFromBottom();
                break;
        }
    }

    private void onFingerLoginBtnClick() {
        // Unlike the startup path in initLogin, listening starts immediately after the prompt is
        // shown.
        showFingerDialog(getString(R.string.isms_portal_verify_exist_fingerprint));
        startAuthenticate();
    }

    private void onSettingBtnClick() {
        // Opens settings marked as coming from login. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
        // LoginSettingActivity in the task and closes the activities above it.
        Intent intent = new Intent(this, LoginSettingActivity.class);
        intent.putExtra(LoginSettingActivity.KEY_FROM, LoginSettingActivity.FROM_LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    public void showFingerDialog(String content) {
        // The prompt is not cancelable, so its button is the only way to close it. That button
        // also stops fingerprint listening and keeps the fingerprint mode.
        mFingerDialog = TipDialog.getTipDialogWithIcon(this, "Touch ID", content, getString(R.string.isms_portal_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFingerDialog.dismiss();
                loginChangeMode = LoginPresenter.MODE_FINGER;
                mFingerPresent.cancelAuthenticate();
            }
        });
        mFingerDialog.setCancelable(false);
    }

    public void showFingerAlertDialog(String content) {
        // Failure alert whose single button only dismisses it; the mode and the stored values are
        // left as they are.
        mFingerAlertDialog = TipDialog.getTipDialog(this, getString(R.string.isms_portal_verify_fingerprint), content, getString(R.string.isms_portal_verify_password), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFingerAlertDialog.dismiss();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startAuthenticate() {
        // Success does not check a password. It dismisses the prompt, shows a toast and runs the
        // same stored-credential auto-login selection as initLogin's MODE_AUTO_LOGIN block,
        // cascade gate included.
        mFingerPresent.startAuthenticate(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mFingerDialog.dismiss();
                Toast.makeText(LoginActivity.this, getString(R.string.isms_portal_verify_success), Toast.LENGTH_SHORT).show();
                /**
                 * 判断再次登录或者过期登录后处于哪一种登录方式区分调用
                 */
                if (mLoginPresenter.isRecentLoginByAccount()) {
                    String cas_name = SharedPreferencesUtil.getValue(LoginActivity.this, "CAS_NAME", "");
                    if (GuideRes.HEApp.community && cas_name.isEmpty()) {
                        mLoginView.showLoginProcess();
                        checkCasData(new CheckCallBack() {
                            @Override
                            public void onSuccess() {
                                mLoginView.showLoginDone();
                                Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
                                startActivityForResult(intent, LoginSettingActivity.RQ_CAS_PLATFORM);
                            }

                            @Override
                            public void onError(int code, String message) {
                                doAutoLogin();
                            }
                        });
                    } else {
                        doAutoLogin();
                    }
                } else {
                    String cas_name = SharedPreferencesUtil.getValue(LoginActivity.this, "CAS_NAME", "");
                    if (GuideRes.HEApp.community && cas_name.isEmpty()) {
                        mLoginView.showLoginProcess();
                        checkCasData(new CheckCallBack() {
                            @Override
                            public void onSuccess() {
                                mLoginView.showLoginDone();
                                Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
                                startActivityForResult(intent, LoginSettingActivity.RQ_CAS_PLATFORM);
                            }

                            @Override
                            public void onError(int code, String message) {
                                doSMSAutoLogin();
                            }
                        });
                    } else {
                        doSMSAutoLogin();
                    }
                }
                super.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // The prompt is always dismissed on an error. The failure alert, which shows the
                // system's message, appears for every error code except 5, which closes the prompt
                // silently.
                mFingerDialog.dismiss();
                if (5 != errorCode)
                    showFingerAlertDialog(getString(R.string.isms_portal_verify_failure) + errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A single unmatched finger only shows a retry toast; the prompt stays open.
                Toast.makeText(LoginActivity.this, getString(R.string.isms_portal_verify_again), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // Help messages are passed to super and not shown.
                super.onAuthenticationHelp(helpCode, helpString);
            }
        });
    }

    /****
     *  选择切换登录方式
     ****/
    public void showMultipleDialogFromBottom() {
        // In account mode the first slot is null, so the sheet offers SMS and fingerprint. In any
        // other mode it offers account and fingerprint. Both variants route clicks to
        // changeModeChose.
        if (loginMode.equals("ACCOUNT")) {
            mLogoutConfirmDialog = BottomConfirmDialog.showMultipleDialogFromBottom(this, null, getString(R.string.isms_portal_login_sms), getString(R.string.isms_portal_login_fingerprint), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeModeChose(v);

                }
            });
        } else {
            mLogoutConfirmDialog = BottomConfirmDialog.showMultipleDialogFromBottom(this, getString(R.string.isms_portal_login_account), null, getString(R.string.isms_portal_login_fingerprint), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeModeChose(v);
                }
            });
        }

    }

    private void changeModeChose(View v) {
        // loginChangeMode stays MODE_FINGER whichever option is chosen, so the switch button keeps
        // opening this chooser. Only loginMode changes, and it decides the path that
        // onLoginBtnClick takes.
        mLogoutConfirmDialog.dismiss();
        loginChangeMode = LoginPresenter.MODE_FINGER;
        if (v.getId() == R.id.bottom_dialog_message) {
            mLoginPresenter.changeToAccount();
            mLoginView.setChangeLoginBtnByFinger();
            loginMode = "ACCOUNT";
            LogUtil.d("账号登录 " + v.getId());
        } else if (v.getId() == R.id.bottom_dialog_message2) {
            mLoginView.showPhoneNoLogin();
            mLoginView.setChangeLoginBtnByFinger();
            LogUtil.d("短信登录 " + v.getId());
            loginMode = "SMS";
        } else if (v.getId() == R.id.bottom_dialog_message3) {
            // Choosing fingerprint prompts and listens again, and leaves loginMode unchanged.
            showFingerDialog(getString(R.string.isms_portal_verify_exist_fingerprint));
            mLoginView.setChangeLoginBtnByFinger();
            startAuthenticate();
            LogUtil.d("指纹登录 " + v.getId());
        }
    }

    private void onLoginBtnClick() {
        //先判断网络
        if (AppUtil.getNetWorkType(this) == AppUtil.NONE_NET) {
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_bad_network), 0);
            mLoginView.showLoginDone();
            return;
        }
        if (loginMode.equals("ACCOUNT")) {
            String cas_name = SharedPreferencesUtil.getValue(this, "CAS_NAME", "");
            // Same cascade gate as auto-login. If the check fails or finds no platforms, the
            // progress state is cleared and the normal login runs. If platforms exist and the user
            // confirms, CasPlatformActivity opens for RQ_CAS_PLATFORM and no login is sent.
            if (GuideRes.HEApp.community && cas_name.isEmpty()) {
                mLoginView.showLoginProcess();
                checkCasData(new CheckCallBack() {
                    @Override
                    public void onSuccess() {
                        mLoginView.showLoginDone();
                        Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
                        startActivityForResult(intent, LoginSettingActivity.RQ_CAS_PLATFORM);
                    }

                    @Override
                    public void onError(int code, String message) {
                        mLoginView.showLoginDone();
                        onAccountLogin();
                    }
                });
            } else {
                onAccountLogin();
            }
        } else {
            // Every loginMode other than "ACCOUNT" takes this SMS branch, behind the same cascade
            // gate.
            String cas_name = SharedPreferencesUtil.getValue(this, "CAS_NAME", "");
            if (GuideRes.HEApp.community && cas_name.isEmpty()) {
                mLoginView.showLoginProcess();
                checkCasData(new CheckCallBack() {
                    @Override
                    public void onSuccess() {
                        mLoginView.showLoginDone();
                        Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
                        startActivityForResult(intent, LoginSettingActivity.RQ_CAS_PLATFORM);
                    }

                    @Override
                    public void onError(int code, String message) {
                        mLoginView.showLoginDone();
                        onSMSLogin();
                    }
                });
            } else {
                onSMSLogin();
            }
        }
    }


    /**
     * 账号登录
     */
    private void onAccountLogin() {
        // On success the ticket and user type go to checkMenu as an account login. On error the
        // presenter handles the failure, including whether a verify code is now needed. A
        // password-change demand notifies the presenter and then opens the change screen with
        // modifyId.
        mLoginPresenter.loginByAccount(new UPMDataSource.UPMLoginCallback() {
            @Override
            public void onSuccess(String autoTicket, int userType) {
                // Only the user type is logged, and only in debug mode; the ticket itself is never
                // written.
                if (DebugMode.log) {
                    LogUtil.d("autoTicket received, userType = " + userType);
                }
                checkMenu(autoTicket, userType, false);
            }

            @Override
            public void onError(int errorCode, String rawMsg, boolean needVerify, int remainCount, long tryAfterTime) {
                if (DebugMode.log) {
                    LogUtil.d("errorCode " + errorCode + " rawMsg = " + rawMsg);
                }
                mLoginPresenter.onAccountLoginFailed(errorCode, rawMsg, needVerify);
            }

            @Override
            public void onModifyPassword(int errorCode, String rawMsg, String modifyId) {
                if (DebugMode.log) {
                    LogUtil.d("errorCode " + errorCode + " rawMsg = " + rawMsg + "modifyId = " + modifyId);
                }
                mLoginPresenter.onAccountLoginModifyPassword(rawMsg);
                startChangePwdActivity(modifyId);
            }
        });

    }


    /**
     * 账号自动登录
     */
    private void doAutoLogin() {
        // Unlike onLoginBtnClick, the progress view is shown here because auto-login starts
        // without a button press.
        if (AppUtil.getNetWorkType(this) == AppUtil.NONE_NET) {
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_bad_network), 0);
            mLoginView.showLoginDone();
            return;
        }
        mLoginView.showLoginProcess();
        mLoginPresenter.autoLogin(new UPMDataSource.UPMLoginCallback() {
            @Override
            public void onSuccess(String autoTicket, int userType) {
                // The returned ticket is dropped and null with -1 are passed, which makes
                // checkMenu take its automatic-login branch.
                checkMenu(null, -1, false);
            }

            @Override
            public void onError(int errorCode, String rawMsg, boolean needVerify, int remainCount, long tryAfterTime) {
                // A failed auto-login drops the screen back to account mode before the presenter
                // reports the error.
                loginChangeMode = LoginPresenter.MODE_ACCOUNT;
                mLoginPresenter.onAutoLoginFailed(errorCode, rawMsg, needVerify);
            }

            @Override
            public void onModifyPassword(int errorCode, String rawMsg, String modifyId) {
                mLoginPresenter.onAccountLoginModifyPassword(rawMsg);
                startChangePwdActivity(modifyId);
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void onGetSMSVerifyBtnClick() {
        //先判断网络
        if (AppUtil.getNetWorkType(this) == AppUtil.NONE_NET) {
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_bad_network), 0);
            return;
        }
        String cas_name = SharedPreferencesUtil.getValue(this, "CAS_NAME", "");
        if (GuideRes.HEApp.community && cas_name.isEmpty()) {
            // No progress view is used here; instead the SMS button is disabled during the cascade
            // check and re-enabled whichever way it ends.
            mLoginView.setGetSmsBtnEnable(false);
            checkCasData(new CheckCallBack() {
                @Override
                public void onSuccess() {
                    mLoginView.setGetSmsBtnEnable(true);
                    Intent intent = new Intent(LoginActivity.this, CasPlatformActivity.class);
                    startActivityForResult(intent, LoginSettingActivity.RQ_CAS_PLATFORM);
                }

                @Override
                public void onError(int code, String message) {
                    mLoginView.setGetSmsBtnEnable(true);
                    mLoginPresenter.getSMSCode();
                }
            });
        } else {
            mLoginPresenter.getSMSCode();
        }
    }

    /**
     * 短信登录
     */
    private void onSMSLogin() {
        mLoginPresenter.loginBySMS(new UPMDataSource.UPMLoginCallback() {
            @Override
            public void onSuccess(String autoTicket, int userType) {
                // The ticket is passed with sms true, so checkMenu reports success through
                // onSMSLoginSuccess.
                checkMenu(autoTicket, userType, true);
            }

            @Override
            public void onError(int errorCode, String rawMsg, boolean needVerify, int remainCount, long tryAfterTime) {
                mLoginPresenter.onSMSLoginFailed(errorCode, rawMsg);
            }

            @Override
            public void onModifyPassword(int errorCode, String rawMsg, String modifyId) {
                //do nothing
            }
        });

    }

    /**
     * 短信自动登录
     */
    private void doSMSAutoLogin() {
        // Mirrors doAutoLogin. Its error path leaves loginChangeMode as it is, while doAutoLogin
        // resets it to account.
        if (AppUtil.getNetWorkType(this) == AppUtil.NONE_NET) {
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_bad_network), 0);
            mLoginView.showLoginDone();
            return;
        }
        mLoginView.showLoginProcess();
        mLoginPresenter.autoSMSLogin(new UPMDataSource.UPMLoginCallback() {
            @Override
            public void onSuccess(String autoTicket, int userType) {
                checkMenu(null, -1, false);
            }

            @Override
            public void onError(int errorCode, String rawMsg, boolean needVerify, int remainCount, long tryAfterTime) {
                mLoginPresenter.onAutoLoginFailed(errorCode, rawMsg, needVerify);
            }


            @Override
            public void onModifyPassword(int errorCode, String rawMsg, String modifyId) {
                mLoginPresenter.onAccountLoginModifyPassword(rawMsg);
                startChangePwdActivity(modifyId);
            }

        });
    }


    /**
     * An empty or null autoTicket marks an automatic login, which calls onAutoLoginSuccess; a
     * ticket marks an interactive login, which calls onSMSLoginSuccess with the ticket for an SMS
     * login, else onAccountLoginSuccess with the ticket and status. Both auto-login paths pass null and -1.
     */
    private void checkMenu(final String autoTicket, final int oauthStatus, final boolean sms) {
        // The keys of the menu held before any reload or filtering are added to
        // AppOriginalMenuKey. This runs on every checkMenu call.
        List<HiMenu> originMenuArray = HiMenuManager.getInstance().getMenuArray();
        for (HiMenu menu : originMenuArray) {
            PortalConstant.PortalEvent.ModuleValue.AppOriginalMenuKey.add(menu.getKey());
        }

        // When all menus are required, the menu is reloaded before the filtering steps below.
        if (GuideRes.need_all_menus) {
            HiMenuManager.getInstance().loadMenus();
        }
        //强制展示某目录
        if (!GuideRes.always_menu.list.isEmpty()) {
            // Forced keys are appended after the current keys, the menus are reloaded, and then
            // they are filtered by that ordered list. For example, current keys [a, b] and forced
            // [c] give the list [a, b, c].
            List<String> list = MenuUtils.getMenuKey(HiMenuManager.getInstance().getMenuArray());
            list.addAll(GuideRes.always_menu.list);
            HiMenuManager.getInstance().loadMenus();
            HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(list);
        }
        // A module may supply a MenuFilterPointcut. If one exists, its asynchronous callback
        // decides the final menu and the navigation. Without one, the same success steps run at
        // once in the else branch.
        MenuFilterPointcut pointcut = HiModuleManager.getInstance().getNewObjectWithInterface(MenuFilterPointcut.class);
        LogUtil.d("pointcut: "+pointcut);
        if (pointcut != null) {
            LogUtil.d("pointcut: "+pointcut);
            pointcut.getMenuList(LoginActivity.this, new MenuFilterPointcut.CallBack() {
                @Override
                public void onSuccess(int code, List<String> menuKeyList) {
                    LogUtil.d("menuKeyList: "+menuKeyList.size());
                    // The menu is reloaded and filtered by the key list the pointcut returned.
                    HiMenuManager.getInstance().loadMenus();
                    HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(menuKeyList);
                    // The ticket selects the presenter success call, as the method comment
                    // describes. The main screen opens, and finish removes the login screen so
                    // Back does not return to it.
                    if (TextUtils.isEmpty(autoTicket)) {
                        mLoginPresenter.onAutoLoginSuccess();
                    } else if (sms) {
                        mLoginPresenter.onSMSLoginSuccess(autoTicket);
                    } else
                        mLoginPresenter.onAccountLoginSuccess(autoTicket, oauthStatus);
                    Intent intent = new Intent(LoginActivity.this, GuideRes.target_main);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(int code, String rawMsg) {
                    LogUtil.d("code: "+code+", rawMsg: "+rawMsg);
                    // When the menu request fails, the raw message is shown and the button is
                    // restored. No success call or navigation happens, so the user stays on the
                    // login screen.
                    PHuiToast.showStaticToast(LoginActivity.this, rawMsg, 0);
                    mLoginView.showLoginDone();
                }
            });
        } else {
            if (TextUtils.isEmpty(autoTicket)) {
                mLoginPresenter.onAutoLoginSuccess();
            } else if (sms) {
                mLoginPresenter.onSMSLoginSuccess(autoTicket);
            } else
                mLoginPresenter.onAccountLoginSuccess(autoTicket, oauthStatus);
            Intent intent = new Intent(LoginActivity.this, GuideRes.target_main);
            startActivity(intent);
            finish();
        }
    }

    private void startChangePwdActivity(String modifyId) {
        // The current text of the user name and password fields is passed as the old credentials.
        // On auto-login paths these are whatever the view happens to show.
        String userName = mLoginView.user_name_et.getText().toString();
        String oldPassword = mLoginView.password_et.getText().toString();
        Intent intent = new Intent(LoginActivity.this, FirstLoginChangePwdActivity.class);
        intent.putExtra("modify_id", modifyId);
        intent.putExtra("old_password", oldPassword);
        intent.putExtra("user_name", userName);
        // The result comes back to onActivityResult under REQ_CODE_MODIFY_PWD.
        startActivityForResult(intent, REQ_CODE_MODIFY_PWD);
    }

    /**
     * 修改密码界面返回后清空密码
     *
     * @param resultCode
     * @param data
     */
    private void onChangePwdActivityResult(int resultCode, Intent data) {
        // Only a successful change clears the stored and displayed password; any other result
        // keeps both.
        if (resultCode == FirstLoginChangePwdActivity.RES_CODE_CHANGE_SUCCESS) {
            SharedPreferencesUtil.putValue(this, "PASSWORD", "");
            mLoginView.password_et.setText("");
        }
    }


    /***
     * 验证并获取级联平台
     */
    private void checkCasData(CheckCallBack callBack) {
        // Single chain: resolve the login address, build a CnasApi client for it, and run
        // checkPlatforms synchronously inside map, on whatever schedulers
        // Transformers.singleSchedulers applies. The result is true when the response data is a
        // non-empty collection. True shows the confirm dialog, false reports code 0, and any
        // thrown exception reports code -1. All callers shown ignore both the code and the
        // message.
        LoginSettingActivity.getLoginAddress(false)
                .map(address -> ApiClient.getInstance().create(CnasApi.class, address))
                .map(api -> !CollectionUtils.isEmpty(ApiResponse2.fromResponse(api.checkPlatforms().execute()).getData()))
                .compose(Transformers.singleSchedulers())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each call overwrites the stored subscription, so only the latest request
                        // is disposed in onDestroy.
                        mCheckCasDisposable = d;
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            showCasPlatformDialog(getString(R.string.isms_portal_server_port_need_verify), callBack);
                        } else {
                            callBack.onError(0, getString(R.string.isms_portal_no_cascade_tip));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(" onError..." + e.toString());
                        callBack.onError(-1, getString(R.string.isms_portal_error_request_data));
                    }
                });
    }

    public void showCasPlatformDialog(String content, CheckCallBack callBack) {
        // The dialog is not cancelable, so its button is the only way out. That button calls
        // onSuccess before dismissing, which means onSuccess runs only after the user taps it. The
        // dialog is stored in mFingerDialog.
        mFingerDialog = TipDialog.getTipDialog(this, getString(R.string.isms_portal_phone_login_error), content,
                getString(R.string.isms_portal_permission_set_goto), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onSuccess();
                mFingerDialog.dismiss();
            }
        });
        mFingerDialog.setCancelable(false);
    }

    /**
     * onSuccess means platforms exist and the user confirmed. onError means none were found (0) or
     * the request failed (-1), with a tip text.
     */
    public interface CheckCallBack {
        void onSuccess();

        void onError(int msgId, String tip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password-change result is handled here. Any other request code, such as
        // RQ_CAS_PLATFORM, gets only the super call.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_MODIFY_PWD) {
            onChangePwdActivityResult(resultCode, data);
        }
    }
}
