/*
 * A playback control bar with play, sound, quality and full-screen controls. Each user action goes
 * to an optional callback along with the current fullScreen flag, and the touch-down callback then
 * reports that the user touched the bar. setState enables or disables the sound and full-screen
 * controls by player status. setFullScreen checks or unchecks the box without firing the check
 * listener, and the setters return this so calls can be chained.
 */
package hik.business.ebg.video.realplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import hik.business.ebg.video.R;
import hik.common.isms.player.ISMSPlayerCallback;

public class PlayControlBar extends ConstraintLayout {
    /**
     * These public ids let callers pass a control to hideView or showView.
     */
    public static final int SOUND_ID = R.id.iv_sound;
    public static final int QUALITY_ID = R.id.btn_quality;
    public static final int FULL_SCREEN_ID = R.id.chb_full_screen;
    private ImageView playButton;
    private ImageView soundButton;
    private TextView qualityButton;
    private CheckBox fullScreenBox;
    private Action playAction;
    private Action soundAction;
    private CheckAction checkAction;
    private VideoQualityAction qualityAction;
    /**
     * Changes only through setFullScreen and is not updated when the user toggles the box.
     * Callbacks therefore receive the value that held before the toggle.
     */
    private boolean fullScreen;
    private TouchDownAction touchDownAction;
    /**
     * Kept in a field so setFullScreen can detach it and then reattach the same instance.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkAction != null) {
                checkAction.onCheckedChanged(buttonView, isChecked, fullScreen);
            }
            if (touchDownAction != null) {
                touchDownAction.onTouchDown();
            }
        }
    };

    public PlayControlBar(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public PlayControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_window_menu_bar, this);
        setBackgroundResource(R.drawable.ebg_video_bg_playcontrolbar);
        setPadding((int) getResources().getDimension(R.dimen.hui_horizontal_dp_8),
                (int) getResources().getDimension(R.dimen.hui_vertical_dp_16),
                (int) getResources().getDimension(R.dimen.hui_horizontal_dp_8),
                (int) getResources().getDimension(R.dimen.hui_vertical_dp_8));
        setClickable(true);
        setFocusable(true);
        playButton = findViewById(R.id.iv_play);
        // The bar starts selected, which matches the state that setState sets for any status other
        // than SUCCESS.
        playButton.setSelected(true);
        playButton.setOnClickListener(v -> handlePlayClick(v));
        soundButton = findViewById(R.id.iv_sound);
        soundButton.setOnClickListener(v -> handleSoundClick(v));
        qualityButton = findViewById(R.id.btn_quality);
        qualityButton.setEnabled(true);
        qualityButton.setOnClickListener(v -> handleQualityClick(v));
        fullScreenBox = findViewById(R.id.chb_full_screen);
        fullScreenBox.setOnCheckedChangeListener(checkedListener);
        // onBarTouch returns false, so the bar's own clickable touch handling still runs after the
        // touch-down callback.
        setOnTouchListener((v, event) -> onBarTouch(v, event));
    }

    private void handlePlayClick(View view) {
        if (playAction != null) {
            playAction.onClick(view, fullScreen);
        }
        if (touchDownAction != null) {
            touchDownAction.onTouchDown();
        }
    }

    private void handleSoundClick(View view) {
        if (soundAction != null) {
            soundAction.onClick(view, fullScreen);
        }
        if (touchDownAction != null) {
            touchDownAction.onTouchDown();
        }
    }

    private void handleQualityClick(View view) {
        if (qualityAction != null) {
            // Passes the quality TextView rather than the clicked view, so the callback can change
            // its text.
            qualityAction.onQualityClick(qualityButton, fullScreen);
        }
        if (touchDownAction != null) {
            touchDownAction.onTouchDown();
        }
    }

    private boolean onBarTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN reports a touch-down; moves and ups are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchDownAction != null) {
            touchDownAction.onTouchDown();
        }
        return false;
    }

    public void hideView(int id) {
        // The id must belong to a view inside this bar, such as SOUND_ID; otherwise findViewById
        // returns null and this throws NullPointerException.
        findViewById(id).setVisibility(GONE);
    }

    /**
     * The play button stays visible.
     */
    public void hideControls() {
        soundButton.setVisibility(GONE);
        qualityButton.setVisibility(GONE);
        fullScreenBox.setVisibility(GONE);
    }

    public void showView(int id) {
        findViewById(id).setVisibility(VISIBLE);
    }

    public void setReadyToPlay(boolean readyToPlay) {
        playButton.setEnabled(readyToPlay);
    }

    /**
     * 根据视频播放状态设置按钮可用性
     *
     * @param state
     */
    public void setState(@NonNull ISMSPlayerCallback.Status state) {
        // Any status other than SUCCESS, including intermediate ones, counts as not playing.
        if (state != ISMSPlayerCallback.Status.SUCCESS) {
            //未进入播放状态
            setControlsEnabled(false);
            playButton.setSelected(true);
        } else {
            //播放成功状态
            setControlsEnabled(true);
            playButton.setSelected(false);
        }
    }

    private void setControlsEnabled(boolean state) {
        soundButton.setEnabled(state);
        // The box stays enabled while in full screen even when playback fails. For example,
        // fullScreen true with state false still gives enabled, so the user can leave full screen.
        fullScreenBox.setEnabled(fullScreen || state);
    }

    public PlayControlBar setPlayAction(Action action) {
        this.playAction = action;
        return this;
    }

    public PlayControlBar setSoundAction(Action action) {
        this.soundAction = action;
        return this;
    }

    public PlayControlBar setCheckAction(CheckAction action) {
        this.checkAction = action;
        return this;
    }

    public PlayControlBar setQualityAction(VideoQualityAction qualityAction) {
        this.qualityAction = qualityAction;
        return this;
    }

    public PlayControlBar setTouchDownAction(TouchDownAction touchDownAction) {
        this.touchDownAction = touchDownAction;
        return this;
    }

    public PlayControlBar setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreenBox != null) {
            // The listener is removed during the programmatic setChecked so checkAction and
            // touchDownAction are not called, then it is restored.
            fullScreenBox.setOnCheckedChangeListener(null);
            fullScreenBox.setChecked(this.fullScreen);
            fullScreenBox.setOnCheckedChangeListener(checkedListener);
        }
        return this;
    }

    /**
     * 根据视频是否有声音设置按钮状态
     *
     * @param isOpen
     */
    public void setOpenSound(boolean isOpen) {
        // The selected state stores whether sound is on, and isSoundOpen reads the same state
        // back.
        soundButton.setSelected(isOpen);
    }

    public boolean isSoundOpen() {
        return soundButton.isSelected();
    }


    public PlayControlBar setQualityText(@StringRes int qualityText) {
        qualityButton.setText(qualityText);
        return this;
    }

    public interface TouchDownAction {
        void onTouchDown();
    }

    public interface VideoQualityAction {
        void onQualityClick(TextView qualityButton, boolean fullScreen);
    }

    public interface Action {
        void onClick(View view, boolean fullscreen);
    }

    public interface CheckAction {
        void onCheckedChanged(CompoundButton button, boolean checked, boolean fullScreen);
    }
}
