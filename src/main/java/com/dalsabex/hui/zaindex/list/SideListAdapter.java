/*
 * Feeds the side index list, turning each BaseIndexModel into a square cell that shows either its
 * text or a recoloured drawable, with at most one cell highlighted. Callers replace the whole data
 * set with notifyData and move the highlight with setSelect, which refreshes only the old and new
 * rows. The highlighted cell is marked by disabling its root layout, which carries the state-list
 * background installed once per ViewHolder. Icon cells are recoloured on every bind instead. Cell
 * size and text size come from the static HuiAzIndexView.mItemHeight and mItemTextSize.
 */
package com.dalsabex.hui.zaindex.list;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsabex.hui.azindex.R;
import com.dalsabex.hui.zaindex.HuiAzIndexView;
import com.dalsabex.hui.zaindex.model.BaseIndexModel;
import com.dalsabex.hui.zaindex.model.CollectionIndexModel;
import com.dalsabex.hui.zaindex.model.HotIndexModel;
import com.dalsabex.hui.zaindex.model.IntegerIndexModel;
import com.dalsabex.hui.zaindex.model.LocationIndexModel;
import com.dalsabex.hui.zaindex.model.SearchIndexModel;
import com.dalsabex.hui.zaindex.model.StringIndexModel;
import com.dalsabex.hui.zaindex.utils.HuiCommonResUtil;
import com.dalsabex.hui.zaindex.utils.Util;
import com.dalsabex.huicommon.HuiCommonSDK;

import java.util.ArrayList;
import java.util.List;

public class SideListAdapter extends RecyclerView.Adapter<SideListAdapter.ViewHolder> {
    /**
     * The adapter's own copy. notifyData clears and refills it, so later edits to the caller's
     * list are not seen until notifyData runs again.
     */
    private List<BaseIndexModel> mList = new ArrayList<>();
    /**
     * Highlighted position, or -1 for none; onBindViewHolder compares each bound position against
     * it.
     */
    private int mSelectIndex = -1;

