/*
 * Wraps a HuiSeekBar and minus and plus buttons, inflated from a layout into this RelativeLayout.
 * Each button click shifts the inner bar's thumb by ten pixels through moveThumbTo. Enabling or
 * disabling the container passes the state to the inner bar. The inner bar gets a callback whose
 * methods are empty, so drag and step events go nowhere outside.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class HuiTurnSeekBar extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout addButton;
    private RelativeLayout minusButton;
    private HuiSeekBar degreeSeekBar;
    Context context;

    public HuiTurnSeekBar(Context context) {
        this(context, null);
    }

    public HuiTurnSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiTurnSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this view. The layout
        // must contain views with the three ids that bindViews looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.hui_seek_trun_bar_layout, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        degreeSeekBar = view.findViewById(R.id.hui_seek_bar);
        degreeSeekBar.setProcessCallBack(new HuiSeekBar.ProcessCallBack() {
            @Override
            public void scrollTo(int trackPos, int trackLength) {

            }

            @Override
            public void process(int progress) {

            }

            @Override
            public void release() {

            }
        });
        addButton = view.findViewById(R.id.turn_bar_add_btn);
        minusButton = view.findViewById(R.id.turn_bar_minus_btn);

        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.turn_bar_minus_btn) {
            adjustProgress(-10);
        }

        if(v.getId() == R.id.turn_bar_add_btn) {
            adjustProgress(10);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarding the state matters because the inner bar alone decides whether touches move it
        // and which thumb and colours it draws.
        degreeSeekBar.setEnabled(enabled);
    }

    /**
     * The interval is a pixel shift of the thumb, not a progress amount. Example: trackLength 340
     * over 0..100 and thumbX 200 plus 10 give progress 180 * 100 / 340 = 52.
     */
    private void adjustProgress(int interval) {
        // moveThumbTo clamps to [lineEdges, measuredWidth - lineEdges] and updates progress, so a
        // later measure pass keeps the step.
        degreeSeekBar.moveThumbTo(degreeSeekBar.thumbX + interval);
    }
}
