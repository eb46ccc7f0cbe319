package hik.bussiness.bbg.tlnphone.adapter;

import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;

/**
 * 告警列表项中事件源翻页区域的点击
 */
public interface AlarmMessageItemViewPagerClickCallBack {

    void onItemViewPagerClick(EventDetailResponse.EventDetailList item);
}
