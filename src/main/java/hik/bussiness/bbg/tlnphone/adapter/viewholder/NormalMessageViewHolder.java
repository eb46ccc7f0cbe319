package hik.bussiness.bbg.tlnphone.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import hik.bussiness.bbg.tlnphone.R;

/**
 * 普通消息列表项; getContentSecondLL 为广告大图布局
 */
public class NormalMessageViewHolder extends BaseViewHolder {
    public CheckBox cbChoose;
    public View rlContent;
    public View contentFirstLL;
    public View getContentSecondLL;
    public ImageView ivBigContent;
    public TextView tvTitle;
    public TextView tvTitle2;
    public TextView tvContent;
    public ImageView ivContent;
    public TextView tvExt1;
    public TextView tvExt2;
    public TextView tvExt3;
    public TextView tvTime;
    public ImageView ivIsRead;
    public View rlType;
    public TextView tvType;
    public ImageView ivType;
    public TextView tvDetails;

    public NormalMessageViewHolder(View view) {
        super(view);
        cbChoose = view.findViewById(R.id.bbg_tlnphone_event_center_item_choose);
        rlContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_content);
        contentFirstLL = view.findViewById(R.id.bbg_tlnphone_event_center_item_first);
        getContentSecondLL = view.findViewById(R.id.bbg_tlnphone_event_center_item_second);
        ivBigContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_big_image);
        tvTitle = view.findViewById(R.id.bbg_tlnphone_event_center_item_title);
        tvTitle2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_title2);
        tvContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_detail);
        ivContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_image);
        tvExt1 = view.findViewById(R.id.bbg_tlnphone_event_center_item_ext1);
        tvExt2 = view.findViewById(R.id.bbg_tlnphone_event_center_item_ext2);
        tvExt3 = view.findViewById(R.id.bbg_tlnphone_event_center_item_ext3);
        tvTime = view.findViewById(R.id.bbg_tlnphone_event_center_item_time);
        ivIsRead = view.findViewById(R.id.bbg_tlnphone_event_center_item_unread);
        rlType = view.findViewById(R.id.bbg_tlnphone_event_center_item_type_layout);
        tvType = view.findViewById(R.id.bbg_tlnphone_event_center_item_type);
        ivType = view.findViewById(R.id.bbg_tlnphone_event_center_item_type_icon);
        tvDetails = view.findViewById(R.id.bbg_tlnphone_event_center_item_details);
    }
}
