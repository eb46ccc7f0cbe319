package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 云台变倍时在画面中央显示放大或缩小
 */
public class SelZoomView extends AppCompatTextView {
    public SelZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Shows zooming in (true) or out; hides when stopped (null). */
    public void show(Boolean zoomIn) {
        setText(zoomIn == null ? "" : zoomIn ? "+" : "−");
        setVisibility(zoomIn == null ? INVISIBLE : VISIBLE);
    }
}
