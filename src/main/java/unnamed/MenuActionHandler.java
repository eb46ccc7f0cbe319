/*
 * Handles menu taps from the host framework by mapping a menu id to one of this module's
 * activities. startMenuActivity launches the matching screen through Navigator and returns true. A
 * null context, a null or empty id, or an unknown id returns false without starting anything. No
 * menu is served as a fragment, so getMenuFragment always returns null.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

import hik.business.bbg.cpaphone.ui.owner.audit.AuditActivity;
import hik.business.bbg.cpaphone.ui.owner.face.UserInfoActivity;
import hik.business.bbg.cpaphone.ui.owner.onekeycall.OneKeyCallActivity;
import hik.business.bbg.cpaphone.ui.owner.qrcode.QRCodeActivity;
import hik.business.bbg.cpaphone.ui.owner.room.RoomManageActivity;
import hik.business.bbg.cpaphone.ui.owner.roommate.RoommateAddActivity;
import hik.business.bbg.cpaphone.ui.owner.video.CameraActivity;
import hik.business.bbg.cpaphone.ui.property.search.SearchPeopleActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

public class MenuActionHandler implements IHiMenuAction {
    @Override
    public boolean startMenuActivity(Context context, String menuId) {
        // Returning false tells the framework the menu was not handled.
        if (context == null) {
            return false;
        }
        if (menuId == null || menuId.isEmpty()) {
            return false;
        }
        // Ids must match exactly, case included, and each known id starts its screen without
        // passing any extras.
        switch (menuId) {
            case "cpaphone_menu_face_capture":
                Navigator.of(context, UserInfoActivity.class).start();
                return true;
            case "cpaphone_menu_qrcode_passage":
                Navigator.of(context, QRCodeActivity.class).start();
                return true;
            case "cpaphone_menu_room_manage":
                Navigator.of(context, RoomManageActivity.class).start();
                return true;
            case "cpaphone_menu_roommate_audit":
                Navigator.of(context, AuditActivity.class).start();
                return true;
            case "cpaphone_menu_one_key_call":
                Navigator.of(context, OneKeyCallActivity.class).start();
                return true;
            case "cpaphone_menu_roommate_add":
                Navigator.of(context, RoommateAddActivity.class).start();
                return true;
            case "cpaphone_face_property":
                Navigator.of(context, SearchPeopleActivity.class).start();
                return true;
            case "cpaphone_video":
                Navigator.of(context, CameraActivity.class).start();
                return true;
            default:
                return false;
        }
    }

    @Override
    public Fragment getMenuFragment(String menuId) {
        return null;
    }
}
