package hik.bussiness.bbg.tlnphone.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.viewholder.AlarmMessageViewHolder;
import hik.bussiness.bbg.tlnphone.widget.AlarmMessageListItemView;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogSrc;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeFormatter;

/**
 * 告警消息列表 adapter
 */

public class AlarmMessageListAdapter extends BaseQuickAdapter<EventDetailResponse.EventDetailList, AlarmMessageViewHolder> {
    private AlarmMessageItemViewPagerClickCallBack itemViewPagerClickCallBack;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(final AlarmMessageViewHolder helper, final EventDetailResponse.EventDetailList item) {
        bindItem(helper, item);
    }

    public AlarmMessageListAdapter(final int layoutResId, @Nullable final List<EventDetailResponse.EventDetailList> data,AlarmMessageItemViewPagerClickCallBack itemViewPagerClickCallBack) {
        super(layoutResId, data);
        this.itemViewPagerClickCallBack = itemViewPagerClickCallBack;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindItem(AlarmMessageViewHolder helper, final EventDetailResponse.EventDetailList item) {
        helper.tvTitle.setText(item.getRuleName());
        // 1: 已处理
        if (item.getHandleStatus() == 1) {
            helper.tvIsHandle.setText(mContext.getString(R.string.bbg_tlnphone_event_center_isHandle));
            helper.tvIsHandle.setTextColor(mContext.getResources().getColor(R.color.bbg_tlnphone_event_center_gray_text));
        } else {
            helper.tvIsHandle.setText(mContext.getString(R.string.bbg_tlnphone_event_center_nothandle));
            helper.tvIsHandle.setTextColor(mContext.getResources().getColor(R.color.bbg_tlnphone_event_center_red));
        }
        helper.tvLevel.setBackgroundColor(Color.parseColor(item.getEventLevelColor()));
        helper.tvLevel.setText(item.getEventLevelValue() + mContext.getResources().getString(R.string.bbg_tlnphone_event_center_alarmmessage_list_level));
        helper.tvTime.setText(TimeFormatter.formatTime(mContext, item.getStartTime(),null,UserInfo.getInstance().isTimeDiffSwitchOn()));
        if (item.getEndTime() != null) {
            helper.tvStatus.setText(mContext.getString(R.string.bbg_tlnphone_event_center_alarmmessage_stopped));
        } else {
            helper.tvStatus.setText(mContext.getString(R.string.bbg_tlnphone_event_center_alarmmessage_underway));
        }
        List<EventLogSrc> eventLogSrcList = item.getEventLogSrcList();
        List<AlarmMessageListItemView> itemViews =  new ArrayList<>();
        for (int i = 0; i < eventLogSrcList.size(); i++) {
            AlarmMessageListItemView alarmMessageListItemView = new AlarmMessageListItemView(mContext);
            alarmMessageListItemView.setType(String.valueOf(eventLogSrcList.get(i).getEventTypeName()));
            alarmMessageListItemView.setSource(eventLogSrcList.get(i).getResName());
            if (!TextUtils.isEmpty(eventLogSrcList.get(i).getRegionName())) {
                alarmMessageListItemView.setLocation(eventLogSrcList.get(i).getRegionName());
            } else {
                alarmMessageListItemView.setLocation(mContext.getString(R.string.bbg_tlnphone_event_center_unknown));
            }
            alarmMessageListItemView.setIndex(i+1,eventLogSrcList.size());
            itemViews.add(alarmMessageListItemView);
        }
        helper.adapter.setItemViews(itemViews);
        helper.vpContent.setId(mData.indexOf(item));
        helper.vpContent.setAdapter(helper.adapter);
        helper.vpContent.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        int moveX = (int) (event.getX() - downX);
                        if(Math.abs(moveX) < 20){
                            itemViewPagerClickCallBack.onItemViewPagerClick(item);
                        }
                        break;
                }
                return false;
            }
        });
    }

}
