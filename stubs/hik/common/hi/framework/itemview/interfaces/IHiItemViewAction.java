// Stand-in for the in-house module framework's item view action (not available); written from its callers.
package hik.common.hi.framework.itemview.interfaces;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface IHiItemViewAction {
    List<View> getMeItemViewsOfModule(Context context, String module, List<String> menuKeys);

    List<View> getSettingItemViewsOfModule(Context context, String module, List<String> menuKeys);
}
