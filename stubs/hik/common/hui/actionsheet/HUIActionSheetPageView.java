// Stand-in for the in-house HUI action sheet's page (not available); written from its callers: one page of
// entries (icon over text) in a grid of `columns` columns, inside a LinearLayout as the callers read it.
package hik.common.hui.actionsheet;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HUIActionSheetPageView extends LinearLayout {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickCallBack(HUIActionSheetDataEntry dataEntry);
    }

    public HUIActionSheetPageView(Activity activity, List<? extends HUIActionSheetDataEntry> entries, int columns, int style) {
        super(activity);
        LinearLayout page = new LinearLayout(activity);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, columns));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(activity);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 24, 0, 24);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                HUIActionSheetDataEntry entry = entries.get(position);
                TextView item = (TextView) holder.itemView;
                item.setText(entry.getContent());
                Drawable icon = entry.getBmp() != null ? new BitmapDrawable(getResources(), entry.getBmp())
                        : entry.getSrc() != 0 ? ContextCompat.getDrawable(activity, entry.getSrc()) : null;
                item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                item.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClickCallBack(entry);
                });
            }

            @Override
            public int getItemCount() {
                return entries.size();
            }
        });
        page.addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
