/*
 * Builds the standard pair of click hooks and turns each click into a ViewClickRecord written to
 * CSV. Both activity and fragment hooking build their listener holder here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import hik.common.gx.analytics.hook.click.ClickHook.Listeners.ItemClickListener;
import hik.common.gx.analytics.hook.click.ClickHook.Listeners.ViewClickListener;

/**
 * view 点击事件hook的工厂
 * <p>
 *
 */
public class ViewHookFactory {
    /**
     * This returns the builder, not a holder, so callers pass it through
     * ListenerHolder.fromBuilder. Each call makes new listener objects.
     */
    public static ListenerHolder.Builder buildListenerHolder() {
        ListenerHolder.Builder builder = new ListenerHolder.Builder();
        return builder
                .setClickHook(new ViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        reportViewClick(view);
                    }
                })
                .setItemClickHook(new ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        reportItemClick(adapterView, view, position, id);
                    }
                });
    }

    //页面点击事件上报
    public static void reportViewClick(final View view) {
        // A null view gives no record, so nothing is written.
        if (view == null) {
            return;
        }
        CsvFileWriter.saveRecord(ViewClickRecord.forClick(view));
    }

    //页面item点击事件上报
    public static void reportItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // As with plain clicks, a null item view gives no record.
        if (view == null) {
            return;
        }
        CsvFileWriter.saveRecord(ViewClickRecord.forItemClick(view));
    }
}
