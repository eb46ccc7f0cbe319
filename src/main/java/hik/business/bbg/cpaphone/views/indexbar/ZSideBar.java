/*
 * A vertical letter index drawn beside a RecyclerView. It groups the adapter's sorted items by
 * sort letter, draws one row per group and scrolls to a group's first item when that row is
 * touched. setAdapter registers an observer, so each adapter change regroups through
 * sortIndexables. setRecyclerView must be called before the first touch, because scrolling goes
 * through that view's layout manager. onDraw computes itemHeight and offsetY, and onTouchEvent
 * reuses them to map a y coordinate to a row. While pressed, the bar is shaded, the selected
 * letter is drawn enlarged in a bubble to its left, and a SwipeRefreshLayout grandparent is kept
 * from intercepting.
 */
package hik.business.bbg.cpaphone.views.indexbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;

import java.util.List;

public class ZSideBar extends View {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Maps the adapter position of each group's first item to its letter. Keys are inserted in
     * increasing order and an Integer hashes to its own value, so keyAt(i) walks the groups top to
     * bottom and i is the row drawn on the bar.
     */
    private SimpleArrayMap<Integer, String> letterMap = new SimpleArrayMap<Integer, String>();
    /**
     * Top margin in pixels that centres the rows vertically; set in onDraw.
     */
    private int offsetY;
    /**
     * Pixel height of one row, set in onDraw and capped at 24 dp.
     */
    private int itemHeight;
    /**
     * -1 means no row is pressed; onDraw enlarges only the row equal to this index.
     */
    private int selectedIndex = -1;

    private Paint paint = new Paint();

    /**
     * Every kind of change, even a single-item update, triggers a full regroup from
     * sortIndexables.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateIndexables();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateIndexables();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            updateIndexables();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateIndexables();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            updateIndexables();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateIndexables();
        }
    };

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup viewGroup = (ViewGroup) getParent();
        // Lets the enlarged bubble, drawn at a negative x to the left of this view, show outside
        // its bounds.
        viewGroup.setClipChildren(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            // After detaching, the adapter stops notifying this bar, and setAdapter must be called
            // again to resume updates.
            adapter.unregisterAdapterDataObserver(dataObserver);
            adapter = null;
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The adapter must also implement IndexableAdapter. The old observer is removed first so only
     * one adapter notifies this bar, and the groups are built at once without waiting for a
     * change.
     */
    public void setAdapter(RecyclerAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("recyclerView do not set adapter");
        }

