/*
 * Popup with radio buttons for stream quality, placed above an anchor view. The caller sets which
 * qualities are visible with setAvailableQualities, marks the current one with selectQuality and
 * opens the popup with showAt. When the user picks a quality, the popup is dismissed and the
 * matching StreamType is reported to the listener given at construction. The change listener is
 * only attached inside selectQuality, so picks are reported only after it has been called at least
 * once.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import hik.business.ebg.video.R;
import hik.common.isms.player.bean.StreamType;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * <p>
 * Video quality popup
 */
public class QualityPopVertical extends PopupWindow implements RadioGroup.OnCheckedChangeListener {

    private final View contentView;
    private RadioGroup qualityGroup;
    private RadioButton fluentButton;
    private RadioButton standardButton;
    private RadioButton highButton;
    private RadioButton superHighButton;

    private OnQualityChangeListener listener;

    public QualityPopVertical(Context context, OnQualityChangeListener listener) {
        super(context);
        this.listener = listener;
        // Inflated with no parent, so the content has no layout params at first; showAt uses this
        // to decide whether to measure.
        contentView = LayoutInflater.from(context).inflate(R.layout.ebg_video_popup_video_quality, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击窗体外部可关闭
        this.setOutsideTouchable(true);
        // 获得焦点
        this.setFocusable(true);
        // 为弹出窗体设置动画效果
        this.setAnimationStyle(R.style.ebg_video_anim_popup_bibo);
        // 软键盘弹出时调整窗体大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 为弹出窗体设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        // 查找相关控件
        qualityGroup = contentView.findViewById(R.id.rg_quality_vertical);
        fluentButton = contentView.findViewById(R.id.rb_fluent);
        standardButton = contentView.findViewById(R.id.rb_standard);
        highButton = contentView.findViewById(R.id.rb_high);
        superHighButton = contentView.findViewById(R.id.rb_super_high);
    }

    public void selectQuality(StreamType level) {
        // The listener is removed while checking in code, so setting the current quality neither
        // dismisses the popup nor reports a change. Any other level leaves the earlier check in
        // place.
        qualityGroup.setOnCheckedChangeListener(null);

        if (level == StreamType.SUB_STREAM_LOW) {
            fluentButton.setChecked(true);
        } else if (level == StreamType.SUB_STREAM_STANDARD) {
            standardButton.setChecked(true);
        } else if (level == StreamType.MAIN_STREAM_HIGH) {
            highButton.setChecked(true);
        }

        qualityGroup.setOnCheckedChangeListener(this);
    }

    public void setAvailableQualities(@NonNull StreamType[] streamTypes) {
        // All buttons are hidden first, and only the listed types are shown again. Types other
        // than the three mapped here show nothing.
        fluentButton.setVisibility(View.GONE);
        standardButton.setVisibility(View.GONE);
        highButton.setVisibility(View.GONE);
        superHighButton.setVisibility(View.GONE);

        for (StreamType type : streamTypes) {
            if (type == StreamType.SUB_STREAM_LOW) {
                fluentButton.setVisibility(View.VISIBLE);
            } else if (type == StreamType.SUB_STREAM_STANDARD) {
                standardButton.setVisibility(View.VISIBLE);
            } else if (type == StreamType.MAIN_STREAM_HIGH) {
                highButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAt(View viewContainer, int xOff, int yOff) {
        int[] viewLocation = new int[2];
        viewContainer.getLocationOnScreen(viewLocation);
        // Before the first showing the content height is 0, so it is measured against the screen
        // size to learn how far above the anchor to place it.
        int height = contentView.getHeight();
        if (height == 0) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams == null) {
                contentView.measure(measureWidth(), measureHeight());
                height = contentView.getMeasuredHeight();
            } else {
                // An exact height from the layout params is used as it is; WRAP_CONTENT or
                // MATCH_PARENT fall back to measuring.
                height = layoutParams.height;
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    contentView.measure(measureWidth(), measureHeight());
                    height = contentView.getMeasuredHeight();
                }
            }
        }
        // Puts the popup's bottom edge at the anchor's top. Example: an anchor at screen y 900 and
        // a popup height of 240 with yOff 0 give y 660.
        showAtLocation(viewContainer, Gravity.NO_GRAVITY, viewLocation[0] + xOff, viewLocation[1] - height + yOff);
    }

    /**
     * AT_MOST spec capped at the screen width, used only to measure before the popup is shown.
     */
    protected int measureWidth() {
        int screenW = ScreenUtils.getScreenWidth();
        return View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.AT_MOST);
    }

    /**
     * 以屏幕高度为上限的测量参数
     *
     * @return 模式匹配之后的高度参数
     */
    protected int measureHeight() {
        int screenH = ScreenUtils.getScreenHeight();
        return View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Dismisses on every check change, even without a listener. Ids other than the three
        // mapped ones report nothing.
        this.dismiss();
        if (listener == null) {
            return;
        }
        if (checkedId == R.id.rb_fluent) {
            listener.onQualityChange(StreamType.SUB_STREAM_LOW);
        } else if (checkedId == R.id.rb_standard) {
            listener.onQualityChange(StreamType.SUB_STREAM_STANDARD);
        } else if (checkedId == R.id.rb_high) {
            listener.onQualityChange(StreamType.MAIN_STREAM_HIGH);
        }
    }

    public interface OnQualityChangeListener {
        void onQualityChange(@NonNull StreamType quality);
    }
}
