package hik.business.bbg.cpaphone.views.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line of the given colour and height below each item but the last, starting inset pixels
 * in from the padded left edge; items of the skipped view types get neither line nor offset.
 */
public class ComplexDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int[] skippedTypes;
    private int inset;
    private int padding;

    public ComplexDecoration(@ColorInt int color, int inset, int height, int... skippedTypes) {
        paint.setColor(color);
        this.inset = inset;
        this.height = height;
        this.skippedTypes = skippedTypes;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        for (int skipped : skippedTypes) {
            if (skipped == type) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + padding + Math.max(inset, 0);
        int right = parent.getWidth() - parent.getPaddingRight() - padding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                int top = child.getBottom();
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