        if (!(adapter instanceof IndexableAdapter)) {
            throw new IllegalArgumentException("recyclerView adapter not implement IndexableAdapter");
        }

        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        this.adapter.registerAdapterDataObserver(dataObserver);
        updateIndexables();
    }

    private void requestParentIntercept(boolean isIntercept) {
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }

        // The direct parent is skipped and only the grandparent is checked, so this has effect
        // only when the bar's container sits directly inside a SwipeRefreshLayout.
        parent = parent.getParent();
        if (parent instanceof SwipeRefreshLayout) {
            // True stops the refresh layout from taking a vertical drag on the bar as a
            // pull-to-refresh; false on release hands control back.
            parent.requestDisallowInterceptTouchEvent(isIntercept);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float y = event.getY();

        int oldIndex = selectedIndex;
        // Example: with itemHeight 40 and offsetY 100, y=185 gives 85/40=2.125, so row 2. The cast
        // truncates toward zero, so y=90 gives -0.25 and still maps to row 0.
        int newIndex = (int) ((y - offsetY) / itemHeight);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Colour 0 is fully transparent, clearing the pressed shade.
                setBackgroundColor(0);

                selectedIndex = -1;
                invalidate();
                requestParentIntercept(false);
                break;
            }
            default: {
                //禁止父控件拦截事件
                requestParentIntercept(true);

                // Semi-transparent black shades the bar on the down event and on each move.
                setBackgroundColor(0x33000000);
                // Staying on the same row, or sliding above the first or below the last row, keeps
                // the current selection and skips scrolling.
                if (oldIndex == newIndex || newIndex < 0 || newIndex >= letterMap.size()) {
                    break;
                }
                // The key is the adapter position of the first item in the touched group.
                int position = letterMap.keyAt(newIndex);
                recyclerView.getLayoutManager().scrollToPosition(position);

                selectedIndex = newIndex;
                invalidate();
            }
        }
        return true;
    }

    /**
     * Decoded once per bar instance; this bitmap is the bubble drawn behind the enlarged letter.
     */
    private BitmapDrawable popBackground = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.bbg_cpaphone_ic_pop_bg));

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (letterMap.isEmpty()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Example: a height of 600 with 26 groups gives 600/26 = 23 px per row before the cap.
        itemHeight = height / letterMap.size();

        int baseTextSize = dpToPx(12f);
        int highLightTextSize = dpToPx(24f);

        itemHeight = itemHeight > highLightTextSize ? highLightTextSize : itemHeight;
        // Example at density 3: the 24 dp cap is 72 px, so height 600 with 5 groups gives min(120,
        // 72) = 72 and offsetY = (600 - 360) / 2 = 120.
        offsetY = (height - itemHeight * letterMap.size()) / 2;

        for (int i = 0; i < letterMap.size(); i++) {
            // Paint settings are reset for every row because the selected row changes the size and
            // boldness, which would otherwise carry over to later rows.
            paint.setAntiAlias(true);
            paint.setTextSize(baseTextSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setFakeBoldText(false);

            paint.setColor(ContextCompat.getColor(getContext(), R.color.bbg_cpaphone_color_theme_dark));

            String text = letterMap.get(letterMap.keyAt(i));
            if (text == null) {
                // A null letter is drawn as empty text, and the history letter is shown as a star.
                text = "";
            } else if (text.equals(Indexable.TYPE_HISTORY)) {
                text = "☆";
            }

            float textWith = paint.measureText(text);

            float x = width / 2f - textWith / 2f;
            // The baseline sits on the row's vertical middle, so the glyphs render slightly above
            // the row's centre.
            float y = offsetY + itemHeight * (i + 0.5f);
            if (i == selectedIndex) {
                paint.setFakeBoldText(true);
                paint.setTextSize(highLightTextSize);
                // -46 dp puts the enlarged letter left of the bar, outside its bounds, which is
                // why the parent's clipping is turned off on attach.
                int margin = dpToPx(-46f);
                // textHeight and textWith both hold measured text widths, at the enlarged and base
                // sizes; the bubble offsets below are computed from them.
                float textHeight = paint.measureText(text);
                Bitmap bitmap = popBackground.getBitmap();

                // Centres the bitmap horizontally on the enlarged text drawn at x = margin, then
                // shifts it 8 px right.
                float left = margin - (bitmap.getWidth() - textHeight) / 2f + 8;
                float top = y - textWith + (textWith - textHeight) / 2f;
                top -= (bitmap.getHeight() - textHeight) / 2f;

                float textY = (textHeight - textWith) / 2f + y;
                canvas.drawBitmap(bitmap, left, top, paint);

                canvas.drawText(text, margin, textY, paint);

                // Restores the base size for the normal letter drawn next in this row; the bold
                // flag stays on, so the selected row's normal letter is also drawn bold.
                paint.setTextSize(baseTextSize);
            }
            canvas.drawText(text, x, y, paint);
        }
    }

    public void setIndexables(List<Indexable> indexables) {
        // Example: letters A, A, B, B, B, C give entries {0:A, 2:B, 5:C}, three rows. A null list
        // leaves the map empty, and onDraw then draws nothing.
        letterMap.clear();

        if (indexables != null) {
            for (int i = 0; i < indexables.size(); i++) {
                Indexable indexable = indexables.get(i);

                String letter = indexable.getSortLetter();
                if (i == 0) {
                    letterMap.put(i, letter);
                } else {
                    Indexable preIndexable = indexables.get(i - 1);
                    // Only neighbours are compared, so A, B, A yields three rows with A twice;
                    // equal letters must be adjacent in the list.
                    if (!preIndexable.getSortLetter().equals(letter)) {
                        letterMap.put(i, letter);
                    }
                }
            }
        }

        invalidate();
    }

    private void updateIndexables() {
        // The cast holds because setAdapter rejects adapters that do not implement
        // IndexableAdapter.
        IndexableAdapter indexableAdapter = (IndexableAdapter) adapter;
        List<Indexable> indexables = indexableAdapter.sortIndexables();
        setIndexables(indexables);
    }

    private int dpToPx(float dp) {
        // Example: 12 dp at density 2.75 gives 33 + 0.5 = 33.5, truncated to 33 px. This uses
        // system display metrics, not this view's context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
