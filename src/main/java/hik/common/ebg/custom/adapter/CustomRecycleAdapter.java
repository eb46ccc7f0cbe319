package hik.common.ebg.custom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import java.util.List;

/**
 * 类说明：自定义的 adapter
 */
public abstract class CustomRecycleAdapter<D> extends RecyclerAdapter<D> {
    /**
     * item 类型 - header
     */
    public static final int ITEM_TYPE_HEADER = 1;

    /**
     * item 类型 - content
     */
    public static final int ITEM_TYPE_CONTENT = 2;

    /**
     * item 类型 - footer
     */
    public static final int ITEM_TYPE_FOOTER = 3;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public CustomRecycleAdapter(Context context) {
        // mContext and mEmptyView come from RecyclerAdapter. All helpers below rely on them.
        super(context);
    }

    /**
     * 构造器 #2
     *
     * @param context 上下文
     * @param data    数据列表
     */
    public CustomRecycleAdapter(Context context, List<D> data) {
        super(context, data);
    }

    /**
     * 设置空提示的图片
     *
     * @param resId      图片控件id
     * @param drawableId 图片id
     * @return 当前 adapter
     */
    public CustomRecycleAdapter setEmptyImage(@IdRes int resId, @DrawableRes int drawableId) {
        // All setEmpty methods do nothing when no empty view exists, the id is not found, or the
        // view is the wrong widget type. They return this for chaining.
        if (mEmptyView != null) {
            View view = mEmptyView.findViewById(resId);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageResource(drawableId);
            }
        }
        return this;
    }

    /**
     * 设置空提示的图片
     *
     * @param resId    图片控件id
     * @param drawable 图片
     * @return 当前 adapter
     */
    public CustomRecycleAdapter setEmptyImage(@IdRes int resId, Drawable drawable) {
        if (mEmptyView != null) {
            View view = mEmptyView.findViewById(resId);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
        return this;
    }

    /**
     * 设置空内容，默认提示 text
     *
     * @param resId 文本控件id
     * @param text  文本内容
     * @return 当前 adapter
     */
    public CustomRecycleAdapter setEmptyText(@IdRes int resId, CharSequence text) {
        if (mEmptyView != null) {
            View view = mEmptyView.findViewById(resId);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
        return this;
    }

    /**
     * 设置空内容，默认提示 text
     *
     * @param resId    文本控件id
     * @param resIdStr 文本内容，字符串id
     * @return 当前 adapter
     */
    public CustomRecycleAdapter setEmptyText(@IdRes int resId, @StringRes int resIdStr) {
        // Takes a string resource id. The overload above takes literal text.
        if (mEmptyView != null) {
            View view = mEmptyView.findViewById(resId);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(resIdStr);
            }
        }
        return this;
    }

    /**
     * 设置空内容，默认提示 textColor
     *
     * @param resId      文本控件id
     * @param textColor  文本颜色
     * @return 当前 adapter
     */
    public CustomRecycleAdapter setEmptyTextColor(@IdRes int resId, @ColorInt int textColor) {
        if (mEmptyView != null) {
            View view = mEmptyView.findViewById(resId);
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
        }
        return this;
    }

    /**
     * 获取色值
     *
     * @param resId 颜色id
     * @return 色值
     */
    public
    @ColorInt
    int getColor(@ColorRes int resId) {
        // Resolved through mContext, so the colour follows that context's theme and configuration.
        // An unknown id throws Resources.NotFoundException.
        return ContextCompat.getColor(mContext, resId);
    }

    /**
     * 获取字符串
     *
     * @param resId 字符串id
     * @return 字符串
     */
    public String getString(@StringRes int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * 获取字符串
     *
     * @param resId 字符串id
     * @param args  格式化参数
     * @return 字符串
     */
    public String getString(@StringRes int resId, Object... args) {
        // args are applied with String.format rules. A count or type mismatch with the format
        // string throws at runtime.
        return mContext.getResources().getString(resId, args);
    }

    /**
     * 获取 Drawable
     *
     * @param resId 图片id
     * @return Drawable
     */
    public Drawable getDrawable(@DrawableRes int resId) {
        // Resolved through mContext's theme. An unknown id throws Resources.NotFoundException.
        return ContextCompat.getDrawable(mContext, resId);
    }

    /**
     * itemViewType is passed so subclasses can bind header, content and footer rows differently.
     */
    @Override
    public abstract void bindViewHolder(@NonNull final RecyclerViewHolder viewholder, int position, final int itemViewType, @NonNull final D data);
}
