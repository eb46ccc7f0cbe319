/*
 * AdapterView item-click listener that records the click through the analytics hook and then
 * forwards it, with the same arguments, to the app's own listener.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import hik.common.gx.analytics.hook.click.ClickHook.Listeners.ItemClickListener;

/**
 * Item的点击代理
 * <p>
 *
 */
public class OnItemClickListenerProxy implements AdapterView.OnItemClickListener {
    private AdapterView.OnItemClickListener originalListener;
    private ItemClickListener hook;

    public OnItemClickListenerProxy(AdapterView.OnItemClickListener originalListener, ItemClickListener hook) {
        this.originalListener = originalListener;
        this.hook = hook;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.v("OnItemClickListener", "---------------OnItemClickListenerProxy-------------");
        // The hook runs first, so the record exists before the app handles the click. If the hook
        // throws, the original is not called.
        if (hook != null) {
            hook.onItemClick(adapterView, view, position, id);
        }
        // A null original listener means the proxy only records.
        if (originalListener != null) {
            originalListener.onItemClick(adapterView, view, position, id);
        }
    }
}
