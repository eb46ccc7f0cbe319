/*
 * Instrumentation subclass that sits in front of the framework's original instance. It forwards
 * create, resume, pause and destroy to that original, with analytics calls around each one.
 * setOriginal must be called before the framework dispatches any activity call through this
 * object, or each override fails on a null original.
 */
package unnamed;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.util.Log;

/**
 * Hook Instrumentation 的生命周期方法
 * <p>
 *
 */
public class HookInstrumentation extends Instrumentation
{
    private Instrumentation original = null;

    public void setOriginal(Instrumentation instrumentation)
    {
        this.original = instrumentation;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle)
    {
        Log.d("HookInstrumentation", "OnCreate Intercept here." + activity.getClass().getName() + " title: " + activity.getTitle());

        // This runs before the activity's own onCreate, so the page is started and its title
        // cached first.
        ActivityLifecycleHandler.onActivityCreate(activity);

        original.callActivityOnCreate(activity, icicle);

        // This runs after onCreate so the content view already exists when hooking is queued.
        ActivityLifecycleHandler.hookActivityViews(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity)
    {
        Log.d("HookInstrumentation", "OnDestroy Intercept here." + activity.getClass().getName() + " title: " + activity.getTitle());

        original.callActivityOnDestroy(activity);

        // The pop comes after the real destroy, so the last-stop event follows the activity's own
        // teardown.
        ActivityLifecycleHandler.onActivityDestroy(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity)
    {
        Log.d("HookInstrumentation", "OnPause Intercept here." + activity.getClass().getName() + " title: " + activity.getTitle());

        original.callActivityOnPause(activity);

        // The record is saved after the activity's onPause has run.
        ActivityLifecycleHandler.onActivityPause(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity)
    {
        Log.d("HookInstrumentation", "OnResume Intercept here." + activity.getClass().getName() + " title: " + activity.getTitle());

        original.callActivityOnResume(activity);

        // The resume mark follows the activity's own onResume.
        ActivityLifecycleHandler.onActivityResume(activity);
    }
}
