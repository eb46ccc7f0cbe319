/*
 * Keeps a per-user fingerprint-login flag in shared preferences and shows it as a setting row's
 * switch icon. The key is the stored user name followed by FINGER_LOGIN, so each account has its
 * own flag. setSwitchImageRes only reads the flag, while switchFinger inverts it, saves it and
 * then shows the new value.
 */
package hik.business.bbg.appportal.mine.setting;

import android.content.Context;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.mine.setting.adapter.SettingItem;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;

public class FingerSetting {

    Context context;

    public FingerSetting(Context context) {
        this.context = context;
    }


    public void setSwitchImageRes(SettingItem settingItem) {
        String user = SharedPreferencesUtil.getValue(context, "USER_NAME", "");
        // With USER_NAME "admin" the key is "adminFINGER_LOGIN"; with no stored name the default
        // "" gives plain "FINGER_LOGIN". A missing key reads as off.
        boolean isOpen = SharedPreferencesUtil.getValue(context, user + "FINGER_LOGIN", false);
        LogUtil.d("设置前：user " + user);
        LogUtil.d("设置前：isOpen " + isOpen);
        if (isOpen) {
            settingItem.portalItem.rightIconResId = R.mipmap.bbg_appportal_setting_switch_open;
        } else {
            settingItem.portalItem.rightIconResId = R.mipmap.bbg_appportal_setting_switch_close;
        }
    }
    public void switchFinger(SettingItem settingItem) {
        String user = SharedPreferencesUtil.getValue(context, "USER_NAME", "");
        // Reads, negates and writes back, so each call toggles the stored flag, and the icon below
        // follows the new value.
        boolean isOpen = !SharedPreferencesUtil.getValue(context, user + "FINGER_LOGIN", false);
        SharedPreferencesUtil.putValue(context, user + "FINGER_LOGIN", isOpen);
        if (isOpen) {
            settingItem.portalItem.rightIconResId = R.mipmap.bbg_appportal_setting_switch_open;
        } else {
            settingItem.portalItem.rightIconResId = R.mipmap.bbg_appportal_setting_switch_close;
        }
        LogUtil.d("修改后：user " + user);
        LogUtil.d("修改后：isOpen " + isOpen);
    }

}
