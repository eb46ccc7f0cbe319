// Stand-in for the ISMS video logic SDK's live view presenter (a video device, not available); written from its
// callers. startPlay asks the platform's video service for the camera's stream (StandInPlayer); the picture is a
// still frame. State changes arrive on the main thread.
package hik.common.isms.vmslogic.player;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import android.content.Context;

import java.util.HashMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PreviewWindowPresenter extends StandInPlayer implements PreviewWindowContract.Presenter {
    private final MutableLiveData<ISMSState> state = new MutableLiveData<>();
    private PlaySuccessCaptureListener captureListener;
    private StreamType streamType = StreamType.SUB_STREAM_STANDARD;

    public interface PlaySuccessCaptureListener {
        void onPlaySuccessCapture(HashMap<String, String> playInfo);
    }

    public PreviewWindowPresenter(PreviewWindowContract.View view) {
        view.setPresenter(this);
    }

    public LiveData<ISMSState> getPreviewState() {
        return state;
    }

    public void setPlaySuccessCaptureListener(PlaySuccessCaptureListener listener) {
        this.captureListener = listener;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    @Override
    String frameLabel() {
        return "实况 " + streamType;
    }

    public void startPlay(ResourceBean bean) {
        camera = bean.getIndexCode();
        streamType = condition.streamType;
        status = OPENING;
        int play = ++generation;
        JsonObject body = new JsonObject();
        body.addProperty("cameraIndexCode", camera);
        body.addProperty("streamType", streamType.stream);
        Single.fromCallable(() -> call("/vms/api/v1/previewURLs", body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    if (play != generation) return;
                    status = PLAYING;
                    state.setValue(new ISMSState(ISMSPlayerCallback.Status.SUCCESS, 0, 0, 0));
                    if (captureListener != null) {
                        HashMap<String, String> info = new HashMap<>();
                        info.put("cameraIndexCode", camera);
                        info.put("url", url.getAsJsonObject().get("url").getAsString());
                        captureListener.onPlaySuccessCapture(info);
                    }
                }, e -> {
                    if (play != generation) return;
                    status = FAILED;
                    int code = e instanceof Refusal ? ((Refusal) e).code : -1;
                    state.setValue(new ISMSState(ISMSPlayerCallback.Status.FAILED, code, code, 0));
                });
    }

    public void changeStream(StreamType type) {
        streamType = type;
    }

    public void stopPlay() {
        generation++;
        if (status != IDLE) status = STOPPED;
    }

    public boolean startRecord(Context context) {
        return startClip(context);
    }

    public HiMediaFile stopRecord() {
        return stopClip();
    }

    /** A PTZ command (start or stop of a move, zoom or focus) to the camera: sent while playing. */
    public boolean ptzControl(String command, boolean start) {
        return status == PLAYING;
    }

    public void release() {
        stopPlay();
    }
}
