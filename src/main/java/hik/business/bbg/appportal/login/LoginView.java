/*
 * Wraps the login screen's views for one activity. findViewById must run first: it looks up every
 * view field, hooks text watchers that switch each input's icon and underline shade between empty
 * and filled, and wires the password show/hide toggle and the logo swap on keyboard changes. The
 * show methods then choose which input rows are visible for account, account-with-code or phone
 * login. The is*Valid methods run an ordered chain of checks that share the key field and report
 * the first failure as a code, whose message is read through getDesc. Login progress, the SMS
 * countdown and error colouring are separate calls for the caller to drive.
 */
package hik.business.bbg.appportal.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.utils.KeyboardUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.PHuiToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor's activity supplies strings, drawables and preferences, while the listeners
 * registered in findViewById look up underline views through that method's own activity argument.
 */
public class LoginView {
    private Activity activity;
    /**
     * Message for each failure code that has occurred; entries are overwritten, never removed, so
     * a code keeps its last message.
     */
    private Map<Integer, String> descMap = new HashMap<>();
    /**
     * Result of the current validation chain: 0 while every check has passed, otherwise the code
     * of the first failed check (1 user name, 2 password, 3 address or port, 4 phone number, 5 SMS
     * code, 6 verify code).
     */
    int key = 0;

    public LoginView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for 0 or for any code no check has set yet, since only nonzero codes are ever
     * stored.
     */
    public String getDesc(int key) {
        return descMap.get(key);
    }

    /**
     * 账号编辑校验 account user_name and password
     * return error key
     */
    public int isAccountEditValid() {
        // Resetting to 0 lets the chain run; each check returns at once when key is already
        // nonzero, so with both user name and password empty the result is 1, not 2.
        key = 0;
        checkUserNameEt();
        checkPasswordEt();
        checkAddressEt();
        return key;
    }

    /**
     * 账号编辑校验 verify user_name and password
     * return error key
     */
    public int isAccountVerifyEditValid() {
        // The verify code is checked before the stored address, so an empty code yields 6 even if
        // address or port are missing too.
        key = 0;
        checkUserNameEt();
        checkPasswordEt();
        checkVerifyEt();
        checkAddressEt();
        return key;
    }

    /**
     * 获取验证码编辑校验 get sms
     * return error key
     */
    public int isGetSMSEditValid() {
        // Only the phone number and the stored address are needed to request an SMS code.
        key = 0;
        checkPhoneNoEt();
        checkAddressEt();
        return key;
    }

    /**
     * 登陆编辑校验 sms login
     * return error key
     */
    public int isSmsLoginEditValid() {
        key = 0;
        checkPhoneNoEt();
        checkSMSEt();
        checkAddressEt();
        return key;
    }

    /**
     * Trims before testing, so a name made only of spaces fails with code 1.
     */
    private void checkUserNameEt() {
        if (key != 0)
            return;
        if (user_name_et.getText().toString().trim().isEmpty()) {
            key = 1;
            descMap.put(key, activity.getString(R.string.isms_portal_login_name_empty));
        }
    }

    private void checkPasswordEt() {
        if (key != 0)
            return;
        // Not trimmed, so a password of spaces passes this check.
        if (password_et.getText().toString().isEmpty()) {
            key = 2;
            descMap.put(key, activity.getString(R.string.isms_portal_login_password_empty));
        }
    }

