/*
 * Turns HuiSeekBar into a stepped slider over five fixed values, 0, 25, 50, 75 and 100, each
 * labelled above the track. After each measure pass it computes a pixel position for every value.
 * While dragging, moveThumbTo picks the nearest one as selectedIndex, and on release notifyRelease
 * snaps thumbX onto that point. It fills the superclass's drawing hooks: drawBackground draws the
 * labels, and drawForeground draws one marker per value with separate schemes for the enabled and
 * disabled states.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import unnamed.LogUtil2;

public class HuiDiscreteSeekBar extends HuiSeekBar {
    /**
     * labels and values are parallel arrays, indexed alike by every loop here, so their lengths
     * must match.
     */
    private String[] labels = {"0", "25", "50", "75", "100"};
    private int[] values = {0, 25, 50, 75, 100};
    private int[] pointPositions;
    private int selectedIndex = 0;

    private Paint textPaint;
    Drawable disabledPoint;
    Drawable currentNode;

    Bitmap disabledPointBitmap;
    Bitmap currentNodeBitmap;

    private int verticalOffset = 20;

    public HuiDiscreteSeekBar(Context context) {
        this(context, null);
    }

    public HuiDiscreteSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTextPaint();
        extraHeight = 80;

        currentNode = context.getResources().getDrawable(R.mipmap.hui_seek_current_node);
        currentNodeBitmap = toBitmap(currentNode);

        disabledPoint = context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        disabledPointBitmap = toBitmap(disabledPoint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computePointPositions();
    }

    protected void drawProgressTrack(Canvas canvas) {
        canvas.save();
        // Maps a value to x in integer arithmetic: realLength * (value - minValue) / (maxValue -
        // minValue) + lineEdges. With measuredWidth 500, lineEdges 50 and range 0..100, realLength
        // is 400 and 25 lands at 150. Values outside minValue..maxValue are skipped.
        int realLength = measuredWidth - lineEdges * 2;
        for (int i = 0; i < values.length; i++) {
            if (values[i] < minValue || values[i] > maxValue) {
                continue;
            }
            float posX = realLength * (values[i] - minValue) / (maxValue - minValue) + lineEdges;
            int thumbWidth = pointDrawable.getIntrinsicWidth();
            // In the disabled look, only the selected marker uses progressBitmap.
            if (i == selectedIndex) {
                canvas.drawBitmap(progressBitmap, posX - thumbWidth / 2, getPointTop(), new Paint());
            } else {
                canvas.drawBitmap(pointBitmap, posX - thumbWidth / 2, getPointTop(), new Paint());
            }
        }
        canvas.restore();
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        if (!isEnabled()) {
            drawProgressTrack(canvas);
        } else {
            drawEnabledPoint(canvas);
        }
    }

    private void drawEnabledPoint(Canvas canvas) {
        canvas.save();
        int realLength = measuredWidth - lineEdges * 2;
        for (int i = 0; i < values.length; i++) {
            if (values[i] < minValue || values[i] > maxValue) {
                continue;
            }
            float posX = realLength * (values[i] - minValue) / (maxValue - minValue) + lineEdges;
            int thumbWidth = disabledPoint.getIntrinsicWidth();
            // Points before the selection use progressBitmap and points after it use
            // disabledPointBitmap; the selected point switches to progressBitmap once thumbX
            // reaches its position.
            if (i < selectedIndex) {
                canvas.drawBitmap(progressBitmap, posX - thumbWidth / 2, getPointTop(), new Paint());
            } else if (i == selectedIndex) {
                if (thumbX < pointPositions[i]) {
                    canvas.drawBitmap(disabledPointBitmap, posX - thumbWidth / 2, getPointTop(), new Paint());
                } else {
                    canvas.drawBitmap(progressBitmap, posX - thumbWidth / 2, getPointTop(), new Paint());
                }
            } else {
                canvas.drawBitmap(disabledPointBitmap, posX - thumbWidth / 2, getPointTop(), new Paint());
            }
        }
        canvas.restore();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // 绘制刻度标签
        drawLabels(canvas);
    }

    /**
     * Reads the inherited context, so it can only run after the superclass constructor.
     */
    void initTextPaint() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#B3000000"));
    }


    private void drawLabels(Canvas canvas) {
        int realLength = measuredWidth - lineEdges * 2;
        Rect text = new Rect();
        for (int i = 0; i < values.length; i++) {
            if (values[i] < minValue || values[i] > maxValue) {
                continue;
            }
            float posX = realLength * (values[i] - minValue) / (maxValue - minValue) + lineEdges;
            textPaint.getTextBounds(labels[i], 0, labels[i].length(), text);
            int txtWidth = text.width();
            // The first label starts at its point and the last ends at it, so neither overhangs
            // the track ends; middle labels are centred. Every baseline is at y = 50.
            if (i == 0) {
                canvas.drawText(labels[i], posX, 50, textPaint);
            } else if (values.length - 1 == i) {
                canvas.drawText(labels[i], posX - txtWidth, 50, textPaint);
            } else {
                canvas.drawText(labels[i], posX - txtWidth / 2, 50, textPaint);
            }
        }
    }

    @Override
    protected int getLineBottom() {
        // verticalOffset, 20, moves the line and the markers down below the labels; the three
        // overrides must stay in step.
        return super.getLineBottom() + verticalOffset;
    }

    @Override
    protected int getLineTop() {
        return super.getLineTop() + verticalOffset;
    }

    @Override
    protected int getPointTop() {
        return super.getPointTop() + verticalOffset;
    }

    private void computePointPositions() {
        // Positions are computed for every value, including ones the drawing loops skip, so
        // findNearestIndex can pick any of them.
        pointPositions = new int[values.length];
        int realLength = measuredWidth - lineEdges * 2;
        for (int i = 0; i < values.length; i++) {
            //  值位置  - 起点减去
            pointPositions[i] = realLength * (values[i] - minValue) / (maxValue - minValue) + lineEdges;
        }
    }


    /**
     * Linear scan for the point nearest curPosition. Because the comparison is strict, a tie keeps
     * the earlier index: with points at 50 and 150, x = 100 selects index 0. Requires
     * pointPositions, which exists only after a measure pass.
     */
    private int findNearestIndex(int curPosition) {
        int index = 0;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            if (minDistance > Math.abs(curPosition - pointPositions[i])) {
                minDistance = Math.abs(curPosition - pointPositions[i]);
                index = i;
            }
        }
        return index;
    }

    @Override
    protected void moveThumbTo(int x) {
        super.moveThumbTo(x);
        // The selection follows every thumb move, so drawEnabledPoint's colouring changes during
        // the drag.
        selectedIndex = findNearestIndex(x);
        LogUtil2.debug("curPosition " + selectedIndex);
    }

    @Override
    protected void notifyRelease() {
        //  修正线的位置
        thumbX = pointPositions[selectedIndex];
        invalidate();
        // thumbX is set before super.notifyRelease, so the inherited release handling already sees
        // the snapped position.
        super.notifyRelease();
    }

}
