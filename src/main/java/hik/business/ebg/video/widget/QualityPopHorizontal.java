package hik.business.ebg.video.widget;

import android.content.Context;

/**
 * 横屏时的清晰度选择弹窗：与竖屏弹窗相同，由调用方放在窗口右侧
 */
public class QualityPopHorizontal extends QualityPopVertical {
    public QualityPopHorizontal(Context context, OnQualityChangeListener listener) {
        super(context, listener);
    }
}
