/*
 * Runs the change-password screen. It reads the modify id, user name and old password from the
 * launching intent, wires three password fields to a submit button and a four-bar strength meter,
 * and sends the change to the UPM control. Every keystroke in any field decides again whether
 * submit is enabled, and keystrokes in the new-password field also recolour the bars. On submit a
 * chain of local checks runs; only if all pass does a waiting dialog open and the request go out
 * with the saved server address and port. Success clears the auto-login ticket, sets result code
 * 100 and closes the screen, while a rejected old password brings its field back.
 */
package hik.business.bbg.appportal.login.account;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.APPPortalApplication;
import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.login.helper.ErrorDescUtils;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.KeyboardUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.ProgressDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.common.isms.upmservice.UPMDataSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PasswordStrength;
import unnamed.StatusBarHelper;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set just before finishing after a successful change; the KEY_ constants are the
     * intent extra names read in initData.
     */
    public static final int RES_CODE_CHANGE_SUCCESS = 100;
    public static final String KEY_MID = "modify_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_OLD_PWD = "old_password";

    private TextView mSubmitBtn;
    private EditText mNewPwdEdt;
    private EditText mConfirmPwdEdt;
    EditText mOldPwdEdt;
    private TextView mPwdLevelView;
    private Dialog mProgressDialog;
    private Dialog mTipDialog;

    /**
     * True when the intent carried a modify id; the old password then comes from the caller and
     * its field is hidden.
     */
    private boolean isFormLoginActivity = false;
    private String oldPasswordFromLogin = "";
    /**
     * Last level PasswordStrength gave for the new password, or -1 while that field is empty.
     */
    private int pwdLevel = 0;

    private String modifyId = "";

    private String userName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.applyStatusBar(this);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings; the version check
        // only matters below API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.bbg_appportal_change_password_activity);

        // initData must run before initView, because initView reads isFormLoginActivity and
        // oldPasswordFromLogin.
        initData();

        initView();
    }

    private void initData() {
        // getStringExtra returns null for a missing extra, so these fields lose their "" defaults
        // when the caller omits a key.
        modifyId = getIntent().getStringExtra(KEY_MID);
        userName = getIntent().getStringExtra(KEY_USER_NAME);
        oldPasswordFromLogin = getIntent().getStringExtra(KEY_OLD_PWD);

        // Only the presence of a modify id picks the login flow; an old password passed without
        // one is ignored and its field stays visible.
        if (modifyId != null) {
            isFormLoginActivity = true;
        }
    }

    protected void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        mSubmitBtn = findViewById(R.id.pwd_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        // Starts disabled; updateSubmitBtnState enables it once all three fields hold text.
        mSubmitBtn.setEnabled(false);
        mPwdLevelView = findViewById(R.id.pwd_level_tip_view);

        // The bar views must be found before the watchers exist, since the new-password watcher
        // calls setLevelVisibility on them.
        findLevelView();
        initEditText();

        // Watchers are already attached, so this setText triggers updateSubmitBtnState; with the
        // other two fields still empty the button stays disabled. The hidden field still counts
        // toward enabling submit and supplies oldPwd on submit.
        if (isFormLoginActivity) {
            mOldPwdEdt.setText(oldPasswordFromLogin);
            ((RelativeLayout) findViewById(R.id.layout_old_password)).setVisibility(View.GONE);
        }
    }

    private void initEditText() {
        mOldPwdEdt = findViewById(R.id.account_old_pwd_view);
        // Each watcher acts in onTextChanged only; the other two callbacks are left empty.
        mOldPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        mNewPwdEdt = findViewById(R.id.account_new_pwd_view);
        mNewPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitBtnState();
                // Strength is computed from the whole current text on every change.
                updatePwdLevelTip(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        mConfirmPwdEdt = findViewById(R.id.account_confirm_pwd_view);
        mConfirmPwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * The four strength bars, coloured from left to right by setLevelVisibility.
     */
    View level1;
    View level2;
    View level3;
    View level4;

    /**
     * init level view
     */
    private void findLevelView() {
        level1 = this.findViewById(R.id.pwd_level1);
        level2 = this.findViewById(R.id.pwd_level2);
        level3 = this.findViewById(R.id.pwd_level3);
        level4 = this.findViewById(R.id.pwd_level4);
        // -1 draws all four bars in the neutral grey before any input.
        setLevelVisibility(-1);
    }

    private void updatePwdLevelTip(CharSequence cs) {
        // The level is still computed for empty text and then replaced by -1, so an empty field
        // always shows grey bars.
        pwdLevel = PasswordStrength.getLevel(userName, cs.toString());
        if (cs.toString().isEmpty()) {
            pwdLevel = -1;
        }
        setLevelVisibility(pwdLevel);
    }


    /**
     * colour the level bars for the given password level (-1 for an empty password)
     */
    private void setLevelVisibility(int level) {
        // Each call first makes all bars visible and grey, so a level only needs to colour its own
        // bars, and a value outside 0 to 3 leaves all four grey. Example: level 2 colours bars 1
        // to 3 red, orange and yellow and leaves bar 4 grey.
        level1.setVisibility(View.VISIBLE);
        level2.setVisibility(View.VISIBLE);
        level3.setVisibility(View.VISIBLE);
        level4.setVisibility(View.VISIBLE);

        level1.setBackgroundColor(Color.parseColor("#1F000000"));
        level2.setBackgroundColor(Color.parseColor("#1F000000"));
        level3.setBackgroundColor(Color.parseColor("#1F000000"));
        level4.setBackgroundColor(Color.parseColor("#1F000000"));

        if (level == -1) {
            level1.setBackgroundColor(Color.parseColor("#1F000000"));
            level2.setBackgroundColor(Color.parseColor("#1F000000"));
            level3.setBackgroundColor(Color.parseColor("#1F000000"));
            level4.setBackgroundColor(Color.parseColor("#1F000000"));
        }
        if (level == 0) {   //very danger
            level1.setBackgroundColor(Color.parseColor("#FA3239"));
        }
        if (level == 1) {    //danger
            level1.setBackgroundColor(Color.parseColor("#FA3239"));
            level2.setBackgroundColor(Color.parseColor("#FF952C"));
        }
        if (level == 2) {    //safe
            level1.setBackgroundColor(Color.parseColor("#FA3239"));
            level2.setBackgroundColor(Color.parseColor("#FF952C"));
            level3.setBackgroundColor(Color.parseColor("#FFCC00"));
        }
        if (level == 3) {    //very safe
            level1.setBackgroundColor(Color.parseColor("#FA3239"));
            level2.setBackgroundColor(Color.parseColor("#FF952C"));
            level3.setBackgroundColor(Color.parseColor("#FFCC00"));
            level4.setBackgroundColor(Color.parseColor("#02BF0F"));
        }
    }

    private void updateSubmitBtnState() {
        int oldPwdLength = mOldPwdEdt.getText().toString().length();
        int newPwdLength = mNewPwdEdt.getText().toString().length();
        int confPwdLength = mConfirmPwdEdt.getText().toString().length();

        // Only emptiness is tested here; the content rules are applied in onChangePwdSubmitClick.
        if (oldPwdLength == 0 || newPwdLength == 0 || confPwdLength == 0) {
            mSubmitBtn.setEnabled(false);
        } else {
            mSubmitBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The network check comes before the id dispatch. With no network, every click except the
        // back button shows the toast and does nothing else.
        int type = AppUtil.getNetWorkType(this);
        if (type == AppUtil.NONE_NET && v.getId() != R.id.back_btn) {
            Toast.makeText(this, getString(R.string.isms_portal_bad_network), Toast.LENGTH_SHORT).show();
            return;
        }

        int id = v.getId();
        // A disabled view gets no clicks, so submit only reaches this point with all three fields
        // non-empty.
        if (id == R.id.pwd_submit_btn) {
            onChangePwdSubmitClick();
            return;
        }

        if (id == R.id.back_btn) {
            KeyboardUtil.hideKeyboard(getCurrentFocus());
            finish();
            return;
        }
    }

    private void onChangePwdSubmitClick() {
        String oldPwd = mOldPwdEdt.getText().toString();
        String newPwd = mNewPwdEdt.getText().toString();
        String confNewPwd = mConfirmPwdEdt.getText().toString();

        // The checks run in this order and stop at the first failure, so one toast is shown per
        // click. Example: a new password that differs from its confirmation and is also too short
        // reports the mismatch, not the length.
        if (!newPwd.equals(confNewPwd)) {
            showTipDialog(getString(R.string.isms_portal_error_passowrd_inconformity));
            return;
        }

        if (PasswordStrength.isIllegal(newPwd)) {
            showTipDialog(getString(R.string.isms_portal_error_passowrd_illegal));
            return;
        }

        // A level of 0 is refused here, whatever minimum GuideRes sets.
        if (PasswordStrength.getLevel(userName, newPwd) == 0) {
            showTipDialog(getString(R.string.isms_portal_error_user_passowrd_same));
            return;
        }

        // GuideRes.password_level is the lowest level accepted; a new password scoring 1 against a
        // required 2 is refused.
        if (GuideRes.password_level > PasswordStrength.getLevel(userName, newPwd)) {
            showTipDialog(getString(R.string.isms_portal_error_passowrd_level));
            return;
        }

        if (oldPwd.equals(newPwd)) {
            showTipDialog(getString(R.string.isms_portal_error_passowrd_same));
            return;
        }

        // Helper.isLengthIllegal returns true when the length is 8 to 20, so != true means null,
        // empty or outside that range. Example: a 7-character old password stops here.
        if (Helper.isLengthIllegal(oldPwd) != true) {
            showTipDialog(getString(R.string.isms_portal_error_old_passowrd_length));
            return;
        }
        if (Helper.isLengthIllegal(newPwd) != true) {
            showTipDialog(getString(R.string.isms_portal_error_now_passowrd_length));
            return;
        }
        if (Helper.isLengthIllegal(confNewPwd) != true) {
            showTipDialog(getString(R.string.isms_portal_error_now_passowrd_length));
            return;
        }

        // The waiting dialog opens only after every local check passed; both callbacks dismiss it.
        showWaitingDialog();

        // Server address and port come from shared preferences, each "" when nothing is stored.
        String address = SharedPreferencesUtil.getValue(ChangePwdActivity.this, "ADDRESS", "");
        String port = SharedPreferencesUtil.getValue(ChangePwdActivity.this, "PORT", "");

        APPPortalApplication.getUPMControl().modifyPassword(oldPwd, newPwd, modifyId, address, port, new UPMDataSource.UPMInfoCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                Toast.makeText(ChangePwdActivity.this, getString(R.string.isms_portal_change_success), Toast.LENGTH_SHORT).show();
                hideWaitingDialog();
                KeyboardUtil.hideKeyboard(getCurrentFocus());
                // After 600 ms the stored auto-login ticket is emptied, result 100 is set and the
                // screen closes, so the caller receives RES_CODE_CHANGE_SUCCESS.
                new Handler().postDelayed(() -> {
                    SharedPreferencesUtil.putValue(ChangePwdActivity.this, "AUTO_LOGIN_TICKET", "");
                    setResult(RES_CODE_CHANGE_SUCCESS);
                    ChangePwdActivity.this.finish();
                }, 600);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(ChangePwdActivity.this, "" + ErrorDescUtils.getModifyPasswordDescWithErrorCode(errorCode), Toast.LENGTH_SHORT).show();
                // the old password was rejected by the server
                if (errorCode == 112201751) {
                    // Clearing the field disables submit through its watcher until the old
                    // password is typed again, and showing the layout makes the field reachable
                    // when the login flow had hidden it.
                    mOldPwdEdt.setText("");
                    ((RelativeLayout) findViewById(R.id.layout_old_password)).setVisibility(View.VISIBLE);
                }
                // The waiting dialog is dismissed on every error code, including the one above.
                hideWaitingDialog();
            }
        });
    }

    /**
     * Each call creates a new dialog and replaces mProgressDialog, so hideWaitingDialog dismisses
     * only the most recent one.
     */
    public void showWaitingDialog() {
        mProgressDialog = ProgressDialog.createWhiteDialog(ChangePwdActivity.this, getString(R.string.isms_portal_submitting_password));
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideWaitingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void showTipDialog(int resStr) {
        showTipDialog(this.getString(resStr));
    }

    /**
     * Tips appear as short toasts.
     */
    private void showTipDialog(String str) {
        Toast.makeText(ChangePwdActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when str holds any of the bracketed characters: replaceAll strips them, so any
     * length change means one was present. Example: "ab%c" shrinks from 4 to 3 and gives true.
     */
    private boolean isContainsRegEx(String str) {
        String regEx = "[\\\\/:*&?\"<|'%>]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String afterReplace = m.replaceAll("");
        return str.length() != afterReplace.length();
    }
}
