/*
 * Video screen that opens in live mode (1) or playback mode (2) from two static starters, which
 * put the mode and a camera list into the Intent. setupViews reads both back and builds one
 * PlayListFragment set up for that mode. The base activity gets that fragment only through the
 * getter that matches the mode, and getInitialPage maps the mode to page 0 or 1. An unknown mode
 * shows a toast and finishes. Live settings and playback menu are fixed values.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import hik.business.ebg.video.AbstractEBGVideoActivity;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.business.ebg.video.playback.PlayListFragment;
import hik.business.ebg.video.realplay.RealplaySettings;

import java.util.ArrayList;

import unnamed.PlaybackConfig;

public class TlnPlayActivity extends AbstractEBGVideoActivity{
    private PlayListFragment playListFragment;
    /**
     * Defaults to 1, which also applies when the Intent has no mode extra.
     */
    private int playMode = 1;

    /**
     * Both starters share the "KEY_CAMERA_LIST" key; the mode tells setupViews which element type
     * to read back.
     */
    public static void startCameraPlay(@NonNull Context context, @NonNull ArrayList<CameraInfo> cameras) {
        Intent intent = new Intent(context, TlnPlayActivity.class);
        intent.putExtra("KEY_PLAY_MODE", 1);
        intent.putExtra("KEY_CAMERA_LIST", cameras);
        context.startActivity(intent);
    }

    public static void startPlaybackPlay(@NonNull Context context, @NonNull ArrayList<PlaybackCameraInfo> playbacks) {
        Intent intent = new Intent(context, TlnPlayActivity.class);
        intent.putExtra("KEY_PLAY_MODE", 2);
        intent.putExtra("KEY_CAMERA_LIST", playbacks);
        context.startActivity(intent);
    }

    @Override
    public void setupViews() {
        super.setupViews();

        // Read after super.setupViews, using the same defaults as the field.
        playMode = getIntent().getIntExtra("KEY_PLAY_MODE", 1);
        if (playMode == 1) {
            ArrayList<CameraInfo> cameras = getIntent().getParcelableArrayListExtra("KEY_CAMERA_LIST");
            playListFragment = new PlayListFragment<>();
            playListFragment.setRealplayMode(true);
            playListFragment.setCameras(cameras);
        } else if (playMode == 2) {
            ArrayList<PlaybackCameraInfo> cameras =  getIntent().getParcelableArrayListExtra("KEY_CAMERA_LIST");
            playListFragment = new PlayListFragment<>();
            playListFragment.setRealplayMode(false);
            playListFragment.setCameras(cameras);
        } else {
            // The activity finishes and playListFragment stays null.
            Toast.makeText(this, "Unknow play mode. KEY_PLAY_MODE required.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    @Override
    public int getInitialPage() {
        // Mode 1 opens page 0, mode 2 page 1.
        return playMode - 1;
    }

    @Override
    public Fragment getRealplayExtraFragment() {
        // Only the tab that matches the mode gets the list fragment; the other getter returns
        // null.
        return playMode == 1 ? playListFragment : null;
    }

    @Override
    public Fragment getPlaybackExtraFragment() {
        return playMode == 2 ? playListFragment : null;
    }

    @Override
    public RealplaySettings getRealplaySettings() {
        RealplaySettings settings = new RealplaySettings();
        // Sets highStreamIndexes to 0, 1 and 2; all other settings keep their defaults.
        settings.highStreamIndexes = new int[] {0, 1, 2};
        return settings;
    }

    @Override
    public PlaybackConfig getPlaybackMenu() {
        PlaybackConfig menu = new PlaybackConfig();
        // Only camera index 0 is set in the playback menu.
        menu.cameraIndexes = new int[] {0};
        return menu;
    }
}
