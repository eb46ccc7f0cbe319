/*
 * A bar built on ViewAnimator whose pages come from the two layouts inflated in the constructor.
 * Callers attach click listeners to the individual controls, switch pages with setDisplayedChild,
 * and pick a period through the tab methods. Tab selection events reach listeners added with
 * addTypeSelectedListener. The next button's requested enabled state is kept in its tag, so a
 * global navigation toggle can restore it. The arrow can rotate with an animation; when the
 * callback is on, the hour-minute controls are disabled while it runs.
 */
package hik.common.bbg.picktime.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import hik.common.bbg.picktime.R;
import hik.common.bbg.picktime.model.PeriodType;

import unnamed.OnTypeSelectedListener;

/**
 * 时间类型的横栏，包含了前后页切换、时间展现、时间类型选择等功能
 */
public class MixTypeBar extends ViewAnimator {
    private ImageView prevView;
    private TextView dateView;
    private ImageView nextView;

    private TextView hourMinuteView;
    private ImageView arrowView;
    private int animDuration;
    private AnimatorListenerAdapter animListener;

    private TabLayout typeTabs;

    public MixTypeBar(Context context) {
        this(context, null);
    }

    public MixTypeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The display layout is inflated first, so its content precedes the mode layout in child
        // order.
        inflate(context, R.layout.bbg_picktime_include_topbar_display, this);
        inflate(context, R.layout.bbg_picktime_include_topbar_mode, this);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.bbg_pciktime_topbar_height));
        // These defaults are replaced on every setDisplayedChild call.
        setInAnimation(context, R.anim.bbg_picktime_slide_in_left);
        setOutAnimation(context, R.anim.bbg_picktime_slide_out_left);
        // Duration in milliseconds for the animated arrow rotation.
        animDuration = context.getResources().getInteger(R.integer.bbg_picktime_crucial_anim_time);

        prevView = findViewById(R.id.iv_prev);
        dateView = findViewById(R.id.tv_time);
        nextView = findViewById(R.id.iv_next);
        hourMinuteView = findViewById(R.id.tv_hour_minute);
        arrowView = findViewById(R.id.iv_arrow_down);
        typeTabs = findViewById(R.id.tab_mix_type);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // The slide direction depends on the target page. Moving to page 0 enters from the left
        // and exits to the right, and page 1 enters from the right and exits to the left. Any
        // other index switches without animation.
        switch (whichChild) {
            case 0:
                setInAnimation(getContext(), R.anim.bbg_picktime_slide_in_left);
                setOutAnimation(getContext(), R.anim.bbg_picktime_slide_out_right);
                break;
            case 1:
                setInAnimation(getContext(), R.anim.bbg_picktime_slide_in_right);
                setOutAnimation(getContext(), R.anim.bbg_picktime_slide_out_left);
                break;
            default:
                setInAnimation(null);
                setOutAnimation(null);
        }
        super.setDisplayedChild(whichChild);
    }

    /**
     * 给日期设置监听器，用于给用户改变日期一个接口
     */
    public void setDateAction(OnClickListener listener) {
        dateView.setOnClickListener(listener);
    }


    /**
     * 设置前一个的操作事件
     */
    public void setPrevAction(OnClickListener listener) {
        prevView.setOnClickListener(listener);
    }

    /**
     * 设置后一个的操作事件
     */
    public void setNextAction(OnClickListener listener) {
        nextView.setOnClickListener(listener);
    }

    /**
     * 前后按钮是否显示
     */
    public boolean isPrevNextVisible() {
        // True if either button is showing, not necessarily both.
        return prevView.getVisibility() == VISIBLE
                || nextView.getVisibility() == VISIBLE;
    }

    public void setPrevAndNextVisibility(int visibility) {
        prevView.setVisibility(visibility);
        nextView.setVisibility(visibility);
    }

    public void setPrevEnabled(boolean enabled) {
        prevView.setEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {
        nextView.setEnabled(enabled);
        // The tag records the resulting state so setNavigationEnabled can restore it later; no
        // other method writes this tag.
        nextView.setTag(nextView.isEnabled());
    }

    /**
     * 给时间类型整体设置监听器，点击用于切换时间类型页面
     */
    public void setHourMinuteAction(OnClickListener listener) {
        hourMinuteView.setOnClickListener(listener);
        arrowView.setOnClickListener(listener);
    }

    public void setDateText(@Nullable String text) {
        dateView.setText(text);
    }

    public void setHourMinuteText(@Nullable String text) {
        hourMinuteView.setText(text);
    }

    public void setHourMinuteEnabled(boolean enabled) {
        arrowView.setEnabled(enabled);
        hourMinuteView.setEnabled(enabled);
    }

    public void setHourMinuteVisibility(int visibility) {
        arrowView.setVisibility(visibility);
        hourMinuteView.setVisibility(visibility);
    }

    public boolean isHourMinuteVisible() {
        return hourMinuteView.getVisibility() == VISIBLE;
    }

    public void setNavigationEnabled(boolean enabled) {
        prevView.setEnabled(enabled);
        dateView.setEnabled(enabled);

        // Next is enabled only when navigation is on and the last setNextEnabled call left it
        // enabled. With no tag yet, it stays disabled. Prev keeps no stored state and simply takes
        // the new value.
        Boolean nextEnabled = (Boolean) nextView.getTag();
        if (nextEnabled == null) nextEnabled = false;
        nextView.setEnabled(enabled && nextEnabled);
    }

    /**
     * 添加Tab选项，用于限制给定的周期类型，防止用户输入不支持的类型
     *
     * @param Period 可选值包含：{@link PeriodType}
     */
    public void addTypeTab(@NonNull PeriodType Period) {
        // The PeriodType is stored as the tab's tag, and selectTypeByPeriod matches tabs on it.
        typeTabs.addTab(typeTabs.newTab().setText(Period.getNameRes())
                .setTag(Period));
    }

    /**
     * 添加Tab选项，用于限制给定的周期类型，防止用户输入不支持的类型
     *
     * @param Period 可选值包含：{@link PeriodType}
     * @param index  <0 时，等同于调用 {@link #addTypeTab(PeriodType)}
     */
    public void addTypeTab(PeriodType Period, int index) {
        TabLayout.Tab tab = typeTabs.newTab().setText(Period.getNameRes())
                .setTag(Period);
        // A negative index appends; any other index is passed to TabLayout as the insert position.
        if (index < 0) {
            typeTabs.addTab(tab);
        } else {
            typeTabs.addTab(tab, index);
        }
    }

    public void removeTypeTab(int index) {
        typeTabs.removeTabAt(index);
    }

    /**
     * 添加时间类型选中时的监听器
     */
    public void addTypeSelectedListener(@NonNull final OnTypeSelectedListener listener) {
        typeTabs.addOnTabSelectedListener(listener);
    }

    /**
     * 选中时间类型的表项
     *
     * @param index 根据添加的顺序获取要选中的Tab
     * @return 是否选中成功
     */
    public boolean selectTypeTab(int index) {
        return selectTypeTab(index, false);
    }

    /**
     * 选中时间类型的表项
     *
     * @param index 根据添加的顺序获取要选中的Tab
     * @return 是否选中成功
     */
    public boolean selectTypeTab(int index, boolean smoothScroll) {
        TabLayout.Tab tab = typeTabs.getTabAt(index);
        if (tab == null) return false;

        // Selecting dispatches to the tab-selected listeners, including those added through
        // addTypeSelectedListener.
        tab.select();
        // 默认仅选中Tab并不会进行滚动操作，需手动设置滚动的位置
        if (smoothScroll) typeTabs.setScrollPosition(index, 0, true);
        return true;
    }

    /**
     * 选中时间类型进行展现
     *
     * @return 是否处理成功
     */
    public boolean selectTypeByPeriod(@Nullable PeriodType Period) {
        if (Period == null) return false;

        // getSelectedTabPosition is -1 when nothing is selected; getTabAt then returns null and
        // the method reports false.
        int curIndex = typeTabs.getSelectedTabPosition();
        TabLayout.Tab curTab = typeTabs.getTabAt(curIndex);

        // Tags are compared by reference. A request for the period already showing counts as not
        // handled.
        if (curTab == null || curTab.getTag() == Period) return false;

        // A linear scan in tab order: the first tab whose tag is the same object is selected, and
        // false means no tab carries it.
        for (int index = 0, size = typeTabs.getTabCount(); index < size; index++) {
            TabLayout.Tab tab = typeTabs.getTabAt(index);
            if (tab != null && tab.getTag() == Period) {
                tab.select();
                return true;
            }
        }

        return false;
    }

    /**
     * 启用或禁用动画监听器
     */
    public void setAnimationCallbackEnabled(boolean enabled) {
        // The listener is built lazily, once. Disabling drops it, which affects only rotations
        // started afterwards, because setArrowRotation attaches it on each animated call.
        if (animListener == null && enabled) {
            // The hour-minute label and the arrow are disabled from the start to the end of the
            // rotation.
            animListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    MixTypeBar.this.setHourMinuteEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    MixTypeBar.this.setHourMinuteEnabled(true);
                }
            };
        } else if (animListener != null && !enabled) {
            animListener = null;
        }
    }

    /**
     * 不使用动画设置指示箭头的旋转度数
     */
    public void setArrowRotation(float rotation) {
        setArrowRotation(rotation, false);
    }

    /**
     * 设置指示箭头的旋转度数
     *
     * @param animate 是否使用动画，使用时结合 {@link #setAnimationCallbackEnabled(boolean)}
     */
    public void setArrowRotation(float rotation, boolean animate) {
        if (animate) {
            // A null animListener here also clears any listener left on the arrow's animator by an
            // earlier call.
            arrowView.animate().rotation(rotation).setDuration(animDuration).setListener(animListener).start();
        } else {
            // The running rotation is cancelled and its listener detached before the rotation is
            // set directly, because ViewPropertyAnimator keeps its listener across animate()
            // calls.
            arrowView.animate().cancel();
            arrowView.animate().setListener(null);
            arrowView.setRotation(rotation);
        }
    }
}
