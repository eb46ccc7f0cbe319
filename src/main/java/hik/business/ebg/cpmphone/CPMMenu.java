/*
 * Opens the module's screens when the framework starts a menu entry, mapping each of the four menu
 * keys from CPMConstant to an activity. It returns true once a screen is started and false for a
 * null context, an empty key or any unknown key; no menu fragment is provided.
 */
package hik.business.ebg.cpmphone;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.ebg.cpmphone.data.enums.Role;
import hik.business.ebg.cpmphone.ui.PayEntryActivity;
import hik.business.ebg.cpmphone.ui.owner.repair.RepairActivity;
import hik.business.ebg.cpmphone.ui.property.repair.RepairListActivity2;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

@Keep
public class CPMMenu implements IHiMenuDelegate {

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        if (context == null || TextUtils.isEmpty(menuKey)) {
            return false;
        }
        switch (menuKey) {
            case CPMConstant.MK_PAYMENT:
                // The payment entry is opened with both optional arguments null.
                PayEntryActivity.start(context, null, null);
                return true;
            case CPMConstant.MK_REPAIR:
                Navigator.of(context, RepairActivity.class).start();
                return true;
            case CPMConstant.MK_REPAIR_WORKER:
                // Worker and manager menus share one list screen and differ only in the extra_role
                // value passed.
                Navigator.of(context, RepairListActivity2.class).withExtra("extra_role", Role.repairman.value).start();
                return true;
            case CPMConstant.MK_REPAIR_MANAGER:
                Navigator.of(context, RepairListActivity2.class).withExtra("extra_role", Role.manager.value).start();
                return true;
        }
        return false;
    }

    @Override
    public Fragment getMenuFragment(String menuKey) {
        return null;
    }
}