    private void checkAddressEt() {
        if (key != 0)
            return;
        // Address and port come from shared preferences, not from any field on this screen; either
        // one empty or absent gives code 3.
        String address = SharedPreferencesUtil.getValue(activity, "ADDRESS", "");
        String port = SharedPreferencesUtil.getValue(activity, "PORT", "");
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(port)) {
            key = 3;
            descMap.put(key, activity.getString(R.string.isms_portal_login_ip_port_empty));
        }
    }

    private void checkPhoneNoEt() {
        if (key != 0)
            return;
        if (phone_no_et.getText().toString().isEmpty()) {
            key = 4;
            descMap.put(key, activity.getString(R.string.isms_portal_login_phone_number_empty));
        }
    }

    private void checkSMSEt() {
        if (key != 0)
            return;
        if (sms_verify_et.getText().toString().isEmpty()) {
            key = 5;
            descMap.put(key, activity.getString(R.string.isms_portal_login_phone_verify_code_empty));
        }
    }

    private void checkVerifyEt() {
        if (key != 0)
            return;
        if (verify_et.getText().toString().isEmpty()) {
            key = 6;
            descMap.put(key, activity.getString(R.string.isms_portal_login_verify_code_empty));
        }

    }

    /**
     * 改变EditText左边图标
     */
    public void changeEditDrawable(EditText et, int res) {
        // Fields with no left drawable are left untouched, so only a field that already shows a
        // left icon gets it swapped.
        if (et.getCompoundDrawables()[0] == null)
            return;
        Drawable drawable = activity.getResources().getDrawable(res);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
        et.setCompoundDrawables(drawable, null, null, null); // 画在左边
    }


    /**
     * Must run before any other method here, because the view fields stay null until this assigns
     * them; each call also adds new watchers, so calling it twice would run every watcher twice.
     */
    public void findViewById(Activity activity) {

        mScrollView = activity.findViewById(R.id.scroll_content);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setHorizontalScrollBarEnabled(false);

        mRelativeLayout = activity.findViewById(R.id.login_layout);
        layout_user_name = activity.findViewById(R.id.layout_user_name);
        user_name_et = activity.findViewById(R.id.user_name_et);

        user_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing into the user name clears any red error colour set by setEditError; the
                // password and SMS watchers do not do this.
                setEditNormal(user_name_et);
                // Empty text gets the second icon variant and a fainter underline (alpha 0x1F);
                // any text switches to the main icon and a darker underline (alpha 0x66).
                if (TextUtils.isEmpty(s)) {
                    changeEditDrawable(user_name_et, R.mipmap.bbg_appportal_user_name_icon2);
                    activity.findViewById(R.id.user_name_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    changeEditDrawable(user_name_et, R.mipmap.bbg_appportal_user_name_icon);
                    activity.findViewById(R.id.user_name_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout_password = activity.findViewById(R.id.layout_password);
        password_et = activity.findViewById(R.id.password_et);
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    changeEditDrawable(password_et, R.mipmap.bbg_appportal_passowrd_icon2);
                    activity.findViewById(R.id.password_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    changeEditDrawable(password_et, R.mipmap.bbg_appportal_passowrd_icon);
                    activity.findViewById(R.id.password_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final ImageView iv_show_pwd = activity.findViewById(R.id.iv_show_pwd);
        iv_show_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state tracks visibility: selected means the password is
                // shown as plain text, unselected means it is masked.
                if (iv_show_pwd.isSelected()) {
                    iv_show_pwd.setSelected(false);

                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // The cursor goes to the trimmed length, so for "ab  " it lands at 2, before
                    // the trailing spaces; the trimmed length never exceeds the text length, so
                    // the position stays in range.
                    password_et.setSelection(password_et.getText().toString().trim().length());//设置光标位置
                } else {
                    iv_show_pwd.setSelected(true);
                    password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password_et.setSelection(password_et.getText().toString().trim().length());//设置光标位置
                }

            }
        });

        layout_verify = activity.findViewById(R.id.layout_verify);
        verify_et = activity.findViewById(R.id.verify_et);
        verify_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditNormal(verify_et);
                if (TextUtils.isEmpty(s)) {
                    changeEditDrawable(verify_et, R.mipmap.bbg_appportal_verify_icon2);
                    activity.findViewById(R.id.verify_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    changeEditDrawable(verify_et, R.mipmap.bbg_appportal_verify_icon);
                    activity.findViewById(R.id.verify_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout_phone_no = activity.findViewById(R.id.layout_phone_no);
        phone_no_et = activity.findViewById(R.id.phone_no_et);

        phone_no_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditNormal(phone_no_et);
                if (TextUtils.isEmpty(s)) {
                    changeEditDrawable(phone_no_et, R.mipmap.bbg_appportal_phone_no_icon2);
                    activity.findViewById(R.id.phone_no_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    changeEditDrawable(phone_no_et, R.mipmap.bbg_appportal_phone_no_icon);
                    activity.findViewById(R.id.phone_no_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout_sms_verify = activity.findViewById(R.id.layout_sms_verify);
        sms_verify_et = activity.findViewById(R.id.sms_verify_et);
        // This button is later driven by setGetSmsBtnEnable and updateGetSmsBtnTick.
        get_sms_verify_btn = activity.findViewById(R.id.get_sms_verify_btn);
        verify_view = activity.findViewById(R.id.verify_view);
        sms_verify_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    changeEditDrawable(sms_verify_et, R.mipmap.bbg_appportal_verify_icon2);
                    activity.findViewById(R.id.sms_verify_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    changeEditDrawable(sms_verify_et, R.mipmap.bbg_appportal_verify_icon);
                    activity.findViewById(R.id.sms_verify_et_line).setBackgroundColor(Color.parseColor("#66000000"));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        login_btn = activity.findViewById(R.id.login_btn);
        LinearLayout ll_user_agreement = activity.findViewById(R.id.ll_user_agreement);
        user_agreement = activity.findViewById(R.id.tv_user_agreement);
        privacy_policy = activity.findViewById(R.id.tv_privacy_policy);
        // The agreement row is made visible only when GuideRes enables it, otherwise its
        // visibility stays as the layout sets it; inside it, the privacy link and its joining text
        // are hidden when the privacy policy is off.
        if (GuideRes.UserAgreement.isShow) {
            ll_user_agreement.setVisibility(View.VISIBLE);
            if (!GuideRes.UserAgreement.show_privacy_policy) {
                activity.findViewById(R.id.tv_and).setVisibility(View.GONE);
                privacy_policy.setVisibility(View.GONE);
            }
        }
        change_login_btn = activity.findViewById(R.id.change_login_btn);
        finger_login_btn = activity.findViewById(R.id.finger_login_btn);
        setting_btn = activity.findViewById(R.id.setting_btn);

        //第一界面
        layout_logo_normal = activity.findViewById(R.id.layout_logo_normal);
        layout_logo_thumbnail = activity.findViewById(R.id.layout_logo_thumbnail);
        // logo
        app_logo = activity.findViewById(R.id.app_logo);
        // Both logo sizes share one image resource from GuideRes.
        app_logo.setImageResource(GuideRes.logo_img_res);
        logo_thumbnail = activity.findViewById(R.id.app_logo_thumbnail);
        logo_thumbnail.setImageResource(GuideRes.logo_img_res);
        // logo text
        app_logo_name = activity.findViewById(R.id.app_logo_name);
        app_logo_name_thumbnail = activity.findViewById(R.id.app_logo_name_thumbnail);
        LogUtil.d("GuideRes.logo_name_res " + GuideRes.logo_name);
        // The secondary title is set on both logo variants only when it is non-empty; otherwise
        // the layout's text stays.
        if (!TextUtils.isEmpty(GuideRes.logo_name_second)) {
            ((TextView) activity.findViewById(R.id.app_logo_name_thumbnail_title)).setText(GuideRes.logo_name_second);
            ((TextView) activity.findViewById(R.id.app_logo_name_title)).setText(GuideRes.logo_name_second);
        }

        // A null name keeps the layout's own text in both views.
        if (GuideRes.logo_name != null) {
            app_logo_name.setText(GuideRes.logo_name);
            app_logo_name_thumbnail.setText(GuideRes.logo_name);
        }

        //软键盘显示时隐藏头部图片信息
        if (GuideRes.need_logo_thumbnail) {
            // With the keyboard up, the full logo header is swapped for the thumbnail, and swapped
            // back when it hides; without the flag neither header is toggled here.
            KeyboardUtil.registerKeyboardListener(activity, isKeyboardShown -> {
                if (isKeyboardShown) {
                    layout_logo_normal.setVisibility(View.GONE);
                    layout_logo_thumbnail.setVisibility(View.VISIBLE);
                } else {
                    layout_logo_normal.setVisibility(View.VISIBLE);
                    layout_logo_thumbnail.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setSPDataToView(Context mContext) {
        // Prefills the stored user name and phone; setText fires the watchers, so icons and
        // underlines match the restored text.
        user_name_et.setText(SharedPreferencesUtil.getValue(mContext, "USER_NAME", ""));
        phone_no_et.setText(SharedPreferencesUtil.getValue(mContext, "PHONE_NO", ""));
    }

    public void showRecentLogin(Context mContext) {
        // Defaults to account mode without a code; any stored mode other than "ACCOUNT" opens
        // phone login.
        String recentLoginMode = SharedPreferencesUtil.getValue(mContext, "RECENT_LOGIN_MODE", "ACCOUNT");
        boolean isNeedVerify = SharedPreferencesUtil.getValue(mContext, "IS_NEED_VERIFY", false);
        LogUtil.d("isNeedVerify " + isNeedVerify);
        LogUtil.d("recentLoginMode " + recentLoginMode);
        if (recentLoginMode.equals("ACCOUNT")) {
            if (isNeedVerify)
                showAccountVerifyLogin();
            else
                showAccountLogin();
        } else {
            showPhoneNoLogin();
        }
    }

    private void hideAllEdit() {
        // Hides each input row so each show method can then reveal just its own set.
        layout_user_name.setVisibility(View.GONE);
        layout_password.setVisibility(View.GONE);
        layout_verify.setVisibility(View.GONE);
        layout_phone_no.setVisibility(View.GONE);
        layout_sms_verify.setVisibility(View.GONE);
        layout_phone_no.setVisibility(View.GONE);
    }

    public void showAccountLogin(String userName) {
        // The name is set after the rows are switched, and its watcher then updates the icon and
        // underline.
        showAccountLogin();
        user_name_et.setText(userName);
    }


    public void showAccountLogin() {
        hideAllEdit();
        layout_user_name.setVisibility(View.VISIBLE);
        layout_password.setVisibility(View.VISIBLE);

        // In the account modes the switch button offers SMS login; in phone mode it offers
        // password login.
        change_login_btn.setText(activity.getString(R.string.isms_portal_login_sms_verfiy));
    }

    public void showAccountVerifyLogin(String userName) {
        showAccountVerifyLogin();
        user_name_et.setText(userName);
    }

    public void showAccountVerifyLogin() {
        hideAllEdit();
        layout_user_name.setVisibility(View.VISIBLE);
        layout_password.setVisibility(View.VISIBLE);
        layout_verify.setVisibility(View.VISIBLE);
        change_login_btn.setText(activity.getString(R.string.isms_portal_login_sms_verfiy));
    }

    public void showPhoneNoLogin() {
        hideAllEdit();
        layout_phone_no.setVisibility(View.VISIBLE);
        layout_sms_verify.setVisibility(View.VISIBLE);
        change_login_btn.setText(activity.getString(R.string.isms_portal_login_password));
    }

    public void showFingerLogin() {
        // Only the switch button text changes; the visible input rows stay as they were.
        setChangeLoginBtnByFinger();
    }

    public void setChangeLoginBtnByFinger() {
        change_login_btn.setText(activity.getString(R.string.isms_portal_login_type));
    }

    public void showLoginProcess() {
        // Disables every control that could start another action until showLoginDone re-enables
        // the same set, so the two calls belong in pairs.
        login_btn.setText(activity.getString(R.string.isms_portal_is_login));
        login_btn.setEnabled(false);
        change_login_btn.setEnabled(false);
        setting_btn.setEnabled(false);
        user_agreement.setEnabled(false);
        privacy_policy.setEnabled(false);
        KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
    }

    public void showLoginDone() {
        login_btn.setText(activity.getString(R.string.isms_portal_login));
        login_btn.setEnabled(true);
        change_login_btn.setEnabled(true);
        setting_btn.setEnabled(true);
        user_agreement.setEnabled(true);
        privacy_policy.setEnabled(true);
    }

    public void setGetSmsBtnEnable(boolean b) {
        get_sms_verify_btn.setEnabled(b);
    }

    public void updateGetSmsBtnTick(long sec) {
        // A tick of 0 or less restores the button and its normal text; for example, sec 30
        // disables it and formats 30 into the countdown text.
        if (sec <= 0) {
            get_sms_verify_btn.setEnabled(true);
            get_sms_verify_btn.setText(activity.getString(R.string.isms_portal_get_verify_code));
        } else {
            get_sms_verify_btn.setEnabled(false);
            get_sms_verify_btn.setText(activity.getString(
                    R.string.isms_portal_get_verify_code_again, sec));
        }
    }

    public void clearVerifyEt() {
        verify_et.setText("");
    }

    public void setEditError(EditText editText) {
        // Red text marks a failed field; setEditNormal, also called from three of the watchers,
        // restores the default dark text.
        editText.setTextColor(Color.parseColor("#FA3239"));
    }

    public void setEditNormal(EditText editText) {
        editText.setTextColor(Color.parseColor("#B3000000"));
    }

    public void clearPassword() {
        password_et.setText("");
        // Focus returns to the emptied password so the user can retype straight away.
        password_et.requestFocus();
    }


    public void clearSmsVerify() {
        sms_verify_et.setText("");
    }

    public void showTip(Context context, String mess) {
        // Shows a short toast on the given context, which need not be the stored activity.
        PHuiToast.showStaticToast(context, mess, Toast.LENGTH_SHORT);
    }


    /**
     * Public views filled in by findViewById and used directly by callers; all are null before
     * that call.
     */
    public EditText user_name_et;
    public RelativeLayout layout_user_name;
    public EditText password_et;
    public RelativeLayout layout_password;
    public EditText verify_et;
    public RelativeLayout layout_verify;
    public EditText phone_no_et;
    public RelativeLayout layout_phone_no;
    public EditText sms_verify_et;
    private ScrollView mScrollView;
    private LinearLayout mRelativeLayout;
    public RelativeLayout layout_sms_verify;
    public TextView login_btn;
    public TextView user_agreement;
    public TextView change_login_btn;
    public TextView finger_login_btn;
    public TextView setting_btn;
    public TextView get_sms_verify_btn;
    public ImageView verify_view;

    public TextView app_logo_name;

    public TextView app_logo_name_thumbnail;

    public ImageView app_logo;
    public RelativeLayout layout_logo_normal;
    public RelativeLayout layout_logo_thumbnail;

    public ImageView logo_thumbnail;
    public TextView privacy_policy;
}
