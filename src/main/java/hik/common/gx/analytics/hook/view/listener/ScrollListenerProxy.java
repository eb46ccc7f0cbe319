/*
 * Wraps an existing list scroll listener. Every event goes first to the wrapped listener, if there
 * is one, and is then logged at verbose level.
 */
package hik.common.gx.analytics.hook.view.listener;

import android.util.Log;
import android.widget.AbsListView;

public class ScrollListenerProxy implements AbsListView.OnScrollListener {

    /**
     * May be null when the list had no listener before; forwarding is then skipped.
     */
    private AbsListView.OnScrollListener delegate;
    private IdleCallback idleCallback;

    public ScrollListenerProxy(AbsListView.OnScrollListener delegate, IdleCallback idleCallback) {
        this.delegate = delegate;
        this.idleCallback = idleCallback;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != delegate) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        Log.v("OnScrollListenerProxy", "onScroll ");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The wrapped listener handles the state change before onIdle fires, so its own reaction
        // to the stop has already run.
        if (null != delegate) {
            delegate.onScrollStateChanged(view, scrollState);
        }
        // Notify once scrolling has come to rest
        if (null != idleCallback && scrollState == SCROLL_STATE_IDLE) {
            idleCallback.onIdle();
        }
        Log.v("OnScrollListenerProxy", "onScrollStateChanged " + scrollState);
    }

    public interface IdleCallback {

        void onIdle();
    }
}
