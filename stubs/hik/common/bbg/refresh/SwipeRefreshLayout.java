// Stand-in for the in-house pull-to-refresh layout (hik.common.bbg.refresh, not available); written from its callers,
// on AndroidX's SwipeRefreshLayout.
package hik.common.bbg.refresh;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface IRefreshListener {
        void onRefresh(SwipeRefreshLayout refreshLayout);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(IRefreshListener listener) {
        setOnRefreshListener(() -> listener.onRefresh(this));
    }

    /** Ends the refresh indicator. */
    public void refreshComplete(boolean success) {
        setRefreshing(false);
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }
}
