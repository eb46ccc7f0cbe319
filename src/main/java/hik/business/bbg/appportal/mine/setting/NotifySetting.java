/*
 * Sets a setting row's switch icon from the app-wide PUSH_SWITCH preference, showing the off icon
 * when the key is absent. It only reads the flag; SettingActivity writes it before calling
 * setSwitchImageRes, so the icon shows the new value.
 */
package hik.business.bbg.appportal.mine.setting;

import android.content.Context;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.mine.setting.adapter.SettingItem;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;

public class NotifySetting {

    Context context;

    public NotifySetting(Context context) {
        this.context = context;
    }

    public void setSwitchImageRes(SettingItem settingItem) {
        boolean switchStatus = SharedPreferencesUtil.getValue(context, "PUSH_SWITCH", false);
        if (switchStatus) {
            settingItem.portalItem.rightIconResId = R.mipmap.bbg_appportal_setting_switch_open;
        } else {
            settingItem.portalItem.rightIconResId = R.mipmap.bbg_appportal_setting_switch_close;
        }
    }
}
