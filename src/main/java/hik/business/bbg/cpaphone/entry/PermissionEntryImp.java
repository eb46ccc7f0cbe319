/*
 * Decides whether a menu entry may open: a null context or code is refused, and the
 * visitor-management key is refused when the cached home has no rooms, sending the user to a
 * no-room page instead; other keys pass.
 */
package hik.business.bbg.cpaphone.entry;

import android.content.Context;

import hik.business.bbg.hipublic.other.Navigator;

import unnamed.HomeRepository;
import unnamed.MenuInterceptor;

public class PermissionEntryImp implements MenuInterceptor {
    public PermissionEntryImp() {
    }

    @Override
    public boolean allowEnter(Context context, String permissionCode) {
        if (context == null || permissionCode == null) {
            return false;
        }
        // Read before the switch, so the home cache is queried for every non-null code, not only
        // the gated key.
        int hasRoom = HomeRepository.getInstance().getHomeCache().getRoomCount();
        switch (permissionCode) {
            case "vmphone_menu_key":
                if (hasRoom <= 0) {
                    // 未添加房间跳转至无房状态页
                    Navigator.of(context, DelegateActivity.class)
                            .withExtra("extra_page_title", "访客管理")
                            .withExtra("extra_noroom_type", 0)
                            .start();
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }
}
