/*
 * Maps the module's menu keys to screens: "cpmphone_pay_owner" opens PropertyFeeActivity and
 * "cpmphone_repairs_owner" opens RepairActivity, each started through ActivityNavigator.
 */
package hik.business.ebg.cpmphone;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import hik.business.ebg.cpmphone.payment.PropertyFeeActivity;
import hik.business.ebg.cpmphone.repair.RepairActivity;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

import unnamed.ActivityNavigator;

/**
 * 菜单入口代理类
 */
public class CPMMenuDelegate implements IHiMenuDelegate {

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        // Returns false without starting anything when the context is null, the key is null or
        // empty, or the key matches neither case; it returns true only after a start.
        if (null != context && !TextUtils.isEmpty(menuKey)) {
            switch (menuKey) {
                case "cpmphone_pay_owner":
                    ActivityNavigator.with(context, PropertyFeeActivity.class).start();
                    break;
                case "cpmphone_repairs_owner":
                    ActivityNavigator.with(context, RepairActivity.class).start();
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public Fragment getMenuFragment(String s) {
        // No menu key has a fragment here, so callers get null for every key.
        return null;
    }

}
