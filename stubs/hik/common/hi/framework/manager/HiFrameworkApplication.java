// Stand-in for the in-house module framework's application class (not available); written from its callers.
package hik.common.hi.framework.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import hik.common.hi.framework.componentapi.Func1;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates every module delegate listed in META-INF/services/hik.common.hi.framework.module.interfaces.IHiApplicationDelegate
 * (all of them before the first delegate's onCreate), forwards the application's lifecycle to them and tracks activities.
 */
public class HiFrameworkApplication extends Application {
    private static volatile HiFrameworkApplication instance;
    private volatile List<IHiApplicationDelegate> delegates = Collections.emptyList();
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private volatile Activity currentActivity;
    private int startedCount;

    public HiFrameworkApplication() {
        instance = this;
    }

    public static HiFrameworkApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        instance = this;
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new Tracker());
        List<IHiApplicationDelegate> list = new ArrayList<>();
        for (IHiApplicationDelegate delegate : ServiceLoader.load(IHiApplicationDelegate.class, HiFrameworkApplication.class.getClassLoader())) {
            list.add(delegate);
        }
        delegates = Collections.unmodifiableList(list);
        for (IHiApplicationDelegate delegate : list) {
            HiModuleAnnotation module = delegate.getClass().getAnnotation(HiModuleAnnotation.class);
            HiItemViewManager.creatingModule = module == null ? null : module.moduleName();
            delegate.onCreate();
            HiItemViewManager.creatingModule = null;
        }
    }

    List<IHiApplicationDelegate> getDelegates() {
        return delegates;
    }

    @Override
    public void onTerminate() {
        for (IHiApplicationDelegate delegate : delegates) delegate.onTerminate();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IHiApplicationDelegate delegate : delegates) delegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IHiApplicationDelegate delegate : delegates) delegate.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IHiApplicationDelegate delegate : delegates) delegate.onConfigurationChanged(newConfig);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void killAllActivity() {
        for (Activity activity : activities) activity.finish();
    }

    public void killAllActivityExcept(Class<?> keep) {
        for (Activity activity : activities) {
            if (activity.getClass() != keep) activity.finish();
        }
    }

    private class Tracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            activities.add(activity);
            currentActivity = activity;
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FuncTracker(), true);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (startedCount++ == 0) {
                for (IHiApplicationDelegate delegate : delegates) delegate.enterForeground();
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (startedCount > 0 && --startedCount == 0) {
                for (IHiApplicationDelegate delegate : delegates) delegate.enterBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            activities.remove(activity);
            if (currentActivity == activity) {
                currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            }
        }
    }

    /** Fragments that are component API functions (Func1) can be called through HiModuleManager while their view exists. */
    private static class FuncTracker extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            if (f instanceof Func1) HiModuleManager.getInstance().funcs.add((Func1) f);
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            HiModuleManager.getInstance().funcs.remove(f);
        }
    }
}
