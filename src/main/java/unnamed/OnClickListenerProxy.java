/*
 * Click listener that records a view click through the analytics hook and then calls the app's own
 * listener for the same view.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import hik.common.gx.analytics.hook.click.ClickHook.Listeners.ViewClickListener;

/**
 * 点击监听代理，用于中转对点击事件进行记录
 * <p>
 *
 */
public class OnClickListenerProxy implements View.OnClickListener {
    private View.OnClickListener originalListener;
    private ViewClickListener hook;

    public OnClickListenerProxy(View.OnClickListener originalListener, ViewClickListener hook) {
        this.originalListener = originalListener;
        this.hook = hook;
    }

    @Override
    public void onClick(View view) {
        Log.v("OnClickListenerProxy", "---------------OnClickListenerProxy-------------");
        // The record is made first, so a click is logged even if the original listener throws. An
        // exception from the hook stops the original from running.
        if (hook != null) {
            hook.onViewClick(view);
        }
        // A view that had no listener still gets recorded.
        if (originalListener != null) {
            originalListener.onClick(view);
        }
    }
}
