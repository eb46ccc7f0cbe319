/*
 * Draws timeline nodes and connecting lines beside the rows of a RecyclerView, as item
 * decorations. They read entries straight from the view's adapter list and styling from the shared
 * StyleConfig. getItemOffsets reserves a gutter, left for the vertical variant and top for the
 * horizontal one, sized from cached measurements of the widest icon and time text. onDraw places
 * each row's node in that gutter and draws line segments on both sides of it. A dividing position
 * splits entries into a past run and a future run, each with its own colors, mirrored from the end
 * when reverseTime is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.common.hui.timelineview.HUITimeLineView;
import com.common.hui.timelineview.R;

import java.util.List;

public abstract class TimeLineDecoration extends RecyclerView.ItemDecoration {
    final HUITimeLineView timeLineView;
    final HUITimeLineView.StyleConfig config;
    final Context context;

    /**
     * Returns the adapter's own list rather than a copy, so measurements and drawing use the
     * entries the adapter currently binds.
     */
    @NonNull
    protected List<HUITimeLineView.TimelineItem> getItems() {
        return timeLineView.adapter.items;
    }

    /**
     * Clears cached measurements so the next getItemOffsets or onDraw measures the current entries
     * again; needed after the item list changes, since the caches are not tied to it.
     */
    public abstract void invalidateCache();

    public TimeLineDecoration(@NonNull Context context, @NonNull HUITimeLineView timeLineView) {
        this.timeLineView = timeLineView;
        this.config = timeLineView.config;
        this.context = context;
    }

    public static final class VerticalTimeLineDecoration extends TimeLineDecoration {
        private final Paint primaryPaint;
        private final Paint secondaryPaint;
        private final Paint textPaint;
        private final int maxBitmapWidth;
        /**
         * Cached widths, where null means not yet measured; measureContent fills them and
         * invalidateCache clears them.
         */
        private Float maxImageWidth;
        private Float maxTimeWidth;

        public VerticalTimeLineDecoration(@NonNull Context context, @NonNull HUITimeLineView timeLineView) {
            super(context, timeLineView);
            // A maxIconSize of 0 or less means no limit. Each decoration keeps the value from
            // its own config.
            maxBitmapWidth = config.maxIconSize > 0 ? config.maxIconSize : Integer.MAX_VALUE;
            primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            primaryPaint.setColor(config.circlePastColor);
            secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            secondaryPaint.setColor(config.circleFutureColor);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(config.timeColor);
            textPaint.setTextSize(SizeUtils.sp2px(14));
        }

        /**
         * Runs only after a cache reset. With inJustDecodeBounds the decoder only reports each
         * image's size in outWidth, without loading pixels. Each non-null time is measured with
         * the 14sp text paint. The image width is then capped at maxBitmapWidth, the width
         * drawNode scales large bitmaps down to, so the gutter matches what is drawn. Entries with
         * image 0 add nothing, and an empty list leaves both widths at 0.
         */
        private void measureContent() {
            if (maxImageWidth == null || maxTimeWidth == null) {
                maxTimeWidth = 0f;
                maxImageWidth = 0f;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                for (HUITimeLineView.TimelineItem item : getItems()) {
                    if (item.getImage() != 0) {
                        BitmapFactory.decodeResource(context.getResources(), item.getImage(), options);
                        maxImageWidth = Math.max(maxImageWidth, options.outWidth);
                    }
                    if (item.getTime() != null) {
                        maxTimeWidth = Math.max(maxTimeWidth, textPaint.measureText(item.getTime().toString()));
                    }
                }
                maxImageWidth = Math.min(maxImageWidth, maxBitmapWidth);
            }
        }

        @Override
        public void invalidateCache() {
            maxImageWidth = null;
            maxTimeWidth = null;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first row gets no top gap; each later row is pushed down by itemDistance, the
            // gap drawTopConnector reaches back into.
            int topOffset = parent.getChildAdapterPosition(view) != 0 ? config.itemDistance : 0;
            measureContent();
            switch (config.styleType) {
                case 0:
                    // The style 0 gutter holds the widest time plus both paddings. The rail sits
                    // linePaddingRight left of the row, leaving linePaddingLeft between the time
                    // and the rail.
                    outRect.set((int) ((config.linePaddingLeft + maxTimeWidth + config.linePaddingRight)), topOffset, 0, 0);
                    break;
                case 1:
                    // The style 1 gutter is the circle radius or half the widest icon, whichever
                    // is larger, plus linePaddingRight, so a node centered on the rail fits.
                    // Adding 0.5 before the cast rounds: a 25 px icon gives 13. Other style values
                    // keep the zero offsets from the super call.
                    outRect.set(Math.max(config.circleRadius, (int) (maxImageWidth / 2f + 0.5f))
                            + config.linePaddingRight, topOffset, 0, 0);
            }

        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            float x;
            float fixedY;

            // edgeInset is the 10dp inset from the row edge used for top and bottom gravity.
            final int childCount = parent.getChildCount();
            int edgeInset = SizeUtils.dp2px(10);
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // The rail runs linePaddingRight left of each row, inside the gutter reserved by
                // getItemOffsets.
                x = child.getLeft() - config.linePaddingRight;
                // Gravity 1 centers the node on the row, 2 puts it near the bottom, and any other
                // value near the top.
                switch (config.circleGravity) {
                    case 1:
                        fixedY = child.getTop() + child.getHeight() / 2f;
                        break;
                    case 2:
                        fixedY = child.getBottom() - edgeInset;
                        break;
                    default:
                        fixedY = child.getTop() + edgeInset;
                }
                int position = parent.getChildAdapterPosition(child);
                // Order decides what lies on top: style 0 paints lines after the node, while style
                // 1 paints the node over the lines. Only style 0 draws the time label, and other
                // style values draw nothing.
                switch (config.styleType) {
                    case 0:
                        drawNode(c, position, x, fixedY);
                        drawTopConnector(c, position, child, x, fixedY);
                        drawBottomConnector(c, position, child, x, fixedY);
                        drawTimeLabel(c, parent, child, fixedY);
                        break;
                    case 1:
                        drawTopConnector(c, position, child, x, fixedY);
                        drawBottomConnector(c, position, child, x, fixedY);
                        drawNode(c, position, x, fixedY);
                        break;
                }

            }
        }


        /**
         * Image 0 means a plain circle colored by past or future position. Two special image
         * values get fixed drawings. Any other value is treated as a resource id and drawn
         * centered on x and fixedY.
         */
        private void drawNode(Canvas c, int position, float x, float fixedY) {
            int image = getItems().get(position).getImage();
            if (image != 0) {
                if (image == HUITimeLineView.dotDrawable) {
                    int outerRadius = SizeUtils.dp2px(7);
                    int innerRadius = SizeUtils.dp2px(3);

                    // Alpha 51 out of 255 gives a faint outer halo; the inner dot is then drawn
                    // with the alpha the paint held before this call.
                    int alpha = primaryPaint.getAlpha();
                    primaryPaint.setColor(config.circlePastColor);
                    primaryPaint.setAlpha(51);
                    c.drawCircle(x, fixedY, outerRadius, primaryPaint);
                    primaryPaint.setAlpha(alpha);
                    c.drawCircle(x, fixedY, innerRadius, primaryPaint);
                } else if (image == HUITimeLineView.successIcon) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.hui_timelineview_ic_success);
                    // SRC_IN tints the icon's opaque pixels with the brand color. The filter is
                    // cleared right after because the same paint draws later circles and lines.
                    primaryPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.hui_brand), PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, x - (bitmap.getWidth() / 2f), fixedY - (bitmap.getHeight() / 2f), primaryPaint);
                    primaryPaint.setColorFilter(null);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), image);
                    // BitmapFactory returns null for resources it cannot decode as a bitmap, such
                    // as vector drawables, so the drawable is rendered to a bitmap instead.
                    if (bitmap == null) {
                        bitmap = ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(context, image));
                    }
                    if (bitmap != null) {
                        // Scaling keeps the aspect ratio with integer math: a 96x48 bitmap with a
                        // 48 px limit becomes 48x24. The unscaled bitmap is recycled since only
                        // the scaled one is drawn.
                        if (bitmap.getWidth() > maxBitmapWidth) {
                            Bitmap scaled = Bitmap.createScaledBitmap(
                                    bitmap,
                                    maxBitmapWidth,
                                    bitmap.getHeight() * maxBitmapWidth / bitmap.getWidth(),
                                    false);
                            bitmap.recycle();
                            bitmap = scaled;
                        }
                        c.drawBitmap(bitmap, x - (bitmap.getWidth() / 2f), fixedY - (bitmap.getHeight() / 2f), null);
                    }
                }
            } else {
                // Colors are set on each call because the connector methods leave line colors on
                // these same paints.
                primaryPaint.setColor(config.circlePastColor);
                secondaryPaint.setColor(config.circleFutureColor);
                if (config.reverseTime) {
                    // reverse
                    if (position >= (getItems().size() - 1 - config.dividePosition)) {
                        c.drawCircle(x, fixedY, config.circleRadius, primaryPaint);
                    } else {
                        c.drawCircle(x, fixedY, config.circleRadius, secondaryPaint);
                    }
                } else {
                    // Without reversal, positions 0 through dividePosition are past: with
                    // dividePosition 1, positions 0 and 1 use the past color.
                    if (position <= config.dividePosition) {
                        c.drawCircle(x, fixedY, config.circleRadius, primaryPaint);
                    } else {
                        c.drawCircle(x, fixedY, config.circleRadius, secondaryPaint);
                    }
                }
            }
        }

        /**
         * The segment runs from itemDistance above the row, through the gap added in
         * getItemOffsets, to linePaddingVertical above the node. The first row has no top segment.
         */
        private void drawTopConnector(Canvas c, int position, @NonNull View child, float x, float fixedY) {
            float startY = child.getTop() - config.itemDistance;
            float endY = fixedY - config.linePaddingVertical;
            if (position != 0) {
                primaryPaint.setStrokeWidth(config.lineStrokeWidth);
                secondaryPaint.setStrokeWidth(config.lineStrokeWidth);
                primaryPaint.setColor(config.linePastColor);
                secondaryPaint.setColor(config.lineFutureColor);
                if (config.reverseTime) {
                    // reverse
                    if (position == (getItems().size() - 1 - config.dividePosition)) {
                        c.drawLine(x, startY, x, endY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position > (getItems().size() - 1 - config.dividePosition)) {
                        c.drawLine(x, startY, x, endY, primaryPaint);
                    } else {
                        c.drawLine(x, startY, x, endY, secondaryPaint);
                    }
                } else {
                    // With dividePosition 1, rows 0 and 1 get past lines and rows from 3 get
                    // future lines. Row 2, whose top segment leaves the last past node, uses the
                    // past color only when extendPast is set.
                    if (position == config.dividePosition + 1) {
                        c.drawLine(x, startY, x, endY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position < config.dividePosition + 1) {
                        c.drawLine(x, startY, x, endY, primaryPaint);
                    } else {
                        c.drawLine(x, startY, x, endY, secondaryPaint);
                    }
                }
            }
        }

        private void drawBottomConnector(Canvas c, int position, @NonNull View child, float x, float fixedY) {
            // The segment runs from linePaddingVertical below the node to the row's bottom. The
            // last row draws it only when extendBottom is set.
            float startY = fixedY + config.linePaddingVertical;
            float endY = child.getBottom();
            if ((position < getItems().size() - 1) || config.extendBottom) {
                primaryPaint.setStrokeWidth(config.lineStrokeWidth);
                secondaryPaint.setStrokeWidth(config.lineStrokeWidth);
                primaryPaint.setColor(config.linePastColor);
                secondaryPaint.setColor(config.lineFutureColor);
                if (config.reverseTime) {
                    // reverse
                    if (position == (getItems().size() - 1 - config.dividePosition - 1)) {// reverse
                        c.drawLine(x, startY, x, endY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position > (getItems().size() - 1 - config.dividePosition - 1)) {// reverse
                        c.drawLine(x, startY, x, endY, primaryPaint);
                    } else {
                        c.drawLine(x, startY, x, endY, secondaryPaint);
                    }
                } else {
                    // The bottom segment of row dividePosition pairs with the top segment of row
                    // dividePosition + 1; both follow extendPast, so the whole line between the
                    // last past node and the first future node gets one color.
                    if (position == config.dividePosition) {
                        c.drawLine(x, startY, x, endY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position < config.dividePosition) {
                        c.drawLine(x, startY, x, endY, primaryPaint);
                    } else {
                        c.drawLine(x, startY, x, endY, secondaryPaint);
                    }
                }
            }
        }

        private void drawTimeLabel(Canvas c, @NonNull RecyclerView parent, @NonNull View child, float fixedY) {
            int position = parent.getChildAdapterPosition(child);
            // The text baseline sits 4dp below the node center for gravity 0 and 5dp below it for
            // other gravities.
            float baselineOffset = SizeUtils.dp2px((config.circleGravity == 0) ? 4 : 5);
            float textY = fixedY + baselineOffset;
            CharSequence time = getItems().get(position).getTime();
            String s = time == null ? "" : time.toString();
            measureContent();
            // The label starts at the row's left minus both paddings minus the widest time, so all
            // labels start at the same x. Each ends at least linePaddingLeft before the rail.
            float x = child.getLeft() - config.linePaddingRight - config.linePaddingLeft - maxTimeWidth;
            c.drawText(s, x, textY, textPaint);
        }
    }

    public static final class HorizontalTimeLineDecoration extends TimeLineDecoration {
        private final Paint primaryPaint;
        private final Paint secondaryPaint;
        /**
         * Tallest image height, where null means not yet measured; invalidateCache clears it.
         */
        private Float maxImageHeight;

        public HorizontalTimeLineDecoration(Context context, HUITimeLineView timeLineView) {
            super(context, timeLineView);

            primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            primaryPaint.setColor(config.circlePastColor);
            secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            secondaryPaint.setColor(config.circleFutureColor);
        }

        @Override
        public void invalidateCache() {
            maxImageHeight = null;
        }

        /**
         * Uses the same bounds-only decode as the vertical measurement, keeping the largest
         * height; no time text is measured and no cap is applied.
         */
        private void measureImages() {
            if (maxImageHeight == null) {
                maxImageHeight = 0f;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                for (HUITimeLineView.TimelineItem item : getItems()) {
                    if (item.getImage() != 0) {
                        BitmapFactory.decodeResource(context.getResources(), item.getImage(), options);
                        maxImageHeight = Math.max(maxImageHeight, options.outHeight);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemDistance;
            if (parent.getChildAdapterPosition(view) == 0) {
                itemDistance = 0;
            } else {
                itemDistance = config.itemDistance;
            }


            measureImages();
            // The top inset fits the node plus both paddings. The radius is the circle radius or
            // half the tallest image rounded, whichever is larger: radius 6 with a 30 px image
            // gives 15.
            int radius = Math.max(config.circleRadius, (int) (maxImageHeight / 2f + 0.5f));
            outRect.set(0, config.linePaddingLeft + config.linePaddingRight + radius, 0, 0);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);

            final int childCount = parent.getChildCount();

            // Unboxing needs maxImageHeight to be set, so measureImages runs first.
            measureImages();
            // Node placement uses half the tallest image, so every row's node sits on one shared
            // line whatever its own image size.
            final float halfImageHeight = maxImageHeight / 2;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);

                float x;
                // Default gravity puts the node half the tallest image in from the row's left
                // edge, 1 centers it, and 2 puts it that far in from the right edge.
                switch (config.circleGravity) {
                    default:
                        x = child.getLeft() - 0 + halfImageHeight;
                        break;
                    case 1:
                        x = child.getLeft() + child.getWidth() / 2f;
                        break;
                    case 2:
                        x = child.getRight() - halfImageHeight;
                        break;
                }
                // The node center sits linePaddingRight plus half the tallest image above the row,
                // inside the top inset reserved by getItemOffsets.
                float y = child.getTop() - config.linePaddingRight - halfImageHeight;
                drawNode(c, position, x, y);
                drawLeadingConnector(c, position, child, x, y);
                drawTrailingConnector(c, position, child, x, y);

            }
        }


        /**
         * The segment runs from half a row width before the node to linePaddingVertical short of
         * it; with centered gravity it starts at the row's left edge. The first row has none, and
         * colors follow the same past and future split as drawTopConnector.
         */
        private void drawLeadingConnector(Canvas c, int position, @NonNull View child, float x, float fixedY) {
            float startX = x - child.getWidth() / 2f;
            float endX = x - config.linePaddingVertical;
            if (position != 0) {
                primaryPaint.setStrokeWidth(config.lineStrokeWidth);
                secondaryPaint.setStrokeWidth(config.lineStrokeWidth);
                primaryPaint.setColor(config.linePastColor);
                secondaryPaint.setColor(config.lineFutureColor);
                if (config.reverseTime) {
                    // reverse
                    if (position == (getItems().size() - 1 - config.dividePosition)) {
                        c.drawLine(startX, fixedY, endX, fixedY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position > (getItems().size() - 1 - config.dividePosition)) {
                        c.drawLine(startX, fixedY, endX, fixedY, primaryPaint);
                    } else {
                        c.drawLine(startX, fixedY, endX, fixedY, secondaryPaint);
                    }
                } else {
                    if (position == config.dividePosition + 1) {
                        c.drawLine(startX, fixedY, endX, fixedY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position < config.dividePosition + 1) {
                        c.drawLine(startX, fixedY, endX, fixedY, primaryPaint);
                    } else {
                        c.drawLine(startX, fixedY, endX, fixedY, secondaryPaint);
                    }
                }
            }
        }

        /**
         * Mirrors the leading segment on the trailing side, ending half a row width after the
         * node. The last row has none, and no extendBottom option applies here.
         */
        private void drawTrailingConnector(Canvas c, int position, @NonNull View child, float x, float fixedY) {
            float startX = x + config.linePaddingVertical;
            float endX = x + child.getWidth() / 2f;
            if (position < getItems().size() - 1) {
                primaryPaint.setStrokeWidth(config.lineStrokeWidth);
                secondaryPaint.setStrokeWidth(config.lineStrokeWidth);
                primaryPaint.setColor(config.linePastColor);
                secondaryPaint.setColor(config.lineFutureColor);
                if (config.reverseTime) {
                    // reverse
                    if (position == (getItems().size() - 1 - config.dividePosition - 1)) {
                        c.drawLine(startX, fixedY, endX, fixedY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position > (getItems().size() - 1 - config.dividePosition - 1)) {
                        c.drawLine(startX, fixedY, endX, fixedY, primaryPaint);
                    } else {
                        c.drawLine(startX, fixedY, endX, fixedY, secondaryPaint);
                    }
                } else {
                    if (position == config.dividePosition) {
                        c.drawLine(startX, fixedY, endX, fixedY, config.extendPast ? primaryPaint : secondaryPaint);
                    } else if (position < config.dividePosition) {
                        c.drawLine(startX, fixedY, endX, fixedY, primaryPaint);
                    } else {
                        c.drawLine(startX, fixedY, endX, fixedY, secondaryPaint);
                    }
                }
            }
        }

        /**
         * Follows the same node rules as the vertical drawNode. Custom bitmaps are drawn at their
         * decoded size.
         */
        private void drawNode(Canvas c, int position, float x, float fixedY) {
            int image = getItems().get(position).getImage();
            if (image != 0) {
                if (image == HUITimeLineView.dotDrawable) {
                    int outerRadius = SizeUtils.dp2px(7);
                    int innerRadius = SizeUtils.dp2px(3);

                    int alpha = primaryPaint.getAlpha();
                    primaryPaint.setColor(config.circlePastColor);
                    primaryPaint.setAlpha(51);
                    c.drawCircle(x, fixedY, outerRadius, primaryPaint);
                    primaryPaint.setAlpha(alpha);
                    c.drawCircle(x, fixedY, innerRadius, primaryPaint);
                } else if (image == HUITimeLineView.successIcon) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.hui_timelineview_ic_success);
                    primaryPaint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.hui_brand), PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bitmap, x - (bitmap.getWidth() / 2f), fixedY - (bitmap.getHeight() / 2f), primaryPaint);
                    primaryPaint.setColorFilter(null);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), image);
                    if (bitmap == null) {
                        bitmap = ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(context, image));
                    }
                    if (bitmap != null) {
                        c.drawBitmap(bitmap, x - (bitmap.getWidth() / 2f), fixedY - (bitmap.getHeight() / 2f),null);
                    }
                }
            } else {
                primaryPaint.setColor(config.circlePastColor);
                secondaryPaint.setColor(config.circleFutureColor);
                if (config.reverseTime) {
                    // reverse
                    if (position >= (getItems().size() - 1 - config.dividePosition)) {
                        c.drawCircle(x, fixedY, config.circleRadius, primaryPaint);
                    } else {
                        c.drawCircle(x, fixedY, config.circleRadius, secondaryPaint);
                    }
                } else {
                    if (position <= config.dividePosition) {
                        c.drawCircle(x, fixedY, config.circleRadius, primaryPaint);
                    } else {
                        c.drawCircle(x, fixedY, config.circleRadius, secondaryPaint);
                    }
                }
            }
        }

    }
}
