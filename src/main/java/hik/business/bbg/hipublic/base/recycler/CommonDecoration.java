package hik.business.bbg.hipublic.base.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for linear lists: after every row but the last, a line of dividerSize px in the given
 * colour followed by spacing px of gap. Rows of excludedViewType get neither.
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerSize;
    private int spacing;
    private final int excludedViewType;

    public CommonDecoration(@ColorInt int color) {
        this(color, 1, 0);
    }

    public CommonDecoration(@ColorInt int color, int dividerSize, int spacing) {
        this(color, dividerSize, spacing, RecyclerView.INVALID_TYPE);
    }

    public CommonDecoration(@ColorInt int color, int dividerSize, int spacing, int excludedViewType) {
        paint.setColor(color);
        this.dividerSize = dividerSize;
        this.spacing = spacing;
        this.excludedViewType = excludedViewType;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
            return false;
        }
        return adapter.getItemViewType(position) != excludedViewType;
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (isHorizontal(parent)) {
            outRect.set(0, 0, dividerSize + spacing, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize + spacing);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (dividerSize <= 0 || paint.getColor() == 0) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (horizontal) {
                int left = child.getRight();
                c.drawRect(left, child.getTop(), left + dividerSize, child.getBottom(), paint);
            } else {
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerSize, paint);
            }
        }
    }
}
