package hik.business.bbg.appportal.test.platform.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.login.cas1907.AdapterBean;

/**
 * Keeps the title of the group at the top of the list pinned while its rows scroll under it;
 * the next title pushes it up.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private static final int STICKY_TYPE = AdapterBean.TYPE_GROUP_TITLE;

    private RecyclerView.ViewHolder mHeader;

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPos = first;
        while (headerPos >= 0 && adapter.getItemViewType(headerPos) != STICKY_TYPE) {
            headerPos--;
        }
        if (headerPos < 0) {
            return;
        }
        if (mHeader == null) {
            mHeader = adapter.createViewHolder(parent, STICKY_TYPE);
        }
        adapter.bindViewHolder(mHeader, headerPos);
        View header = mHeader.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = header.getMeasuredHeight();
        header.layout(0, 0, width, height);

        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos != RecyclerView.NO_POSITION && adapter.getItemViewType(pos) == STICKY_TYPE) {
                if (child.getTop() < height) {
                    offset = child.getTop() - height;
                }
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }
}
