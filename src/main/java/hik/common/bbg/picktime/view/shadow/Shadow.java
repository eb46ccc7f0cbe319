/*
 * Acts as a base FrameLayout overlay that hides by sliding a subclass-chosen animatedView down by
 * the bbg_picktime_mtv_height dimension while fading it to 0.7 alpha, and shows by reversing that
 * motion. A single ValueAnimator serves both directions: start() hides and reverse() shows. Its
 * listener list also records state, because only hide attaches hideListener and show clears every
 * listener. A subclass must assign animatedView before the first show or hide. The subclass also
 * holds the confirm, cancel and error callbacks and calls them itself.
 */
package hik.common.bbg.picktime.view.shadow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import hik.common.bbg.picktime.R;
import hik.common.bbg.picktime.view.ActionCancel;
import hik.common.bbg.picktime.view.ActionError;
import hik.common.bbg.picktime.view.ActionMixConfirm;
import hik.common.bbg.picktime.view.MixTypeDelegate;

import java.util.ArrayList;

/**
 * <ul>
 *     <li>
 *         窗口动画:
 *         alpha 0.7 -> 1 / 1 -> 0.7
 *         translationY 0 -> height / height -> 0
 *     </li>
 * </ul>
 */
public abstract class Shadow extends FrameLayout {
    protected final Context context;
    protected final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    protected final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    protected final ValueAnimator animator;
    protected final Animator.AnimatorListener hideListener;
    protected ActionMixConfirm selectAction;
    protected ActionCancel cancelAction;
    protected MixTypeDelegate delegate;
    protected ActionError errorAction;
    protected OnShadowStateChangedListener stateChangedListener;
    protected View animatedView;

    public Shadow(@NonNull Context context) {
        super(context);
        this.context = context;

        float offset = context.getResources().getDimension(R.dimen.bbg_picktime_mtv_height);
        int animTime = context.getResources().getInteger(R.integer.bbg_picktime_crucial_anim_time);
        // With a single value, the animator runs from 0 to offset.
        animator = ValueAnimator.ofFloat(offset);
        animator.setDuration(animTime);
        animator.addUpdateListener(this::applyAnimationFrame);
        hideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        };
    }

    /**
     * The fraction runs 0→1 when hiding and 1→0 when shown by reverse(). For example, at fraction
     * 0.5 the alpha is 0.85 and the translation is offset/2.
     */
    private void applyAnimationFrame(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        animatedView.setAlpha(1 - .3F * fraction);
        animatedView.setTranslationY((float) animation.getAnimatedValue());
    }

    public void setCancelAction(ActionCancel cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setSelectAction(ActionMixConfirm selectAction) {
        this.selectAction = selectAction;
    }

    public void setErrorAction(ActionError errorAction) {
        this.errorAction = errorAction;
    }

    public void setOnShadowStateChangedListener(OnShadowStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    /**
     * Returns early only when already visible with no hide running; a hide in progress is reversed
     * from its current point. Clearing the listeners removes hideListener, so the end of the
     * reversal does not set INVISIBLE.
     */
    public void show() {
        if (getVisibility() == VISIBLE && !isAnimating()) return;
        setVisibility(VISIBLE);
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(this, true);
        }
        animator.setInterpolator(accelerateInterpolator);
        ArrayList<Animator.AnimatorListener> listeners = animator.getListeners();
        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
        }
        animator.reverse();
    }

    /**
     * hideListener is added only when the listener list is empty, so repeated calls do not stack
     * it.
     */
    public void hide() {
        if (getVisibility() != VISIBLE) return;
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(this, false);
        }
        animator.setInterpolator(decelerateInterpolator);
        ArrayList<Animator.AnimatorListener> mListeners = animator.getListeners();
        if (mListeners == null || mListeners.isEmpty()) {
            animator.addListener(hideListener);
        }
        animator.start();
    }

    /**
     * This is true only while a hide is running, since a show runs with no listeners attached.
     */
    public boolean isAnimating() {
        ArrayList<Animator.AnimatorListener> mListeners = animator.getListeners();
        return animator.isRunning() && mListeners != null && !mListeners.isEmpty();
    }

    public interface OnShadowStateChangedListener {
        void onStateChanged(@NonNull Shadow shadow, boolean animStart);
    }
}
