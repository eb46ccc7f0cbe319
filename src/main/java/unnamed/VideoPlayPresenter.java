/*
 * Drives playback of one local video for a view: start hands the video path and the view's surface
 * texture to the player with this object as the status callback, and onPlayerStatus keeps the
 * playing flag in step with the player's reports. Pause, resume, audio, time queries, window
 * changes and capture act only while playing is true, that is after a SUCCESS report and before a
 * finish, failure, exception or stopPlay; otherwise they return -1 or false, or do nothing.
 * Capture turns the current frame into a saved picture with a shutter sound.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.video.VideoPlayContract;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.player.ISMSMediaPlayer;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.JPEGData;

import java.text.MessageFormat;

public class VideoPlayPresenter implements VideoPlayContract.Presenter, ISMSPlayerCallback.PlayStatusCallback {

    private VideoPlayContract.View view;
    private LocalPicture video;
    private ISMSMediaPlayer player;

    private boolean playing = false;

    /**
     * Registers itself with the view during construction, so the view has its presenter before
     * start is called.
     */
    public VideoPlayPresenter(VideoPlayContract.View view, LocalPicture video){
        this.view = view;
        this.video = video;
        this.player = new ISMSMediaPlayer();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // A missing video or an empty path is reported to the user and no playback starts, so
        // playing stays false.
        if(video == null || TextUtils.isEmpty(video.getVideoPath())){
            view.showToast(ISMSUtils.getString(R.string.filemanager_not_exist));
            return;
        }
        player.playVideo(this, video.getVideoPath(), view.getSurfaceView().getSurfaceTexture());
    }

    @Override
    public void stopPlay() {
        // The flag is cleared before stopping, so the controls stop acting at once without waiting
        // for a player report.
        playing = false;
        player.stopVideo();
    }

    @Override
    public void playByProgress(double progress) {
        // Unlike the other controls, seeking is not gated by playing.
        player.setCurrentFrame(progress);
    }

    @Override
    public long getTotalTime() {
        if(!playing){
            return -1;
        }
        return player.getTotalTime();
    }

    @Override
    public boolean pause() {
        if(!playing){
            return false;
        }
        return player.pause();
    }

    @Override
    public boolean resume() {
        if(!playing){
            return false;
        }
        return player.resume();
    }

    @Override
    public void setVideoWindow(SurfaceTexture surface) {
        if(!playing){
            return;
        }
        player.setVideoWindow(surface);
    }

    @Override
    public void capture(Context context, ImageView imageView) {
        if(!playing){
            return;
        }

        JPEGData data = player.getJPEGData();
        // Null means no frame could be grabbed, and then nothing is played or saved.
        if(data == null){
            return;
        }
        HiPictureData pictureData = new HiPictureData(data.mJpegBuffer, data.mJpegSize, data.mOriginalWidth, data.mOriginalHeight);
        SoundPlayer.play(context, R.raw.isms_paizhao);
        // The animation runs only when an image view is given; the picture is saved either way.
        if(imageView != null) {
            ArrowRotationHelper.show(imageView);
        }
        HiMediaManager.getInstance().savePicture(pictureData);
    }

    @Override
    public boolean openAudio(boolean open) {
        if(!playing){
            return false;
        }
        return player.openAudio(open);
    }

    @Override
    public int getPlayTime() {
        if(!playing){
            return -1;
        }
        return player.getPlayedTime();
    }

    @Override
    public void onPlayerStatus(@NonNull ISMSPlayerCallback.Status status, int code) {
        // Reports that arrive while the view is inactive are dropped entirely, the playing flag
        // included, so the flag keeps its last value.
        if(!view.isActive()){
            return;
        }

        switch (status){
            case SUCCESS:
                playing = true;
                view.setPlaySuccess();
                break;

            case FINISH:
                playing = false;
                view.setPlayEnd();
                break;

            case FAILED:
            case EXCEPTION:
                playing = false;
                view.setPlayEnd();
                // The error code is passed as MessageFormat argument 0, and MessageFormat formats
                // numbers with the default locale's grouping, e.g. 12345 as "12,345".
                view.showToast(MessageFormat.format(ISMSUtils
                        .getString(R.string.filemanager_play_fail), code));
                break;
        }
    }
}
