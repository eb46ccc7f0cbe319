// Stand-in for the in-house module framework's item view manager (not available); written from its callers.
package hik.common.hi.framework.manager;

import android.content.Context;
import android.view.View;

import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** An action added while a module's delegate is created belongs to that module and is asked for its items only. */
public class HiItemViewManager {
    private static final HiItemViewManager INSTANCE = new HiItemViewManager();
    private final List<IHiItemViewAction> actions = new CopyOnWriteArrayList<>();
    private final Map<IHiItemViewAction, String> modules = new ConcurrentHashMap<>();
    /** The module whose delegate HiFrameworkApplication is creating, or null. */
    static volatile String creatingModule;

    public static HiItemViewManager getInstance() {
        return INSTANCE;
    }

    /** One action per class: a module registers again each time the application is created (tests start it many times). */
    public void addItemViewAction(IHiItemViewAction action) {
        for (IHiItemViewAction added : actions) {
            if (added.getClass() == action.getClass()) return;
        }
        actions.add(action);
        String module = creatingModule;
        if (module != null) modules.put(action, module);
    }

    private boolean asks(IHiItemViewAction action, String module) {
        String owner = modules.get(action);
        return owner == null || owner.equals(module);
    }

    public List<View> getSettingItemViewsOfModule(Context context, String module, List<String> menuKeys) {
        List<View> views = new ArrayList<>();
        for (IHiItemViewAction action : actions) {
            if (!asks(action, module)) continue;
            List<View> v = action.getSettingItemViewsOfModule(context, module, menuKeys);
            if (v != null) views.addAll(v);
        }
        return views;
    }

    public List<View> getMeItemViewsOfModule(Context context, String module, List<String> menuKeys) {
        List<View> views = new ArrayList<>();
        for (IHiItemViewAction action : actions) {
            if (!asks(action, module)) continue;
            List<View> v = action.getMeItemViewsOfModule(context, module, menuKeys);
            if (v != null) views.addAll(v);
        }
        return views;
    }
}
