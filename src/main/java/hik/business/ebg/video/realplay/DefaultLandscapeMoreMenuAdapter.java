/*
 * Shows ShareItem entries as landscape menu rows. onCreateViewHolder inflates the row layout into
 * a MenuViewHolder, and onBindViewHolder casts the holder back to fill in the title, the icon and
 * the click listener for the item at that position.
 */
package hik.business.ebg.video.realplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.ebg.video.R;
import hik.business.ebg.video.widget.BaseRecyclerViewAdapter;

import unnamed.ShareItem;

public class DefaultLandscapeMoreMenuAdapter extends BaseRecyclerViewAdapter {
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv);
            title = itemView.findViewById(R.id.tv);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMenuViewHolder((MenuViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    @NonNull
    public MenuViewHolder createMenuViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the context kept by the base adapter. It inflates with attachToRoot false because
        // RecyclerView attaches the row view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.ebg_video_item_default_landscape_more_menu, parent, false);
        return new MenuViewHolder(root);
    }

    public void bindMenuViewHolder(@NonNull MenuViewHolder holder, int position) {
        // Every item the base adapter holds must be a ShareItem, or this cast throws
        // ClassCastException.
        ShareItem item = (ShareItem) getItem(position);
        holder.title.setText(item.title);
        // A drawable takes precedence over a resource id, and an iconRes of 0 counts as no
        // resource.
        if (item.icon != null) {
            holder.icon.setImageDrawable(item.icon);
        } else if (item.iconRes != 0) {
            holder.icon.setImageResource(item.iconRes);
        }
        // The listener comes straight from the item, so a null clickListener clears the click
        // handling on a recycled row.
        holder.itemView.setOnClickListener(item.clickListener);
    }

    /**
     * Protected, so instances come from subclasses or from this package.
     */
    protected DefaultLandscapeMoreMenuAdapter() {
        super(null);
    }
}
