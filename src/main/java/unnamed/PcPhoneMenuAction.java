/*
 * Maps two menu keys to activities: the owner key opens the owner remind screen, and the property
 * key opens the property remind screen. It returns true only when an activity was started. A null
 * context, a null or empty key, or any other key returns false. No menu fragment is provided.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.pcphone.ui.owner.OwnerRemindActivity;
import hik.business.bbg.pcphone.ui.property.PropertyRemindActivity;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

public class PcPhoneMenuAction implements IHiMenuAction {
    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        if (context == null) {
            return false;
        }
        // Checked before the switch, because switching on a null String throws
        // NullPointerException.
        if (menuKey == null || menuKey.isEmpty()) {
            return false;
        }
        Log.d("TestMenu", "startMenuActivity menuKey " + menuKey);
        switch (menuKey) {
            case "pcphone_menu_owner":
                Navigator.of(context, OwnerRemindActivity.class).start();
                break;
            case "pcphone_menu_property":
                Navigator.of(context, PropertyRemindActivity.class).start();
                break;
            default: {
                //不支持的menuKey返回false;
                return false;
            }
        }
        return true;
    }


    @Override
    public Fragment getMenuFragment(String menuKey) {
        return null;
    }
}
