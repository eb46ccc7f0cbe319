/*
 * Wraps LinearLayoutManager so scrolling can be switched off per axis at runtime. Each can-scroll
 * check ANDs the flag with the parent's answer, so a flag can only take away scrolling that the
 * orientation already allows.
 */
package com.dalsabex.hui.zaindex.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可禁用滑动的自定义LinearLayoutManager
 * 自定义点: 1.属性mIsCanScrollVertically,用于控制是否允许垂直滑动. 默认可以滑动
 *          2.属性mIsCanScrollHorizontally,用于控制是否允许水平滑动. 默认可以滑动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    //控制垂直滑动 默认可以滑动
    private boolean mIsCanScrollVertically = true;
    //控制水平滑动 默认可以滑动
    private boolean mIsCanScrollHorizontally = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 是否允许垂直滑动
     *
     * @param isScrollVertically 是否允许垂直滑动
     */
    public void setScrollVerticallyEnabled(boolean isScrollVertically) {
        // The flag is read on every canScrollVertically call, so later scroll checks see the
        // change without replacing the manager.
        mIsCanScrollVertically = isScrollVertically;
    }

    /**
     * 是否允许水平滑动
     *
     * @param isScrollHorizontally 是否允许水平滑动
     */
    public void setScrollHorizontallyEnabled(boolean isScrollHorizontally) {
        mIsCanScrollHorizontally = isScrollHorizontally;
    }

    @Override
    public boolean canScrollVertically() {
        // When this returns false the RecyclerView will not scroll vertically. Because the
        // parent's result is ANDed in, a horizontal manager still reports false even with the flag
        // on.
        return mIsCanScrollVertically && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mIsCanScrollHorizontally && super.canScrollHorizontally();
    }
}
