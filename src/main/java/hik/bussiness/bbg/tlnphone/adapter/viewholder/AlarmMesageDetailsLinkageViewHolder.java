package hik.bussiness.bbg.tlnphone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import hik.bussiness.bbg.tlnphone.R;

/**
 * 告警详情中的联动抓拍/录像项
 */
public class AlarmMesageDetailsLinkageViewHolder extends BaseViewHolder {
    public ImageView mIvContent;
    public ImageView mIvPlay;
    public TextView mTvName;
    public TextView mIvVideoType;

    public AlarmMesageDetailsLinkageViewHolder(View view) {
        super(view);
        mIvContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_image);
        mIvPlay = view.findViewById(R.id.bbg_tlnphone_event_center_item_play);
        mTvName = view.findViewById(R.id.bbg_tlnphone_event_center_item_title);
        mIvVideoType = view.findViewById(R.id.bbg_tlnphone_event_center_item_type);
    }
}
