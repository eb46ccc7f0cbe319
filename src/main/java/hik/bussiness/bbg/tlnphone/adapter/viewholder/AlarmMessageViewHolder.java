package hik.bussiness.bbg.tlnphone.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageItemViewPagerAdapter;

/**
 * 告警消息列表项; vpContent 翻看各事件源
 */
public class AlarmMessageViewHolder extends BaseViewHolder {
    public TextView tvTitle;
    public TextView tvIsHandle;
    public TextView tvLevel;
    public TextView tvTime;
    public TextView tvStatus;
    public ViewPager vpContent;
    public AlarmMessageItemViewPagerAdapter adapter = new AlarmMessageItemViewPagerAdapter();

    public AlarmMessageViewHolder(View view) {
        super(view);
        tvTitle = view.findViewById(R.id.bbg_tlnphone_event_center_item_title);
        tvIsHandle = view.findViewById(R.id.bbg_tlnphone_event_center_item_handle);
        tvLevel = view.findViewById(R.id.bbg_tlnphone_event_center_item_level);
        tvTime = view.findViewById(R.id.bbg_tlnphone_event_center_item_time);
        tvStatus = view.findViewById(R.id.bbg_tlnphone_event_center_item_status);
        vpContent = view.findViewById(R.id.bbg_tlnphone_event_center_item_viewpager);
    }
}
