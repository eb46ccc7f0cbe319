/*
 * Draws a round, square, elevated button with a bitmap icon centred on top of the inherited
 * HUIButton drawing. Each constructor runs setup after the super constructor. setup reads the
 * icon, icon size and side length from the huifabbutton attributes, then applies the background
 * colour and side length. setPrimaryColor also sets the icon alpha that onDraw uses while the
 * button is pressed. Each draw scales the icon to the configured size through getIcon.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import hik.common.hui.button.R;
import hik.common.hui.button.widget.BaseHUIButton;
import hik.hui.button.base.HUIButton;

@Deprecated
public class HUIFABButton extends HUIButton {
    private Paint vPaint = new Paint();
    private int imgAlpha = 255;
    private Bitmap icon;

    /**
     * The width and height applied by setSideLength, in pixels.
     */
    private int sideLength;
    /**
     * Target icon size in pixels; if either value is 0, getIcon skips scaling.
     */
    private int iconWidth;
    private int iconHeight;


    public HUIFABButton(Context context) {
        super(context);
        setup(null);
    }

    public HUIFABButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    public HUIFABButton(Context context, AttributeSet attrs) {
        // The two-argument form passes R.attr.imageButtonStyle as the default style attribute.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.huifabbutton);
        // A missing icon attribute yields 0, so no bitmap is loaded and icon stays null until
        // setIcon is called.
        int iconResId = typedArray.getResourceId(R.styleable.huifabbutton_hui_button_icon, 0);
        if (iconResId != 0) {
            icon = BaseHUIButton.decodeBitmap(getContext(), iconResId);
            vPaint.setStyle(Paint.Style.STROKE);
        }

        iconWidth = typedArray.getDimensionPixelSize(R.styleable.huifabbutton_hui_button_iconWidth, getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_img_width));
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.huifabbutton_hui_button_iconHeight, getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_img_height));
        sideLength = typedArray.getDimensionPixelSize(R.styleable.huifabbutton_hui_button_sideLength, getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_side_length));


        // A zero background after super construction is replaced by a fixed opaque colour, so
        // setPrimaryColor below always gets a value.
        if (mNormalBackgroundColor == 0) {
            this.mNormalBackgroundColor = 0xFFE72528;
        }

        typedArray.recycle();
        setPrimaryColor(mNormalBackgroundColor);
        setSideLength(sideLength);

    }

    /**
     * Each channel is taken by shifting and masking with 0xFF. A colour whose RGB is white keeps
     * one colour for every state and dims the pressed icon to alpha 102.
     */
    public void setPrimaryColor(@ColorInt int primaryColor) {
        mNormalBackgroundColor = primaryColor;
        int r = (primaryColor >> 16) & 0xFF;
        int g = (primaryColor >> 8) & 0xFF;
        int b = (primaryColor >> 0) & 0xFF;
        if ((0x00ffffff & primaryColor) == 0xffffff) {
            mPressedBackgroundColor = mNormalBackgroundColor;
            mUnableBackgroundColor = mPressedBackgroundColor;
            imgAlpha = 102;
        } else {
            imgAlpha = 255;
            // Any other colour gets a pressed shade that is each channel times 0.90, truncated and
            // fully opaque. For example, 0xFF646464 gives 0xFF5A5A5A, and 200 becomes 180. The
            // disabled state reuses this shade.
            mPressedBackgroundColor = Color.rgb((int) (r * 0.90), (int) (g * 0.90), (int) (b * 0.90));
            mUnableBackgroundColor = mPressedBackgroundColor;
        }
        setStateBackgroundColor(mNormalBackgroundColor, mPressedBackgroundColor, mUnableBackgroundColor);
    }

    /**
     * Setting width and height to one value keeps the view square, and onDraw's centring depends
     * on that.
     */
    public void setSideLength(int sideLength) {
        this.sideLength = sideLength;
        setWidth(this.sideLength);
        setHeight(this.sideLength);
        setRound(true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation takes pixels and exists only from API 21, so older versions skip the
            // shadow.
            setElevation(15);
        }
    }

    /**
     * postInvalidate lets the new icon show on the next draw and may be called off the UI thread.
     */
    public void setIcon(Bitmap bmp) {
        icon = bmp;
        postInvalidate();
    }

    public void setIcon(int resID) {
        icon = BaseHUIButton.decodeBitmap(getContext(), resID);
        postInvalidate();
    }

    private void setIconSize(int widthPx, int heightPx) {
        iconWidth = widthPx;
        iconHeight = heightPx;
        postInvalidate();
    }

    /**
     * Returns a fresh bitmap on every call. When both target sizes are non-zero, each axis scales
     * by target divided by source, so a 48x48 icon with a 24x24 target scales by 0.5. Otherwise
     * the unscaled matrix copies the icon at its own size. Returns null when there is no icon.
     */
    private Bitmap getIcon() {
        Bitmap tmp;
        if (null == icon) {
            tmp = null;
        } else {
            float widthDesitiny = 0.00f, heightDesitiny = 0.00f;
            float desWidth = icon.getWidth();
            float desHeight = icon.getHeight();

            Matrix matrix = new Matrix();
            if (iconHeight != 0 && iconWidth != 0) {
                widthDesitiny = iconWidth / desWidth;
                heightDesitiny = iconHeight / desHeight;
                matrix.postScale(widthDesitiny, heightDesitiny);
            }
            tmp = Bitmap.createBitmap(icon, 0, 0, (int) desWidth, (int) desHeight, matrix, true);
        }
        return tmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count is kept so restoreToCount undoes this save before the parent draws.
        int resId = canvas.getSaveCount();
        canvas.save();


        Bitmap tmp = getIcon();
        if (tmp != null) {
            int xPostion, yPostion;
            // Both offsets use the measured height, which equals the width while setSideLength
            // keeps the view square. For example, a 56-pixel side with a 24-pixel icon gives 16.
            xPostion = (this.getMeasuredHeight() - tmp.getWidth()) / 2;
            yPostion = (this.getMeasuredHeight() - tmp.getHeight()) / 2;

            // imgAlpha applies only while pressed; otherwise the icon is drawn opaque.
            if (isPressed()) {
                vPaint.setAlpha(imgAlpha);
            } else {
                vPaint.setAlpha(255);
            }

            canvas.drawBitmap(tmp, xPostion, yPostion, vPaint);
        }

        canvas.restoreToCount(resId);
        // The parent draws after the icon, so its output is painted over the icon.
        super.onDraw(canvas);
    }
}
