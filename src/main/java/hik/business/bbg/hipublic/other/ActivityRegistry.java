/*
 * Tracks the app's activities and whether it is in the foreground, using Android lifecycle
 * callbacks that register() hooks into the Application for one shared instance. Each created
 * activity is put at the head of a linked list and removed when it is destroyed. The head is
 * therefore the most recently created live activity, and the tail is the oldest. A count of
 * activities that are started but not yet stopped decides foreground versus background. When that
 * count leaves zero or returns to zero, the matching listener list is notified.
 */
package hik.business.bbg.hipublic.other;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ThreadUtils;

public final class ActivityRegistry implements Application.ActivityLifecycleCallbacks {
    static final class ActivityRegistryHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance() call, and class
         * initialisation guarantees this happens only once.
         */
        private static final ActivityRegistry instance = new ActivityRegistry();
    }

    private final List<Activity> activities = new LinkedList<>();
    private int startedCount = 0;
    private boolean inForeground = false;
    private Application registered;

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return ActivityRegistryHolder.instance;
    }

    public void register(@NonNull Context context) {
        ThreadUtils.assertMainThread();
        final Application app = (Application) context.getApplicationContext();
        // Registering again with the same Application is skipped, so no callback is delivered
        // twice. A different Application replaces the stored one and is registered as well.
        if (registered != app) {
            registered = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity getTopActivity() {
        if (activities.isEmpty()) return null;
        // Index 0 is the activity created last, which is not necessarily the one currently
        // resumed.
        return activities.get(0);
    }

    public Activity getBottomActivity() {
        if (activities.isEmpty()) return null;
        return activities.get(activities.size() - 1);
    }

    public boolean isForeground() {
        return !isBackground();
    }

    public boolean isBackground() {
        // When switching from activity A to B, B starts before A stops, so the count goes 1→2→1
        // and never touches zero. The app is therefore not reported as background during an in-app
        // switch.
        return startedCount == 0;
    }

    public interface ForegroundListener {
        void onEnterForeground();
    }

    public interface BackgroundListener {
        void onEnterBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(0, activity);
        // The newest activity is recorded here too, before its onResume arrives.
        resumedActivity = new WeakReference<>(activity);
    }

    private final List<ForegroundListener> foregroundListeners = new ArrayList<>();
    private final List<BackgroundListener> backgroundListeners = new ArrayList<>();

    @Override
    public void onActivityStarted(Activity activity) {
        // The flag stops foreground listeners firing twice for one transition. They run before the
        // count is incremented.
        if (0 == startedCount && !inForeground) {
            inForeground = true;
            for (ForegroundListener listener : foregroundListeners) {
                listener.onEnterForeground();
            }
        }
        startedCount++;
    }

    private WeakReference<Activity> resumedActivity;

    @Override
    public void onActivityResumed(Activity activity) {
        // Only replaces the reference when a different activity resumes, so resuming the same one
        // again allocates nothing.
        if (null == resumedActivity || resumedActivity.get() != activity) {
            resumedActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Background listeners run only after the last started activity stops, for example 1→0.
        if (0 == startedCount && inForeground) {
            inForeground = false;
            for (BackgroundListener listener : backgroundListeners) {
                listener.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // An exception from one finish() ends the loop, and the remaining activities are not
        // finished. The exception is only printed.
        try {
            for (Activity activity : activities)
                activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
