package hik.business.bbg.hipublic.base.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder that caches child views by id; every setter returns this so calls can be chained.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static RecyclerViewHolder create(@NonNull View itemView) {
        return new RecyclerViewHolder(itemView);
    }

    public static RecyclerViewHolder create(@NonNull Context context, @Nullable ViewGroup parent, @LayoutRes int layoutId) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public RecyclerViewHolder setText(@IdRes int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public RecyclerViewHolder setTextRes(@IdRes int id, @StringRes int resId) {
        ((TextView) getView(id)).setText(resId);
        return this;
    }

    public RecyclerViewHolder setTextColor(@IdRes int id, @ColorInt int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setTextColorRes(@IdRes int id, @ColorRes int colorRes) {
        ((TextView) getView(id)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public RecyclerViewHolder setVisibility(@IdRes int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setVisible(@IdRes int id, boolean visible) {
        return setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public RecyclerViewHolder setImageResource(@IdRes int id, @DrawableRes int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public RecyclerViewHolder setImageRes(@IdRes int id, @DrawableRes int resId) {
        return setImageResource(id, resId);
    }

    public RecyclerViewHolder setImageDrawable(@IdRes int id, @Nullable Drawable drawable) {
        ((ImageView) getView(id)).setImageDrawable(drawable);
        return this;
    }

    public RecyclerViewHolder setImageBitmap(@IdRes int id, @Nullable Bitmap bitmap) {
        ((ImageView) getView(id)).setImageBitmap(bitmap);
        return this;
    }

    public RecyclerViewHolder setChecked(@IdRes int id, boolean checked) {
        ((CompoundButton) getView(id)).setChecked(checked);
        return this;
    }

    public RecyclerViewHolder setEnabled(@IdRes int id, boolean enabled) {
        getView(id).setEnabled(enabled);
        return this;
    }

    public RecyclerViewHolder setCheckEnabled(@IdRes int id, boolean enabled) {
        return setEnabled(id, enabled);
    }

    public RecyclerViewHolder setOnClickListener(@IdRes int id, @Nullable View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setBackground(@IdRes int id, @Nullable Drawable drawable) {
        getView(id).setBackground(drawable);
        return this;
    }

    public RecyclerViewHolder setBackgroundResource(@IdRes int id, @DrawableRes int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(@IdRes int id, @DrawableRes int resId) {
        return setBackgroundResource(id, resId);
    }

    /**
     * Resource ids, 0 for none; each drawable keeps its intrinsic bounds.
     */
    public RecyclerViewHolder setCompoundDrawables(@IdRes int id, @DrawableRes int left, @DrawableRes int top,
                                                   @DrawableRes int right, @DrawableRes int bottom) {
        ((TextView) getView(id)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    public RecyclerViewHolder setCompoundDrawables(@IdRes int id, @Nullable Drawable left, @Nullable Drawable top,
                                                   @Nullable Drawable right, @Nullable Drawable bottom) {
        ((TextView) getView(id)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }
}
