/*
 * The androidx counterpart of FragmentLifecycleHelper. It turns a support fragment's life cycle,
 * received through FragmentInjector's blank support fragment, into page analytics on its own
 * ActivityRecord. Create, resume and pause go through LifecycleDispatcher; start, stop and destroy
 * only log. Logs show the class name rather than the registration key.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

public class SupportFragmentLifecycleHelper {
    private  Fragment fragment;
    private String pageName;
    private String className;
    /**
     * A separate record per helper keeps fragment pages from overwriting the shared activity
     * collector.
     */
    private ActivityRecord collector;
    public SupportFragmentLifecycleHelper(String pageName, Fragment fragment) {
        this.pageName = pageName;
        this.fragment = fragment;
        if (fragment != null) {
            className = fragment.getClass().getName();
        }
        collector = new ActivityRecord();
    }

    public void onCreate() {
        Log.v("FLifecycleManager", className + " onCreate");
        LifecycleDispatcher.onFragmentCreate(collector, className, pageName);
    }

    public void hookViewClicks() {
        View view = fragment.getView();
        // getView is null until the fragment's view exists, and hooking is skipped in that case.
        if (view == null) {
            return;
        }
        ListenerHolder.Builder builder = ViewHookFactory.buildListenerHolder();
        ViewEventHooker.getInstance().hookViewWithConfig(view, ListenerHolder.fromBuilder(builder));
    }
    public void onResume() {
        // Recording happens before the log, so the log line follows the resume mark.
        LifecycleDispatcher.onFragmentResume(collector, className, pageName);
        Log.v("FLifecycleManager", className + " onResume");
    }

    public void onPause() {
        // The dispatcher saves and clears the record; with a null class name nothing is saved.
        LifecycleDispatcher.onFragmentPause(collector, className, pageName);
        Log.v("FLifecycleManager", className + " onPause");
    }

    public void onStart() {
        Log.v("FLifecycleManager", className + " onStart");
    }

    public void onStop() {
        Log.v("FLifecycleManager", className + " onStop");
    }

    public void onDestroy() {
        Log.v("FLifecycleManager", className + " onDestroy");
    }
}
