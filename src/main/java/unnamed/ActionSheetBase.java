/*
 * Provides the bottom popup shell shared by sheets: the constructor inflates the base layout,
 * nests the subclass layout from getLayoutId inside it, lets initViews look up views and wires the
 * cancel button to dismiss. show places the popup at the bottom of the activity's content and
 * animates the activity window's alpha from 1 down to 0.5, and dismissing animates it back to 1.
 * Both animators report through onAnimationUpdate, which writes each value to the window.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hik.common.hui.actionsheet.R;

public abstract class ActionSheetBase extends PopupWindow implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 初始alpha
     */
    private float shownAlpha = 1f;

    /**
     * 结束alpha
     */
    private float dimAlpha = 0.5f;

    private ValueAnimator alphaAnimator;

    private int animDuration;

    Activity activity;

    /**
     * 动画开始时的透明度
     */
    private float animStartAlpha;

    /**
     * 动画结束时的透明度
     */
    private float animEndAlpha;

    private LinearLayout container;

    private TextView cancelButton;

    ActionSheetBase(Activity context) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A background drawable, together with focus and outside touch, lets a touch outside the
        // popup or the back key dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.activity = context;
        this.setAnimationStyle(R.style.HUIActionSheetAnim);
        View rootView = View.inflate(context, R.layout.hui_actionsheet_base, null);
        View childView = View.inflate(context, getLayoutId(), null);
        FrameLayout container = rootView.findViewById(R.id.container);
        container.addView(childView);
        this.setContentView(rootView);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity from the dimmed value once the popup is gone, mirroring
                // the dim animation started in show.
                animStartAlpha = dimAlpha;
                animEndAlpha = shownAlpha;
                ValueAnimator undimAnimator = ValueAnimator.ofFloat(animStartAlpha, animEndAlpha);
                undimAnimator.start();
                undimAnimator.addUpdateListener(ActionSheetBase.this);
            }
        });
        alphaAnimator = ValueAnimator.ofFloat(shownAlpha, dimAlpha);
        alphaAnimator.setDuration(animDuration);
        alphaAnimator.addUpdateListener(this);
        // initViews and getLayoutId run during this constructor, before any subclass field
        // initializers, so subclasses must not rely on their own initialized fields there.
        initViews(rootView);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container = rootView.findViewById(R.id.actionsheet_container);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    private void setWindowAlpha(float alpha) {
        // The new alpha only takes effect once the attributes are set back on the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void show() {
        alphaAnimator.start();
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        setWindowAlpha(value);
        if (value == dimAlpha) {
            animStartAlpha = shownAlpha;
            animEndAlpha = dimAlpha;
        }
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 is 22.5 +
        // 0.5 = 23px.
        return (int) (dp * scale + 0.5f);
    }
}
