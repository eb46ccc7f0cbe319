// Stand-in for the ISMS video logic SDK's playback presenter (a video device, not available); written from its
// callers. startPlay searches the camera's records of the time range at the platform's video service
// (StandInPlayer) and plays from the first record at or after the seek time, the play time running on the
// clock; no record there fails with the SDK's "no record file" code. State changes arrive on the main thread.
package hik.common.isms.vmslogic.player;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordSegment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlaybackWindowPresenter extends StandInPlayer implements PlaybackWindowContract.Presenter {
    public static final int NO_RECORD_FILE = 63963153;
    private final MutableLiveData<ISMSState> state = new MutableLiveData<>();
    private final MutableLiveData<RecordParam> records = new MutableLiveData<>();
    private long position;
    private long resumedAt = -1;

    public PlaybackWindowPresenter(PlaybackWindowContract.View view) {
        view.setPresenter(this);
    }

    public LiveData<ISMSState> getPlaybackState() {
        return state;
    }

    public LiveData<RecordParam> getRecordInfo() {
        return records;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    }

    @Override
    String frameLabel() {
        return "回放 " + format().format(new Date(getSystemTime()));
    }

    public void startPlay(String cameraIndexCode, String deviceIndexCode, int videoType, int channelNo, String netZone,
                          String playbackType, Long startTime, Long endTime, long seekTime) {
        camera = cameraIndexCode;
        status = OPENING;
        int play = ++generation;
        JsonObject body = new JsonObject();
        body.addProperty("cameraIndexCode", cameraIndexCode);
        body.addProperty("recordType", playbackType);
        body.addProperty("beginTime", format().format(new Date(startTime)));
        body.addProperty("endTime", format().format(new Date(endTime)));
        Single.fromCallable(() -> new Gson().fromJson(call("/vms/api/v1/records", body), RecordParam.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> {
                    if (play != generation) return;
                    records.setValue(param);
                    long from = -1;
                    SimpleDateFormat format = format();
                    for (RecordSegment segment : param.getSegmentList()) {
                        long begin = format.parse(segment.getBeginTime()).getTime();
                        long end = format.parse(segment.getEndTime()).getTime();
                        if (end > seekTime && (from < 0 || Math.max(begin, seekTime) < from)) from = Math.max(begin, seekTime);
                    }
                    if (from < 0) {
                        status = FAILED;
                        state.setValue(new ISMSState(ISMSPlayerCallback.Status.FAILED, NO_RECORD_FILE, 0, 0));
                        return;
                    }
                    synchronized (this) {
                        position = from;
                        resumedAt = SystemClock.uptimeMillis();
                        status = PLAYING;
                    }
                    state.setValue(new ISMSState(ISMSPlayerCallback.Status.SUCCESS, 0, 0, 0));
                }, e -> {
                    if (play != generation) return;
                    status = FAILED;
                    int code = e instanceof Refusal ? ((Refusal) e).code : -1;
                    state.setValue(new ISMSState(ISMSPlayerCallback.Status.FAILED, code, code, 0));
                });
    }

    /** The time of the picture on screen (ms); 0 when not playing. */
    public synchronized long getSystemTime() {
        if (status != PLAYING) return 0;
        return position + (resumedAt < 0 ? 0 : SystemClock.uptimeMillis() - resumedAt);
    }

    public synchronized boolean pause() {
        if (status != PLAYING || resumedAt < 0) return false;
        position = getSystemTime();
        resumedAt = -1;
        return true;
    }

    public synchronized boolean resume() {
        if (status != PLAYING || resumedAt >= 0) return false;
        resumedAt = SystemClock.uptimeMillis();
        return true;
    }

    public synchronized boolean seekPlayback(long time) {
        if (status != PLAYING) return false;
        position = time;
        if (resumedAt >= 0) resumedAt = SystemClock.uptimeMillis();
        return true;
    }

    public void stopPlay() {
        generation++;
        if (status != IDLE) status = STOPPED;
    }

    public boolean startEditing(Context context) {
        return startClip(context);
    }

    public HiMediaFile stopEditing() {
        return stopClip();
    }
}
