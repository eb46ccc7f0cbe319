package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.ebg.video.R;

/**
 * 播放窗口顶部栏：返回、监控点名称、提示、声音、清晰度、收藏、更多
 */
public class PlayTitleView extends LinearLayout {
    private final TextView titleView;
    private final TextView tipsView;
    private final TextView soundView;
    private final TextView qualityView;
    private final TextView collectView;
    private final TextView moreView;
    private final View backView;

    public PlayTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_play_title_view, this);
        backView = findViewById(R.id.tv_title_back);
        titleView = findViewById(R.id.tv_title_name);
        tipsView = findViewById(R.id.tv_title_tips);
        soundView = findViewById(R.id.tv_title_sound);
        qualityView = findViewById(R.id.tv_title_quality);
        collectView = findViewById(R.id.tv_title_collect);
        moreView = findViewById(R.id.tv_title_more);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCollected(boolean collected) {
        collectView.setText(collected ? R.string.ebg_video_collected : R.string.ebg_video_collect);
    }

    public void setShowTips(boolean show) {
        tipsView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows whether sound is on by default. */
    public void setSoundEnabled(boolean enabled) {
        soundView.setText(enabled ? R.string.ebg_video_sound_on : R.string.ebg_video_sound_off);
    }

    public void setQualityVisibility(int visibility) {
        qualityView.setVisibility(visibility);
    }

    public void setMenuVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    public PlayTitleView setBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }

    public PlayTitleView setCollectClickListener(OnClickListener listener) {
        collectView.setOnClickListener(listener);
        return this;
    }

    public PlayTitleView setMoreClickListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
        return this;
    }
}
