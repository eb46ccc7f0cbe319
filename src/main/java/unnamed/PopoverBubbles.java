/*
 * Shows a list popover. An inflated layout's RecyclerView is filled with the given items through a
 * PopoverChoiceAdapter. The list is then wrapped in a HuiBubble that is sized, given a white
 * background and shown at the given position relative to the anchor view. Item clicks go to the
 * supplied item listener and dismissal to the dismiss listener. The returned bubble is already
 * showing, so the caller can keep it to dismiss it later.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsabex.huicommon.HuiCommonSDK;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.views.popover.PopoverBaseAdapter;
import hik.business.bbg.cpaphone.views.popover.PopoverChoiceAdapter;
import hik.hui.bubble.bean.ItemBean;
import hik.hui.bubble.utils.DensityUtils;
import hik.hui.bubble.utils.GlobalParams;
import hik.hui.bubble.view.HuiBubble;
import hik.hui.bubble.view.HuiRecycleViewDivider;

import java.util.List;

public class PopoverBubbles {
    public static HuiBubble showPopover(
        Context context,
        View popoverView,
        int position,
        int width,
        int height,
        List<ItemBean> datas,
        int animStyle,
        PopoverBaseAdapter.OnItemClickListener onItemClickListener,
        PopupWindow.OnDismissListener onDismissListener
    ) {
        View contentView = LayoutInflater.from(context)
            .inflate(R.layout.bbg_cpaphone_popover_pop_list, null);
        setupPopoverList(context, contentView, datas, onItemClickListener);
        popoverView.getLocationOnScreen(new int[2]);
        return new HuiBubble.Builder(context)
            .setView(contentView)
            .size(width, height + DensityUtils.dp2px(context, GlobalParams.PADDING))
            .setAnimationStyle(animStyle)
            .fillBackgroundColor(Color.WHITE)
            .setOnDissmissListener(onDismissListener)
            .create()
            .showAtLocation(popoverView, position);
    }

    private static void setupPopoverList(
        Context context,
        View contentView,
        List<ItemBean> datas,
        PopoverBaseAdapter.OnItemClickListener onItemClickListener
    ) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The divider colour is the theme's neutral6 string; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        recyclerView.addItemDecoration(new HuiRecycleViewDivider(
            context, 0, 1,
            Color.parseColor(HuiCommonSDK.getInstance().getColorObject(context).getNeutral6())));
        recyclerView.setLayoutManager(layoutManager);
        PopoverChoiceAdapter mAdapter = new PopoverChoiceAdapter(context);
        // Items are set in vertical mode before the adapter is attached to the list.
        mAdapter.setData(datas, GlobalParams.Vertical);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.notifyDataSetChanged();
    }
}
