package hik.bussiness.isms.filemanager.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.basic.widget.IsmsCommonTitleBar;

import java.text.MessageFormat;
import java.util.Locale;

import unnamed.VideoPlayPresenter;

/**
 * 本地录像播放：播放/暂停、拖动进度、抓图、声音
 */
public class VideoPlayActivity extends BaseActivity implements VideoPlayContract.View {
    private VideoPlayContract.Presenter presenter;
    private TextureView surfaceView;
    private TextView playButton;
    private TextView soundButton;
    private TextView timeText;
    private SeekBar seekBar;
    private ImageView captureImage;
    private boolean playing;
    private boolean ended;
    private boolean soundOn;
    private boolean active;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager_activity_video_play);
        active = true;
        IsmsCommonTitleBar titleBar = findViewById(R.id.file_title_bar);
        titleBar.setLeftViewOnClickListener(v -> finish());
        titleBar.setTitleTextStr(MessageFormat.format(getString(R.string.filemanager_title_show),
                getIntent().getIntExtra("isms_file_local_video_index_title", 1),
                getIntent().getIntExtra("isms_file_local_file_total_size", 1)));
        surfaceView = findViewById(R.id.video_texture_view);
        playButton = findViewById(R.id.video_play_btn);
        soundButton = findViewById(R.id.video_sound_btn);
        timeText = findViewById(R.id.video_time_text);
        seekBar = findViewById(R.id.video_seek_bar);
        captureImage = findViewById(R.id.video_capture_image);
        playButton.setOnClickListener(v -> togglePlay());
        soundButton.setOnClickListener(v -> toggleSound());
        findViewById(R.id.video_capture_btn).setOnClickListener(v -> capture());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                presenter.playByProgress(bar.getProgress() / (double) bar.getMax());
                showProgress();
            }
        });
        LocalPicture video = getIntent().getParcelableExtra("isms_file_argument_local_image");
        new VideoPlayPresenter(this, video);
        presenter.start();
    }

    private void togglePlay() {
        if (ended) {
            presenter.start();
        } else if (playing ? presenter.pause() : presenter.resume()) {
            playing = !playing;
            playButton.setText(playing ? R.string.filemanager_pause : R.string.filemanager_play);
        }
    }

    private void toggleSound() {
        if (presenter.openAudio(!soundOn)) {
            soundOn = !soundOn;
            soundButton.setText(soundOn ? R.string.filemanager_sound_on : R.string.filemanager_sound_off);
        }
    }

    private void capture() {
        presenter.capture(this, captureImage);
        // the file manager reloads and shows the new picture
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("isms_file_add_and_refresh_data_broadcast"));
    }

    private void showProgress() {
        long total = presenter.getTotalTime();
        int played = presenter.getPlayTime();
        if (total <= 0 || played < 0) return;
        seekBar.setProgress((int) (played * (long) seekBar.getMax() / total));
        timeText.setText(time(played) + " / " + time(total));
    }

    private static String time(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    public void setPresenter(VideoPlayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showShort(text);
    }

    @Override
    public TextureView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setPlaySuccess() {
        playing = true;
        ended = false;
        playButton.setText(R.string.filemanager_pause);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void setPlayEnd() {
        seekBar.setProgress(seekBar.getMax());
        playing = false;
        ended = true;
        playButton.setText(R.string.filemanager_replay);
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void onDestroy() {
        active = false;
        handler.removeCallbacks(progressTask);
        presenter.stopPlay();
        super.onDestroy();
    }
}
