package unnamed;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

/**
 * View finder over any view tree (list rows, dialogs, whole screens) with the setters of
 * RecyclerViewHolder. Unlike there, setTextColor takes a colour resource.
 */
public class ItemViewHolder extends RecyclerViewHolder {

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static ItemViewHolder create(@NonNull View itemView) {
        return new ItemViewHolder(itemView);
    }

    public static ItemViewHolder create(@NonNull Context context, @Nullable ViewGroup parent, @LayoutRes int layoutId) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public static ItemViewHolder of(@NonNull View itemView) {
        return new ItemViewHolder(itemView);
    }

    public static ItemViewHolder fromView(@NonNull View itemView) {
        return new ItemViewHolder(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public <V extends View> V findView(@IdRes int id) {
        return getView(id);
    }

    @Override
    public ItemViewHolder setTextColor(@IdRes int id, @ColorRes int colorRes) {
        setTextColorRes(id, colorRes);
        return this;
    }

    public ItemViewHolder addTextChangedListener(@IdRes int id, @NonNull TextWatcher watcher) {
        ((TextView) getView(id)).addTextChangedListener(watcher);
        return this;
    }
}
