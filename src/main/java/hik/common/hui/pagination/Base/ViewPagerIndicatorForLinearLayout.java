package hik.common.hui.pagination.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.Nullable;

/**
 * 基于{@link ViewPager} 的翻页控件的基类
 * 控件布局为线性布局
 */

public abstract class ViewPagerIndicatorForLinearLayout extends LinearLayout {


    protected boolean looping;

    protected ViewPager viewPager;


    protected int pageCount;

    /**
     * When true, the indicator follows scroll offsets in onPageScrolled and ignores
     * onPageSelected. When false, it moves only on onPageSelected. This class never sets it.
     */
    protected boolean tracking;
    protected boolean movingForward;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public ViewPagerIndicatorForLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


    }


    /**
     * Bind a viewPager to the indicator, using the page count of its adapter
     *
     * @param viewPager the viewPager need to bind
     * @return the indicator
     */
    public ViewPagerIndicatorForLinearLayout bindViewPager(ViewPager viewPager) {
        // The adapter must already be set. Its count is read once here, so later adapter changes
        // are not seen.
        bindViewPager(viewPager, viewPager.getAdapter().getCount(), false);
        return this;
    }

    /**
     * Bind a viewPager to the indicator
     *
     * @param viewPager the viewPager need to bind
     * @param pageCount the page count of viewPager
     * @param looping   if viewPager has looped style ,pass {@code true},otherwise pass {@code false}
     * @return the indicator
     */
    public ViewPagerIndicatorForLinearLayout bindViewPager(final ViewPager viewPager, int pageCount, boolean looping) {

        this.pageCount = pageCount;
        this.looping = looping;
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // Each call replaces the listener attached by the previous call.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            /** offset pixels of the previous callback, used to detect the scroll direction **/
            private int lastOffsetPixels = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!tracking) {
                    return;
                }

                // The direction computed below is passed to updateIndicator and stored in
                // movingForward.
                boolean isMovingForward = movingForward;
                // Offsets are compared in 10-pixel steps, so small jitter keeps the previous
                // direction. E.g. 123 to 128 changes nothing, while 123 to 131 counts as forward.
                // Starting from -1, which divides to 0, the first change needs at least 10 pixels.
                boolean rightEdgeGoingLeft = lastOffsetPixels / 10 > positionOffsetPixels / 10;
                boolean leftEdgeGoingRight = lastOffsetPixels / 10 < positionOffsetPixels / 10;

                if (rightEdgeGoingLeft) {
                    isMovingForward = false;
                } else if (leftEdgeGoingRight) {
                    isMovingForward = true;
                }
                // With pageCount 0 or less nothing is updated, which also avoids a modulo by zero.
                if (pageCount > 0 && !looping) {

                    updateIndicator(positionOffset, position % pageCount, isMovingForward);
                } else if (ViewPagerIndicatorForLinearLayout.this.pageCount > 0 && ViewPagerIndicatorForLinearLayout.this.looping) {
                    // In looping mode, positions 0 and pageCount+1 wrap to the last and first
                    // indicator pages. E.g. with pageCount 3, adapter positions 0..4 map to 2, 0,
                    // 1, 2, 0.
                    int newPosition = 0;
                    if (position == 0) {
                        newPosition = ViewPagerIndicatorForLinearLayout.this.pageCount - 1;
                    } else if (position == ((ViewPagerIndicatorForLinearLayout.this.pageCount + 1))) {
                        newPosition = 0;
                    } else {
                        newPosition = position - 1;
                    }
                    updateIndicator(positionOffset, newPosition, isMovingForward);
                }

                movingForward = isMovingForward;
                lastOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                if (tracking) {
                    return;
                }

                if (pageCount > 0 && !looping) {
                    updateIndicator(0, position % pageCount, false);

                } else if (ViewPagerIndicatorForLinearLayout.this.pageCount > 0 && ViewPagerIndicatorForLinearLayout.this.looping) {
                    int newPosition;
                    if (position == 0) {
                        newPosition = ViewPagerIndicatorForLinearLayout.this.pageCount - 1;
                    } else if (position == ((ViewPagerIndicatorForLinearLayout.this.pageCount + 1))) {
                        newPosition = 0;
                    } else {
                        newPosition = position - 1;
                    }
                    updateIndicator(0, newPosition, false);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        return this;

    }

    /**
     * Update the indicator
     *
     * @param offset          the offset of the current page
     * @param position        the position in the indicator
     * @param isMovingForward whether the pager is moving forward
     */
    protected abstract void updateIndicator(float offset, int position, boolean isMovingForward);


}
