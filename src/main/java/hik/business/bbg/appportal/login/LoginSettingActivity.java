/*
 * Lets the user enter a server address and port, validates them, and saves them to shared
 * preferences and to static fields in GuideRes and PortalConstant. It then opens LoginActivity or
 * returns to the screen that opened it. In community mode, pressing OK first resolves a working
 * http or https base URL through getLoginAddress, then asks that server for cascade platforms. A
 * non-empty list opens CasPlatformActivity for a result; otherwise the cascade flags are cleared
 * and login continues. getLoginAddress and getURL are static helpers that read the saved server,
 * probe it and switch scheme when a probe fails.
 */
package hik.business.bbg.appportal.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.entry.PortalConstant;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.login.cas1907.CasPlatformActivity;
import hik.business.bbg.appportal.login.cas1907.CnasApi;
import hik.business.bbg.appportal.login.cas1907.ResponseSubPlatform;
import hik.business.bbg.appportal.utils.BBGUtils;
import hik.business.bbg.appportal.utils.FastClickUtil;
import hik.business.bbg.appportal.utils.KeyboardUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.PHuiToast;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.upmservice.UPMApiService;
import hik.common.isms.upmservice.bean.UserAttr;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.List;

import retrofit2.Response;

import unnamed.ApiResponse;
import unnamed.ApiResponse2;
import unnamed.ApiClient;
import unnamed.SimpleTextWatcher;
import unnamed.AppLogger;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.NetworkUtils3;
import unnamed.TextValidator;

/**
 * 登录设置
 */

public class LoginSettingActivity extends BaseActivity implements android.view.View.OnClickListener {
    private static final String TAG = "LoginSettingActivity";
    /**
     * Intent extra key naming which screen opened this one. Its value, FROM_GUIDE or FROM_LOGIN,
     * decides whether a back button exists and whether leaving this screen must start
     * LoginActivity.
     */
    public static final String KEY_FROM = "KEY_FROM";
    public static final int FROM_GUIDE = 1; // 从首次指导页跳转
    public static final int FROM_LOGIN = 2; // 从登录页跳转

    /**
     * Request code shared by both paths that open CasPlatformActivity; onActivityResult reacts to
     * it only when the result code is 1.
     */
    public static final int RQ_CAS_PLATFORM = 1;
    /**
     * Overwritten in initData from the intent, which falls back to FROM_GUIDE when the extra is
     * missing.
     */
    public int from = FROM_GUIDE;
    private TextView mOkBtn = null;
    private EditText address_et;
    private EditText port_et;
    /**
     * Hold the last loaded or entered values: initData fills them from preferences, and
     * onOkBtnClick or gotoCasPlatformActivity overwrite them from the fields.
     */
    private String address;
    private String port;


    public ImageView app_logo, logo_thumbnail;
    public TextView app_logo_name, app_logo_name_thumbnail;
    public RelativeLayout layout_logo_normal, layout_logo_thumbnail;

    /**
     * The address and port that the saved platform name belongs to, set only when community mode
     * is on and a CAS_NAME is saved. Otherwise they stay null, so updateLayoutPlatformStatus never
     * finds a match and keeps the platform row hidden.
     */
    private String mOriginCascadeAddress, mOrginCascadePort;
    private RelativeLayout layout_platform;
    private TextView platform_name = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads from, address and port to
        // decide whether to skip this screen and how to fill the fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_login_set_activity);
        if (GuideRes.need_login_full_screen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AndroidBug5497Workaround.assistActivity(this);
        }

