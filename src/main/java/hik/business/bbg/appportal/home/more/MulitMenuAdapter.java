package hik.business.bbg.appportal.home.more;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem;
import hik.business.bbg.appportal.home.adapter.MulitMenuItem;
import hik.business.bbg.appportal.home.adapter.more.MoreMenuAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

/**
 * Groups of the all-menus area: a title over a grid. While editing, a menu's corner adds it to
 * the commonly used menus (type 4) or takes it out (type 3), unless the capacity check refuses.
 */
public class MulitMenuAdapter extends RecyclerAdapter<MulitMenuItem> {
    private final MoreMenuModel mModel;
    private final MoreMenuFragment.exceedTheCapacityListener mCapacityListener;
    private boolean mEditable;

    public MulitMenuAdapter(Context context, MoreMenuModel model, LifecycleOwner owner,
                            MoreMenuFragment.exceedTheCapacityListener capacityListener) {
        super(context);
        mModel = model;
        mCapacityListener = capacityListener;
        model.commonlyKeys.observe(owner, keys -> {
            for (MulitMenuItem group : mData) {
                for (MenuItem item : group.getMenuItem()) {
                    item.type = keys.contains(item.hiMenu.getKey()) ? 3 : 4;
                }
            }
            notifyDataSetChanged();
        });
        model.commonlyAreaClick.observe(owner, key -> setType(key, 4));
        model.editable.observe(owner, editable -> {
            mEditable = editable;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.bbg_appportal_item_multi_menu;
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull MulitMenuItem group) {
        holder.setText(R.id.multi_menu_title, group.getTitle());
        RecyclerView grid = holder.getView(R.id.multi_menu_grid);
        MoreMenuAdapter adapter = new MoreMenuAdapter(mContext);
        grid.setLayoutManager(new GridLayoutManager(mContext, 4));
        grid.setAdapter(adapter);
        adapter.updateView(group.getMenuItem());
        adapter.updateEditable(mEditable);
        adapter.setOnMenuItemClickListener(new MoreMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onCornerItemClick(View view, String key, int position) {
                MenuItem item = group.getMenuItem().get(position);
                if (mCapacityListener.onItemClick(item.type)) {
                    Toast.makeText(mContext, item.type == 3 ? R.string.bbg_appportal_keep_one_menu
                            : R.string.bbg_appportal_menu_full, Toast.LENGTH_SHORT).show();
                    return;
                }
                setType(key, item.type == 3 ? 4 : 3);
                mModel.allAreaClick.setValue(key);
            }

            @Override
            public void onItemClick(View v, String key) {
            }
        });
    }

    private void setType(String key, int type) {
        for (MulitMenuItem group : mData) {
            List<MenuItem> items = group.getMenuItem();
            for (MenuItem item : items) {
                if (item.hiMenu.getKey().equals(key)) {
                    item.type = type;
                }
            }
        }
        notifyDataSetChanged();
    }
}
