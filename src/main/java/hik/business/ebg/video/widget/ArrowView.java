package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 云台转动时在画面中央显示转动方向的箭头
 */
public class ArrowView extends AppCompatTextView {
    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Shows the arrow of the direction (PTZView.Direction name). */
    public void show(PTZView.Direction direction) {
        String[] arrows = {"", "←", "↖", "↑", "↗", "→", "↘", "↓", "↙"};
        setText(arrows[direction.ordinal()]);
        setVisibility(direction == PTZView.Direction.CENTER ? INVISIBLE : VISIBLE);
    }

    public void reset() {
        setText("");
        setVisibility(INVISIBLE);
    }
}
