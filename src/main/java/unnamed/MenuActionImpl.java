package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import hik.bussiness.bbg.tlnphone.eventcenter.MessageContainerFragment;
import hik.bussiness.bbg.tlnphone.eventcenter.TodoFragment;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;

public class MenuActionImpl implements IHiMenuAction {
    @Override
    public Fragment getMenuFragment(String menuCode) {
        Fragment fragment = null;
        if (TextUtils.isEmpty(menuCode)) {
            return null;
        }

        switch (menuCode) {
            case "tlnphone_todo_list":
                fragment = new TodoFragment();
                break;
            case "tlnphone_message_center":
                fragment = new MessageContainerFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public boolean startMenuActivity(Context context, String menuCode) {
        return false;
    }
}
