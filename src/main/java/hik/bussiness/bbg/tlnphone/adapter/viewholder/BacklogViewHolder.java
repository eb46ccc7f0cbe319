package hik.bussiness.bbg.tlnphone.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import hik.bussiness.bbg.tlnphone.R;

/**
 * 待办列表项
 */
public class BacklogViewHolder extends BaseViewHolder {
    public CheckBox cbChoose;
    public View llContent;
    public TextView tvTitle;
    public TextView tvTitle2;
    public ImageView ivContent;
    public TextView tvExt1;
    public TextView tvExt2;
    public TextView tvExt3;
    public TextView tvStatus;
    public TextView tvTime;
    public View llType;
    public TextView tvType;
    public View llDetails;

    public BacklogViewHolder(View view) {
        super(view);
        cbChoose = view.findViewById(R.id.bbg_tlnphone_event_center_item_choose);
        llContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_content);
        tvTitle = view.findViewById(R.id.bbg_tlnphone_event_center_item_title);
        tvTitle2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_title2);
        ivContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_image);
        tvExt1 = view.findViewById(R.id.bbg_tlnphone_event_center_item_ext1);
        tvExt2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_ext2);
        tvExt3 = view.findViewById(R.id.bbg_tlnphone_event_center_item_ext3);
        tvStatus = view.findViewById(R.id.bbg_tlnphone_event_center_item_status);
        tvTime = view.findViewById(R.id.bbg_tlnphone_event_center_item_time);
        llType = view.findViewById(R.id.bbg_tlnphone_event_center_item_type_layout);
        tvType = view.findViewById(R.id.bbg_tlnphone_event_center_item_type);
        llDetails = view.findViewById(R.id.bbg_tlnphone_event_center_item_details);
    }
}
