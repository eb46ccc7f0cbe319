/*
 * Draws a speech-bubble icon with a short text over it, both centred horizontally on a pixel
 * position set from outside. setPosition and setText store their value and call invalidate, so
 * onDraw repaints the icon and then the text at the new x. The icon drawable is loaded once in the
 * constructor and rasterised into iconBitmap, which drawIcon reuses on every frame. onMeasure
 * sizes the view from the same drawable.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.LogUtil2;

public class HuiBubble extends View {
    private int baseOffset = 0;
    private int defaultPosition = 30;
    /**
     * Horizontal centre, in this view's pixels, shared by the icon and the text; it starts at
     * defaultPosition, 30.
     */
    int position = defaultPosition;
    String text = "";

    int minWidth = 24;
    int maxWidth = 208;
    int minHeight = 24;
    int maxHeight = 208;

    private Context context;
    private Bitmap iconBitmap;

    int measuredWidth;
    int measuredHeight;

    private Drawable icon;
    private Paint textPaint;
    int bubbleOffset = 10;

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public HuiBubble(Context context) {
        this(context, null);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public HuiBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        icon = context.getResources().getDrawable(R.mipmap.hui_seek_msg);

        iconBitmap = toBitmap(icon);

        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#C0FFFFFF"));
    }
    /**
     * Rasterises a drawable at its intrinsic size, using a format with alpha unless the drawable
     * reports itself opaque. A drawable with no intrinsic size (getIntrinsicWidth returns -1)
     * makes Bitmap.createBitmap throw.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;
        if (icon != null) {
            // Each side is the icon's intrinsic size clamped to 24..208, so a 300-pixel-wide icon
            // asks for 208 and a 10-pixel one for 24; with no icon it asks for 0.
            desiredWidth = Math.max(minWidth, Math.min(maxWidth, icon.getIntrinsicWidth()));
            desiredHeight = Math.max(minHeight, Math.min(maxHeight, icon.getIntrinsicHeight()));
        }
        measuredWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
        LogUtil2.debug("measuredWidth " + measuredWidth + " , widthMeasureSpec" + widthMeasureSpec);
        // bubbleOffset, 10, is added after the parent's spec was applied, so the height can exceed
        // an exact spec by that much; drawIcon uses half of it as the top margin.
        measuredHeight += bubbleOffset;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIcon(canvas);
        drawText(canvas);
    }


    private void drawIcon(Canvas canvas) {
        if (icon != null) {
            // Centres the bitmap on position: with position 100 and a 40-pixel icon the left edge
            // is 80, and the top is bubbleOffset / 2 = 5.
            int pos = position - icon.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(iconBitmap, pos, bubbleOffset / 2, new Paint());
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas) {
        Rect text = new Rect();
        textPaint.getTextBounds(this.text, 0, this.text.length(), text);
        int txtWidth = text.width();
        int txtHeight = text.height();
        // The text is centred the same way by its measured bounds width, and its baseline sits at
        // bubbleOffset plus half the icon height, near the icon's middle.
        int targetPosition = position - txtWidth / 2;
        canvas.drawText(this.text, targetPosition, bubbleOffset + icon.getIntrinsicHeight() / 2, textPaint);
    }

}
