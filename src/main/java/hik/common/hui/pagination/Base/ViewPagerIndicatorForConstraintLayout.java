/*
 * Abstract ConstraintLayout base for page indicators that only holds a bound ViewPager and a total
 * page count as public fields, with a constructor that passes context and attributes to
 * ConstraintLayout.
 */
package hik.common.hui.pagination.Base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.Nullable;

/**
 * 基于 ConstraintLayout 且与 {@link ViewPager} 绑定的翻页控件的基类
 */
public abstract class ViewPagerIndicatorForConstraintLayout extends ConstraintLayout {

    public ViewPager viewPager;
    //控件总页数
    public int pageCount;

    public ViewPagerIndicatorForConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
