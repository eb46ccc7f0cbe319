package hik.business.ebg.video;

import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.business.ebg.video.realplay.RealplaySettings;
import hik.ebg.owner.Screens;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlaybackConfig;
import unnamed.PlaybackOuterCallback;

/** A host module's video screen, as tlnphone's TlnPlayActivity builds one on the video module. */
public class Player extends AbstractEBGVideoActivity {
    final List<String> events = new ArrayList<>();
    long basePointTime;

    static Player open(Parcelable camera, int page) {
        Intent intent = new Intent(Screens.app(), Player.class).putExtra("KEY_CAMERAINFO", camera).putExtra("page", page);
        return (Player) Screens.start(intent);
    }

    @Override
    protected int getInitialPage() {
        return getIntent().getIntExtra("page", 0);
    }

    @Override
    protected Fragment getRealplayExtraFragment() {
        return null;
    }

    @Override
    protected Fragment getPlaybackExtraFragment() {
        return null;
    }

    @Override
    protected RealplaySettings getRealplaySettings() {
        RealplaySettings settings = new RealplaySettings();
        settings.highStreamIndexes = new int[]{0, 1, 2};
        return settings;
    }

    @Override
    protected PlaybackConfig getPlaybackMenu() {
        PlaybackConfig config = new PlaybackConfig();
        config.playbackCallback = new PlaybackOuterCallback() {
            @Override
            public void onPlaySuccess(@NonNull PlaybackCameraInfo cameraInfo) {
                events.add("success");
            }

            @Override
            public void onBasePointTimeChange(long currentTime) {
                basePointTime = currentTime;
            }

            @Override
            public void onPlaybackPause() {
                events.add("pause");
            }

            @Override
            public void onPlaybackResume() {
                events.add("resume");
            }
        };
        return config;
    }
}
