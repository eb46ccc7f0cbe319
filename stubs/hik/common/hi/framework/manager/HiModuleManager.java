// Stand-in for the in-house module framework's module manager (not available); written from its callers.
package hik.common.hi.framework.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import hik.common.hi.framework.componentapi.Func1;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which class implements an interface is data: META-INF/services/&lt;interface FQN&gt; (java.util.ServiceLoader);
 * every look-up creates new objects.
 */
public class HiModuleManager {
    private static final HiModuleManager INSTANCE = new HiModuleManager();
    final List<Func1> funcs = new CopyOnWriteArrayList<>();

    public static HiModuleManager getInstance() {
        return INSTANCE;
    }

    public <T> T getNewObjectWithInterface(Class<T> type) {
        Iterator<T> it = ServiceLoader.load(type, HiModuleManager.class.getClassLoader()).iterator();
        return it.hasNext() ? it.next() : null;
    }

    public <T> List<T> getNewObjectsWithInterface(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (T t : ServiceLoader.load(type, HiModuleManager.class.getClassLoader())) list.add(t);
        return list;
    }

    /** Hands the message to every module delegate. */
    public void receiveRemoteNotification(boolean isActive, Map<String, Object> map) {
        HiFrameworkApplication app = HiFrameworkApplication.getInstance();
        if (app == null) return;
        for (IHiApplicationDelegate delegate : app.getDelegates()) delegate.receiveRemoteNotification(isActive, map);
    }

    /** One preference file shared by all modules. */
    public SharedPreferences getCurrentModuleSharePreference(Context context) {
        return context.getSharedPreferences("hi_module_preferences", Context.MODE_PRIVATE);
    }

    public Context getApplicationContext() {
        return HiFrameworkApplication.getInstance();
    }

    public String getCurrentModuleExternalPublicDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * Calls every live Func1 (a fragment with a view) whose key is the path. On the main thread the last result is
     * returned; from another thread the calls are posted to the main thread and null is returned.
     */
    public Object callComponentAPI(String path, final Object arg) {
        Object result = null;
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Func1 func : funcs) {
            if (!TextUtils.equals(path, func.getKey())) continue;
            if (onMain) {
                result = func.call(arg);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> func.call(arg));
            }
        }
        return result;
    }
}
