// Stand-in for the in-house module framework's menu extra view provider (not available); written from its callers.
package hik.common.hi.framework.menu.interfaces;

import android.content.Context;
import android.view.View;

public interface IHiMenuExtraViewDelegate {
    View getMenuExtraView(Context context, String menuKey);
}
