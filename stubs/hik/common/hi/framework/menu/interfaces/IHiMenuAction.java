// Stand-in for the in-house module framework's menu action (not available); written from its callers.
package hik.common.hi.framework.menu.interfaces;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface IHiMenuAction {
    boolean startMenuActivity(Context context, String menuKey);

    Fragment getMenuFragment(String menuKey);
}
