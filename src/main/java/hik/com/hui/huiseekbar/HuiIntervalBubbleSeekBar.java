/*
 * Pairs a HuiBubble with a HuiIntervalSeekBar from an inflated layout and drives the bubble from
 * the seek bar's callbacks. The bubble stays hidden until a touch reports scrollTo, which centres
 * it on the reported x and shows that same pixel coordinate as its text. release hides it again,
 * and nothing is forwarded to outside listeners.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.LogUtil2;

public class HuiIntervalBubbleSeekBar extends RelativeLayout {
    private HuiBubble bubble;
    private HuiIntervalSeekBar seekBar;
    private Context context;

    public HuiIntervalBubbleSeekBar(Context context) {
        super(context);
    }

    public HuiIntervalBubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiIntervalBubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hui_seek_bubble_bar_layout2, this);
        initViews(view);
    }

    private void initViews(View view) {
        bubble = view.findViewById(R.id.hui_seek_bubble);
        seekBar = view.findViewById(R.id.hui_seek_bar);
        bubble.setVisibility(INVISIBLE);
        seekBar.setProcessCallBack(new HuiIntervalSeekBar.ProcessCallBack() {
            @Override
            public void scrollTo(int x) {
                LogUtil2.debug("x = " + x);
                bubble.setPosition(x);
                bubble.setText("" + x);
                bubble.setVisibility(VISIBLE);
            }

            @Override
            public void release() {
                bubble.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // seekBar is null after the single-argument constructor, since only the others inflate the
        // layout.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }
}