        initData();
        initView();

    }

    private void initData() {
        from = getIntent().getIntExtra(KEY_FROM, FROM_GUIDE);
        address = SharedPreferencesUtil.getValue(this, "ADDRESS", "");
        port = SharedPreferencesUtil.getValue(this, "PORT", "");
        LogUtil.d("address = " + address);
        LogUtil.d("port = " + port);
    }

    private void initView() {
        layout_platform = findViewById(R.id.layout_platform);
        layout_platform.setOnClickListener(this);
        platform_name = findViewById(R.id.platform_name);
        String name = SharedPreferencesUtil.getValue(this, "CAS_NAME", "");
        LogUtil.d("GuideRes.HEApp.community = " + GuideRes.HEApp.community);
        LogUtil.d("GuideRes.HEApp.community casName = " + name);
        // The platform row starts hidden unless community mode is on and a platform name was saved
        // earlier. In that case the loaded address and port are remembered as the pair that name
        // belongs to.
        if (GuideRes.HEApp.community && !name.isEmpty()) {
            layout_platform.setVisibility(View.VISIBLE);
            mOriginCascadeAddress = address;
            mOrginCascadePort = port;
            setPlatformName(name);
        }


        if (from == FROM_GUIDE) {
            //从引导页过来，不需要返回键
            findViewById(R.id.action_bar_title).setVisibility(View.GONE);
        } else {
            //从登录页过来，需要返回键
            findViewById(R.id.back_btn).setOnClickListener(view -> {
                KeyboardUtil.hideKeyboard(getCurrentFocus());
                finish();
            });

        }

        // A first-run visitor with a saved server skips this screen. In the FROM_GUIDE case
        // gotoLoginActivity already starts LoginActivity and finishes this activity.
        if (from == FROM_GUIDE && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(port)) {
            //从引导页过来，已经设置过服务器，直接去登录
            gotoLoginActivity();
            finish();

        }

        address_et = findViewById(R.id.address_et);
        port_et = findViewById(R.id.port_et);
        address_et.setText(address);
        port_et.setText(port);

        // Each edit of the address swaps the left icon and the underline tint between the empty
        // and filled looks. It then rechecks whether the platform row still applies to the entered
        // server.
        address_et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    changeEditDrawable(address_et, R.mipmap.bbg_appportal_address_icon2);
                    findViewById(R.id.address_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    changeEditDrawable(address_et, R.mipmap.bbg_appportal_address_icon);
                    findViewById(R.id.address_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }
                updateLayoutPlatformStatus();
            }
        });

        // Port edits only need the platform-row check, because the row depends on both fields.
        port_et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLayoutPlatformStatus();
            }
        });


        mOkBtn = findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(this);

        layout_logo_normal = findViewById(R.id.layout_logo_normal);
        layout_logo_thumbnail = findViewById(R.id.layout_logo_thumbnail);

        app_logo = findViewById(R.id.app_logo);
        app_logo.setImageResource(GuideRes.logo_img_res);

        logo_thumbnail = findViewById(R.id.app_logo_thumbnail);
        logo_thumbnail.setImageResource(GuideRes.logo_img_res);

        app_logo_name = findViewById(R.id.app_logo_name);
        app_logo_name_thumbnail = findViewById(R.id.app_logo_name_thumbnail);
        if (!TextUtils.isEmpty(GuideRes.logo_name_second)) {
            ((TextView) findViewById(R.id.app_logo_name_thumbnail_title))
                    .setText(GuideRes.logo_name_second);
            ((TextView) findViewById(R.id.app_logo_name_title))
                    .setText(GuideRes.logo_name_second);
        }
        if (GuideRes.logo_name != null) {
            app_logo_name.setText(GuideRes.logo_name);
            app_logo_name_thumbnail.setText(GuideRes.logo_name);
        }

        // When enabled, the large logo is swapped for the thumbnail while the soft keyboard is up
        // and restored when it hides.
        if (GuideRes.need_logo_thumbnail) {
            KeyboardUtil.registerKeyboardListener(this, isShow -> {
                if (isShow) {
                    layout_logo_normal.setVisibility(View.GONE);
                    layout_logo_thumbnail.setVisibility(View.VISIBLE);
                } else {
                    layout_logo_normal.setVisibility(View.VISIBLE);
                    layout_logo_thumbnail.setVisibility(View.GONE);
                }

            });
        }

    }

    /**
     * Replaces only the left compound drawable, sized to its minimum width and height. A field
     * without a left drawable is left unchanged, and the top, right and bottom drawables are
     * cleared.
     */
    public void changeEditDrawable(EditText editText, int src) {
        Drawable[] drawables = editText.getCompoundDrawables();

        if (drawables[0] == null) {//在没有时，设置则不会显示
            return;
        }
        Drawable drawableLeft = getResources().getDrawable(src);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        editText.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * Disabled while the platform request runs so OK cannot start a second request; both outcomes
     * of that request re-enable it.
     */
    private void setOKBtnEnable(boolean enable) {
        mOkBtn.setEnabled(enable);
        if (enable) {
            mOkBtn.setText(getString(R.string.isms_portal_confirm));
        } else {
            mOkBtn.setText(getString(R.string.isms_portal_confirm));
        }
    }

    /**
     * 更新 选择 CAS平台 的布局状态
     */
    private void updateLayoutPlatformStatus() {
        // Outside community mode the row is hidden whatever the fields hold.
        if (!GuideRes.HEApp.community) {
            layout_platform.setVisibility(View.GONE);
            return;
        }
        String address = address_et.getEditableText().toString();
        String port = port_et.getEditableText().toString();
        // Example: a platform saved for address A and port 8443; typing 8444 hides the row, and
        // changing back to 8443 shows it again with the saved name. equals is called on the
        // entered text because the origin values may be null.
        if (address.equals(mOriginCascadeAddress) && port.equals(mOrginCascadePort)) {
            layout_platform.setVisibility(View.VISIBLE);
            setPlatformName(null);
        } else {
            layout_platform.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_platform) {
            gotoCasPlatformActivity();
        } else if (R.id.ok_btn == view.getId()) {
            onOkBtnClick();
        }
    }


    /**
     * In the FROM_GUIDE case LoginActivity is started before finishing; in the FROM_LOGIN case
     * finishing alone returns to the screen that opened this one.
     */
    private void gotoLoginActivity() {
        KeyboardUtil.hideKeyboard(getCurrentFocus());
        if (from == FROM_GUIDE) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }


    private void onOkBtnClick() {
        // Repeated taps inside the interval given to FastClickUtil are dropped, so a double tap
        // cannot save twice or start two requests.
        if (FastClickUtil.isFastClick(500)) { //防重复点击
            return;
        }

        address = address_et.getText().toString();
        port = port_et.getText().toString();

        // Whitespace-only input counts as empty, but the untrimmed text is what gets validated and
        // saved.
        if (TextUtils.isEmpty(address.trim()) || TextUtils.isEmpty(port.trim())) {
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_login_ip_port_empty), 0);
            return;
        }


        // The address must pass both BBGUtils checks; failing either one shows the address error
        // and nothing is saved.
        if (!BBGUtils.isServerIP(address) || !BBGUtils.isServerIP2(address)) {
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_server_address_error), 0);
            return;
        }

        // Only ports 1 to 65535 are accepted: "8080" passes, while "0", "65536" or text that
        // yields the -1 fallback reach the port-format error. The logged flag is true for a
        // rejected port.
        int intPort = BBGUtils.toInt(port, -1);
        LogUtil.d(port + " intPort-> " + intPort + " matches " + (intPort <= 0 || intPort > 65535));
        if (intPort > 0 && intPort <= 65535) {
            // Saved to preferences for later launches and to static fields read elsewhere in this
            // run. This happens before any network check, so an unreachable server is still saved.
            SharedPreferencesUtil.putValue(this, "ADDRESS", address);
            SharedPreferencesUtil.putValue(this, "PORT", port);
            PortalConstant.PortalEvent.LoginModeValue.address = address;
            PortalConstant.PortalEvent.LoginModeValue.port = port;
            GuideRes.HEApp.proxy_addr = address;
            GuideRes.HEApp.proxy_port = port;
            if (GuideRes.HEApp.community) {
                // A visible row means the fields still match the server of the saved platform, so
                // the cascade probe is skipped.
                if (layout_platform.getVisibility() == View.VISIBLE) {
                    gotoLoginActivity();
                } else {
                    getPlatformData();
                }
            } else {
                gotoLoginActivity();
            }

        } else {
            PHuiToast.showStaticToast(this, getString(R.string.isms_portal_server_port_format_error), 0);
            return;
        }
    }

    /**
     * Without a network connection a toast is shown and the OK button stays enabled, since
     * disabling happens only after this check.
     */
    private void getPlatformData() {
        if (!NetworkUtils3.isNetworkConnected()) {
            showToast("无可用网络");
            return;
        }

        showWaitHUI(null);
        setOKBtnEnable(false);

        // Resolves a reachable base URL, builds a CnasApi client on it and calls checkPlatforms
        // synchronously. A failure of that call is swallowed and counts as not cascaded, whereas a
        // failure inside getLoginAddress reaches onError.
        getLoginAddress(true)
                .map(url -> ApiClient.getInstance().create(CnasApi.class, url))
                .map(api -> {
                    Response<ApiResponse2<List<ResponseSubPlatform.DataBean>>> execute = null;
                    try {
                        execute = api.checkPlatforms().execute();
                    } catch (Exception ignored) {
                    }
                    boolean isCascade = false;
                    if (execute != null) {
                        ApiResponse2<List<ResponseSubPlatform.DataBean>> res = execute.body();
                        // Cascade needs a successful HTTP response whose body has a non-empty data
                        // list; an empty list means a plain server.
                        if (execute.isSuccessful() && res != null && !CollectionUtils.isEmpty(res.getData())) {
                            isCascade = true;
                        }
                    }
                    return isCascade;
                })
                .compose(Transformers.singleSchedulers())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose the request and stop its callbacks from
                        // touching a destroyed activity.
                        mPlatformDisposable = d;
                    }

                    @Override
                    public void onSuccess(Boolean isCascade) {
                        hideWait();
                        String address = SharedPreferencesUtil.getValue(LoginSettingActivity.this, "ADDRESS", "");
                        String port = SharedPreferencesUtil.getValue(LoginSettingActivity.this, "PORT", "");

                        if (isCascade) {
                            // Marks that the picker was opened from OK. The platform row was
                            // hidden on this path, so the saved name does not match the entered
                            // server and is cleared.
                            clickWidgetTag = 0;
                            Intent i = new Intent(LoginSettingActivity.this, CasPlatformActivity.class);
                            startActivityForResult(i, RQ_CAS_PLATFORM);
                            SharedPreferencesUtil.putValue(LoginSettingActivity.this, "CAS_NAME", "");
                        } else {
                            // A server without cascade platforms clears the saved name and both
                            // cascade flags before continuing to login.
                            SharedPreferencesUtil.putValue(LoginSettingActivity.this, "CAS_NAME", "");
                            SharedPreferencesUtil.putValue(LoginSettingActivity.this, "IS_CASCADE", false);
                            GuideRes.HEApp.is_cascade = false;
                            gotoLoginActivity();
                        }
                        setOKBtnEnable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.error(TAG, "getPlatformData", e);
                        hideWait();
                        showToast(getString(R.string.isms_portal_connect_failed_check_ip));
                        setOKBtnEnable(true);
                    }
                });
    }

    /**
     * 0 when CasPlatformActivity was opened after the OK probe, 1 when it was opened by tapping
     * the platform row; onActivityResult reads it.
     */
    int clickWidgetTag = 0;

    private Disposable mPlatformDisposable;

    @Override
    public void onDestroy() {
        if (mPlatformDisposable != null) {
            mPlatformDisposable.dispose();
        }
        super.onDestroy();
    }

    // 进入联动目录
    private void gotoCasPlatformActivity() {
        // Unlike onOkBtnClick, only emptiness is checked here. The untrimmed text is saved and
        // published to the same static fields before the picker opens.
        address = address_et.getText().toString();
        port = port_et.getText().toString();
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(port)) {
            Toast.makeText(this, getString(R.string.isms_portal_login_ip_port_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferencesUtil.putValue(this, "ADDRESS", address);
        SharedPreferencesUtil.putValue(this, "PORT", port);
        PortalConstant.PortalEvent.LoginModeValue.address = address;
        PortalConstant.PortalEvent.LoginModeValue.port = port;
        GuideRes.HEApp.proxy_addr = address;
        GuideRes.HEApp.proxy_port = port;
        clickWidgetTag = 1;
        Intent i = new Intent(this, CasPlatformActivity.class);
        startActivityForResult(i, RQ_CAS_PLATFORM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is the only one handled: the row shows the newly saved name and the screen
        // is left through gotoLoginActivity. When the picker was opened from OK, finish is also
        // requested before that.
        if (requestCode == RQ_CAS_PLATFORM && resultCode == 1) {
            setPlatformName(null);
            if (clickWidgetTag == 0) {
                finish();
            }
            gotoLoginActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty or null name falls back to the saved CAS_NAME, so callers pass null to show
     * whatever the picker stored.
     */
    private void setPlatformName(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            name = SharedPreferencesUtil.getValue(this, "CAS_NAME", "");
        }
        String cas_data = SharedPreferencesUtil.getValue(this, "CAS_GSON", "");
        platform_name.setText(name);
    }


    /**
     * Blocks on up to two network calls, so it must not run on the main thread. It tries https
     * first and falls back to http, writing the chosen scheme to PROXY_SCHEME and GuideRes.
     */
    @Deprecated
    @WorkerThread
    public static String getURL(Context context) {
        String address = SharedPreferencesUtil.getValue(context, "ADDRESS", "");
        String port = SharedPreferencesUtil.getValue(context, "PORT", "");

        GuideRes.HEApp.proxy_scheme = "https";
        String subURL = "https://" + address + ":" + port;
        SharedPreferencesUtil.putValue(context, "PROXY_SCHEME", "https");
        String loginAPIUrl = subURL;
        ApiResponse2 res = null;
        try {
            Response<ApiResponse2<List<ResponseSubPlatform.DataBean>>> execute = ApiClient.getInstance().create(CnasApi.class, loginAPIUrl).checkPlatforms().execute();

            res = ApiResponse2.fromResponse(execute);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (res == null || !res.isSuccess()) {
            subURL = "http://" + address + ":" + port;
            GuideRes.HEApp.proxy_scheme = "http";
            SharedPreferencesUtil.putValue(context, "PROXY_SCHEME", "http");
            loginAPIUrl = subURL;
            try {
                Response<ApiResponse2<List<ResponseSubPlatform.DataBean>>> execute = ApiClient.getInstance().create(CnasApi.class, loginAPIUrl).checkPlatforms().execute();
                res = ApiResponse2.fromResponse(execute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When neither scheme answers, community and cascade are switched off. The returned URL
        // has no trailing slash, unlike the one from getLoginAddress.
        if (res == null || !res.isSuccess()) {
            GuideRes.HEApp.community = false;
            GuideRes.HEApp.is_cascade = false;
            SharedPreferencesUtil.putValue(context, "IS_CASCADE", false);
        }

        return subURL;
    }

    public static Single<String> getLoginAddress(boolean isGetCasUrl) {
        // defer reads the preferences at each subscription rather than when the Single is built,
        // so a retry sees the latest saved server.
        return Single.defer(() -> {
            Context context = HiFrameworkApplication.getInstance();
            String address = SharedPreferencesUtil.getValue(
                    context, "ADDRESS", "");
            String port = SharedPreferencesUtil.getValue(
                    context, "PORT", "");

            // A missing scheme defaults to https, and the value is copied into GuideRes before any
            // validation.
            String proxy_scheme = SharedPreferencesUtil.getValue(
                    context, "PROXY_SCHEME", "https");
            GuideRes.HEApp.proxy_scheme = proxy_scheme;

            if (!BBGUtils.isServerIP(address) || !BBGUtils.isServerIP2(address)) {
                return Single.error(new Throwable("请输入合法地址"));
            }

            // Each validation error ends the chain before any request is made.
            if (!TextValidator.isValidPort(port)) {
                return Single.error(new Throwable("请输入合法端口"));
            }

            if (!"http".equals(proxy_scheme) && !"https".equals(proxy_scheme)) {
                return Single.error(new Throwable("仅支持http和https协议"));
            }

            // 拼接完整地址
            if (!isGetCasUrl) {
                // The port is a String, so MessageFormat inserts it as is; an int argument would
                // be grouped, for example 8,080.
                String loginAPIUrl = MessageFormat.format("{0}://{1}:{2}/", proxy_scheme, address, port);
                return Single.just(loginAPIUrl);
            }

            // 暂时关闭级联标记，通过 isupm 接口探测地址是否可用
            boolean temp = GuideRes.HEApp.is_cascade;
            GuideRes.HEApp.is_cascade = false;
            String loginAPIUrl = MessageFormat.format("{0}://{1}:{2}/isupm/", proxy_scheme, address, port);
            Response<ApiResponse<UserAttr>> execute = null;
            try {
                // The user-type request is used only as a reachability probe for the isupm path.
                execute = ApiClient.getInstance().create(UPMApiService.class, loginAPIUrl).userType("admin").execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (execute == null || !execute.isSuccessful()) {
                // 兼容性处理，假如输入的地址错了http/https，这里加上切换，防止请求不通
                String newProxy = TextUtils.equals(proxy_scheme, "https") ? "http" : "https";
                SharedPreferencesUtil.putValue(context, "PROXY_SCHEME", newProxy);
                GuideRes.HEApp.proxy_scheme = newProxy;

                loginAPIUrl = MessageFormat.format("{0}://{1}:{2}/isupm/", newProxy, address, port);
                try {
                    execute = ApiClient.getInstance().create(UPMApiService.class, loginAPIUrl).userType("admin").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Restored on both paths, so callers see the original cascade flag whether the probe
            // passed or failed.
            GuideRes.HEApp.is_cascade = temp;
            if (execute == null || !execute.isSuccessful()) {
                // Both schemes failed; the message is empty, so subscribers such as
                // getPlatformData show their own text.
                return Single.error(new Throwable(""));
            }

            return Single.just(loginAPIUrl.replace("isupm/", ""));
        });
    }
}
