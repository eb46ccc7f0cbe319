/*
 * Binds each care-list entry into its item layout, showing the name with the current search
 * keyword highlighted and the first building room when one exists. The keyword is read only when a
 * row is bound, so rows already on screen change only after the list is refreshed following
 * setKeyword.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.CareListBean;

/**
 * 关怀列表adapter
 */
public final class CareListAdapter extends SuperAdapter<CareListBean> {
    /**
     * Resolved once in the constructor from the brand color resource, so each bind reuses the same
     * color int.
     */
    private final int highColor;
    private String keyword;

    public CareListAdapter(Context context) {
        super(context);
        highColor = ContextCompat.getColor(context, R.color.hui_brand);
    }

    public String getKeyword() {
        return keyword;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.bbg_pcphone_item_care;
    }

    @Override
    protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull CareListBean
            entity) {
        //名字
        CharSequence nName = TextHighlightHelper.highlight(entity.nameValue, highColor, keyword);
        holder.setText(R.id.tv_name, nName);

        //房间号
        if (entity.buildingRoom != null && entity.buildingRoom.size() > 0) {
            holder.setText(R.id.tv_room, entity.buildingRoom.get(0));
            holder.setVisibility(R.id.tv_room, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_room, View.GONE);
        }
    }
}
