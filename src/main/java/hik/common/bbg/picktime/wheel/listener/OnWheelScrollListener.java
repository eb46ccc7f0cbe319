package hik.common.bbg.picktime.wheel.listener;

import hik.common.bbg.picktime.wheel.WheelView;

/**
 * 滚轮开始和停止滚动的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
