/*
 * Opens a screen for a menu permission code: the cloud-talk code starts GuideActivity and the
 * device code starts DeviceActivity, both through Navigator, and the result tells the framework
 * whether the code was handled.
 */
package hik.business.bbg.ctphone.menu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import hik.business.bbg.ctphone.ui.device.DeviceActivity;
import hik.business.bbg.ctphone.ui.guide.GuideActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

public class CTPhoneMenu implements IHiMenuDelegate {

    @Override
    public boolean startMenuActivity(Context context, String permissionCode) {
        // A null context or a null or empty code is rejected before the switch, so the switch
        // never sees null.
        if (context == null) {
            return false;
        }
        if (permissionCode == null || permissionCode.isEmpty()) {
            return false;
        }
        switch (permissionCode) {
            case "ctphone_cloud_talk":
                Navigator.of(context, GuideActivity.class).start();
                return true;
            case "ctphone_device":
                Navigator.of(context, DeviceActivity.class).start();
                return true;
            // Any other code is not handled here and falls through to return false.
            default:
                break;
        }
        return false;
    }

    @Override
    public Fragment getMenuFragment(String permissionCode) {
        // This module offers no embedded fragment for any code; entries are only opened as
        // activities.
        return null;
    }
}
