package hik.bussiness.isms.filemanager.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.ImageView;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

/**
 * 本地录像播放的MVPContract
 */
public class VideoPlayContract {
    public interface Presenter extends BasePresenter {
        void start();

        void stopPlay();

        /** Moves to progress (0..1) of the clip. */
        void playByProgress(double progress);

        /** Length in ms; -1 before the play succeeded. */
        long getTotalTime();

        boolean pause();

        boolean resume();

        void setVideoWindow(SurfaceTexture surface);

        void capture(Context context, ImageView imageView);

        boolean openAudio(boolean open);

        /** Played time in ms; -1 before the play succeeded. */
        int getPlayTime();
    }

    public interface View extends BaseView<Presenter> {
        void showToast(String text);

        TextureView getSurfaceView();

        boolean isActive();

        void setPlaySuccess();

        void setPlayEnd();
    }
}