    /**
     * 返回一个ViewHolder实例
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hui_az_index_item_layout, parent, false);
        // Width and height both come from mItemHeight, so every cell is square.
        int width = (int)Util.dp2px(parent.getContext(), HuiAzIndexView.mItemHeight);
        int height = (int) Util.dp2px(parent.getContext(), HuiAzIndexView.mItemHeight);
        // 存储item项布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        float defaultMargin = Util.dp2px(parent.getContext(), 18); // 默认18dp
        // Centres the cell in a fixed 18dp column, whatever mItemHeight is. For example, 36px and
        // 32px after dp2px give (36-32)/2 = 2px. An item wider than 18dp gets a negative margin,
        // which pulls it left, and the int cast truncates toward zero.
        int margin = (int) ((defaultMargin-width)/2.0f); //根据item的大小,算出marginLeft
        lp.leftMargin = margin;

        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 16:默认的item的高度值,单位:dp
        if (16 != HuiAzIndexView.mItemHeight) {
            // The text size is overridden only when the item height differs from 16. At the
            // default height the layout's own text size is kept.
            holder.itemText.setTextSize(HuiAzIndexView.mItemTextSize);
        }
        BaseIndexModel model = mList.get(position);
        /** 图标资源类型,处理item的UI */
        if (model instanceof SearchIndexModel) {
            // Icon cells hide the text and put the model's drawable, recoloured for selected or
            // not, on the image view. All five icon model types take this same path.
            holder.itemText.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.VISIBLE);
            SideListAdapter.this.setImageViewSelectorBg(holder.itemImage, model.getResId(),
                    mSelectIndex == position);
        } else if (model instanceof LocationIndexModel) {
            holder.itemText.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.VISIBLE);
            SideListAdapter.this.setImageViewSelectorBg(holder.itemImage, model.getResId(),
                    mSelectIndex == position);
        } else if (model instanceof CollectionIndexModel) {
            holder.itemText.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.VISIBLE);
            SideListAdapter.this.setImageViewSelectorBg(holder.itemImage, model.getResId(),
                    mSelectIndex == position);
        } else if (model instanceof HotIndexModel) {
            holder.itemText.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.VISIBLE);
            SideListAdapter.this.setImageViewSelectorBg(holder.itemImage, model.getResId(),
                    mSelectIndex == position);
        } else if (model instanceof IntegerIndexModel) {
            // IntegerIndexModel is drawn as an icon like the others, not as text.
            holder.itemText.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.VISIBLE);
            SideListAdapter.this.setImageViewSelectorBg(holder.itemImage, model.getResId(),
                    mSelectIndex == position);
        } else if (model instanceof StringIndexModel) {
            // Only StringIndexModel shows text. A BaseIndexModel of none of these types matches no
            // branch and keeps whatever the previous bind set on the recycled holder.
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText(model.getContent());
            holder.itemImage.setVisibility(View.GONE);
        }
        // 高亮某个选中的文字或图片
        if (mSelectIndex >= 0 && mSelectIndex == position) {
            // The else branch re-enables the root on every bind, so a recycled holder never
            // carries an earlier row's highlight.
            holder.contentView.setEnabled(false);
        } else {
            holder.contentView.setEnabled(true);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 用于更新RecyclerView的数据
     *
     * @param list 新的List
     */
    public void notifyData(List<BaseIndexModel> list) {
        // This is a full refresh that rebinds all rows. mSelectIndex is not reset, so it keeps
        // pointing at the same index in the new data.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 用于高亮选中的item(文字高亮)
     *
     * @param position 当前item位置索引
     */
    public void setSelect(int position) {
        // The old and new rows are refreshed separately. The non-null payload lets the item
        // animator rebind the same holder rather than cross-fade it. The adapter has no payload
        // overload, so the full onBindViewHolder runs for both.
        int mAncientIndex = mSelectIndex;
        this.mSelectIndex = position;
        // 不可用,高亮 取消-> 初始状态
        notifyItemChanged(mAncientIndex, 0);
        // 不可用 高亮 设置-> 选中状态
        notifyItemChanged(position, 0);
    }

    /**
     * 设置item中的TextView的样式
     *
     * @param textView TextView 实例
     */
    private void setTextSelectorColor(TextView textView) {
        // 1.使用HuiCommon主题色
        //选中
        int selected = Color.parseColor(HuiCommonSDK.getInstance().getColorObject(textView.getContext()).getNeutral2());
        // 正常
        int normal = Color.parseColor(HuiCommonSDK.getInstance().getColorObject(textView.getContext()).getNeutralf());
        // 按下
        int pressed = Color.parseColor(HuiCommonSDK.getInstance().getColorObject(textView.getContext()).getNeutralf());
        // 禁用
        int disabled = Color.parseColor(HuiCommonSDK.getInstance().getColorObject(textView.getContext()).getNeutralf());
        // 2.使用HuiCommon公共库提供的方法,创建ColorStateList列表
        ColorStateList colorStateList = HuiCommonResUtil.createColorStateList(selected, normal, pressed, disabled);
        // 3.给TextView设置颜色属性
        textView.setTextColor(colorStateList);
    }

    /**
     * 设置item的背景状态集合
     *
     * @param view
     */
    private void setTextSelectorBg(View view) {
        // 1.创建一个有背景颜色的GradientDrawable
        GradientDrawable selected = HuiCommonResUtil.createGradientDrawable(Color.parseColor(HuiCommonSDK.getInstance().getColorObject(view.getContext()).getNeutral2()),
                Color.parseColor(HuiCommonSDK.getInstance().getColorObject(view.getContext()).getNeutralf()),
                0,
                0,
                1);
        // 2.创建一个没有背景颜色的GradientDrawable
        GradientDrawable normal = HuiCommonResUtil.createGradientDrawable(Color.parseColor("#00000000"),
                Color.parseColor("#00000000"),
                0,
                0,
                0);
        // 3.使用公共库提供的方法,创建一个Drawable图片的状态集合
        StateListDrawable listDrawable = HuiCommonResUtil.createStateListDrawable(normal, selected, selected, selected);
        // This is set once per holder in its constructor. Which drawable shows afterwards depends
        // on the root view's state, which onBindViewHolder toggles with setEnabled.
        view.setBackground(listDrawable);
    }

    /**
     * 设置item图片
     *
     * @param imageView imageView
     * @param resId     图标资源Id
     * @param select    是否高亮选中状态
     */
    private void setImageViewSelectorBg(View imageView, int resId, boolean select) {

        // Icons have no state list, so the colour is chosen here on each bind: neutralf for the
        // selected row, neutral2 otherwise. The result is set as the view's background, not its
        // image source.
        if (select) { // 选中
            imageView.setBackground(HuiCommonResUtil.changeDrawableColor(imageView.getContext(), resId, Color.parseColor(HuiCommonSDK.getInstance().getColorObject(imageView.getContext()).getNeutralf())));
        } else { // 未选中
            imageView.setBackground(HuiCommonResUtil.changeDrawableColor(imageView.getContext(), resId, Color.parseColor(HuiCommonSDK.getInstance().getColorObject(imageView.getContext()).getNeutral2())));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when the data shifts. The ids only matter
        // if stable ids are enabled on the adapter.
        return position;
    }

    /**
     * ViewHolder实体类用于保存RecyclerView中的item的布局实例的集合
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 根布局
         */
        RelativeLayout contentView;
        /**
         * 本文Text
         */
        TextView itemText;
        /**
         * 图片ImageView
         */
        ImageView itemImage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content_view);
            itemText = itemView.findViewById(R.id.item_text);
            // Styling runs once when the holder is built, not on each bind. From then on the text
            // colour list and the root background are driven only by view state.
            SideListAdapter.this.setTextSelectorColor(itemText);
            SideListAdapter.this.setTextSelectorBg(contentView);
            itemImage = itemView.findViewById(R.id.item_image);
        }
    }
}
