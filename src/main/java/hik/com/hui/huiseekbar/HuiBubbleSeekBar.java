/*
 * Stacks a bubble above a HuiSeekBar from an inflated layout and relays the seek bar's callbacks:
 * scrollTo moves and shows the bubble, process writes the progress number into it, and release
 * hides it. After its own update, each callback is passed on to the listener set through
 * setProcessCallBack, if there is one.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class HuiBubbleSeekBar extends RelativeLayout {
    private HuiBubble bubble;
    private HuiSeekBar seekBar;

    private HuiSeekBar.ProcessCallBack callBack;
    private Context context;

    public HuiBubbleSeekBar(Context context) {
        super(context);
    }

    public HuiBubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiBubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hui_seek_bubble_bar_layout, this);
        initViews(view);
    }

    private void initViews(View view) {
        bubble = view.findViewById(R.id.hui_seek_bubble);
        seekBar = view.findViewById(R.id.hui_seek_bar);
        // The bubble stays hidden until the first scrollTo, and release hides it again.
        bubble.setVisibility(INVISIBLE);
        seekBar.setProcessCallBack(new HuiSeekBar.ProcessCallBack() {
            @Override
            public void scrollTo(int x, int trackLength) {
                updateBubble(x);
                if (HuiBubbleSeekBar.this.callBack != null) {
                    HuiBubbleSeekBar.this.callBack.scrollTo(x, trackLength);
                }
            }

            @Override
            public void process(int progress) {
                bubble.setText("" + progress);
                if (HuiBubbleSeekBar.this.callBack != null) {
                    HuiBubbleSeekBar.this.callBack.process(progress);
                }
            }

            public void updateBubble(int x) {
                // Shifts the seek bar's x by its getLineEdges() value before handing it to the
                // bubble as its centre.
                bubble.setPosition(x + HuiBubbleSeekBar.this.seekBar.getLineEdges());

                bubble.setVisibility(VISIBLE);
            }

            @Override
            public void release() {
                bubble.setVisibility(INVISIBLE);
                if (HuiBubbleSeekBar.this.callBack != null) {
                    HuiBubbleSeekBar.this.callBack.release();
                }
            }
        });
    }

    /**
     * 上报进度回调
     *
     * @param callBack
     */
    public void setProcessCallBack(HuiSeekBar.ProcessCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the constructors that inflate the layout fill seekBar; after the single-argument
        // constructor it is null, hence the check.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }
}
