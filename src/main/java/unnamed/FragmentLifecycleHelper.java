/*
 * Turns a platform fragment's life-cycle calls, received through the blank fragment that
 * FragmentInjector attaches, into page analytics. Each helper owns a private ActivityRecord rather
 * than the SDK's shared collector, so fragment pages do not disturb the activity record. Create,
 * resume and pause go through LifecycleDispatcher; start, stop and destroy only log. The class
 * name is taken from the fragment, and the page name is the key given at registration.
 */
package unnamed;

import android.app.Fragment;
import android.util.Log;
import android.view.View;

public class FragmentLifecycleHelper {
    private  Fragment fragment;
    private String pageName;
    private String className;
    private ActivityRecord collector;
    public FragmentLifecycleHelper(String pageName, Fragment fragment) {
        this.pageName = pageName;
        this.fragment = fragment;
        if (fragment != null) {
            // With a null fragment, className stays null and LifecycleDispatcher skips pause
            // recording.
            className = fragment.getClass().getName();
        }
        collector = new ActivityRecord();
    }

    public void onCreate() {
        Log.v("FLifecycleManager", pageName + " onCreate");
        LifecycleDispatcher.onFragmentCreate(collector, className, pageName);
    }

    public void hookViewClicks() {
        View view = fragment.getView();
        // Before the fragment has created its view there is nothing to hook, so the call is a
        // no-op.
        if (view == null) {
            return;
        }
        ListenerHolder.Builder builder = ViewHookFactory.buildListenerHolder();
        ViewEventHooker.getInstance().hookViewWithConfig(view, ListenerHolder.fromBuilder(builder));
    }
    public void onResume() {
        Log.v("FLifecycleManager", pageName + " onResume");
        LifecycleDispatcher.onFragmentResume(collector, className, pageName);
    }

    public void onPause() {
        // The dispatcher writes the record and clears state before the log line.
        LifecycleDispatcher.onFragmentPause(collector, className, pageName);
        Log.v("FLifecycleManager", pageName + " onPause");
    }

    public void onStart() {
        Log.v("FLifecycleManager", pageName + " onStart");
    }
	
    public void onStop() {
        Log.v("FLifecycleManager", pageName + " onStop");
    }

    public void onDestroy() {
        Log.v("FLifecycleManager", pageName + " onDestroy");
    }
}
