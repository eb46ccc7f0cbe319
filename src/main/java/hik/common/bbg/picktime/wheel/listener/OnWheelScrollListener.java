package hik.common.bbg.picktime.wheel.listener;

import hik.common.bbg.picktime.wheel.WheelView;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
