/*
 * Tracks live activities in a lazily created singleton stack and turns the first push and the
 * emptying pop into app-level start and stop events. Pushes come from hookActivityViews and pops
 * from onActivityDestroy.
 */
package unnamed;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈
 * <p>
 *
 */
public class ActivityStack {
    private static volatile ActivityStack instance = null;
    /**
     * java.util.Stack extends Vector, so each add, remove and size call is synchronized on its
     * own; a push or pop as a whole is not atomic.
     */
    private Stack<Activity> stack;

    private ActivityStack() {
        stack = new Stack<Activity>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (null == activity) {
            return;
        }
        if (stack.size() == 0) {
            //第一个页面入栈时
            AppLifecycleMonitor.onFirstActivityStart(activity);
        }
        stack.add(activity);
    }

    public void pop(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removal matches by equals and drops the first match. If the activity is absent, nothing
        // is removed, yet the callback below still fires whenever the stack is empty.
        stack.remove(activity);
        if (stack.size() == 0) {
            //最后一个页面出栈时
            AppLifecycleMonitor.onLastActivityStop(activity);
        }
    }
}
