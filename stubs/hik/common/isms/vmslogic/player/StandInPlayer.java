// Part of the stand-in for the ISMS video logic SDK (a video device and renderer, not available): what live view
// and playback share. Status: 1 idle, 2 opening, 3 playing, 4 failed, 5 stopped. The stream's address and record
// search come from the platform's video service (JSON over HTTP to the signed-in platform, "CTGT" header;
// stubs/server/VideoService); the pictures are FrameSource's still frame, pictures and clips go to the media store.
package hik.common.isms.vmslogic.player;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.player.FrameSource;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

abstract class StandInPlayer {
    static final int IDLE = 1, OPENING = 2, PLAYING = 3, FAILED = 4, STOPPED = 5;
    private static final OkHttpClient HTTP = new OkHttpClient();

    volatile int status = IDLE;
    /** Counts the plays started, so that the answer of a play that was stopped meanwhile is dropped. */
    volatile int generation;
    String camera;
    CameraPlayCondition condition = new CameraPlayCondition(true);
    private long recordStart = -1;
    private File cacheDir;

    /** A platform refusal: the server's code as a number. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public int getPlayerStatus() {
        return status;
    }

    public void setCameraPlayCondition(CameraPlayCondition condition) {
        this.condition = condition;
    }

    public synchronized boolean openAudio(boolean open) {
        return status == PLAYING;
    }

    public boolean openDigitalZoom(CustomRect original, CustomRect current) {
        return status == PLAYING;
    }

    /** The text on the frame. */
    abstract String frameLabel();

    /** Saves the frame on screen to the media store; null when not playing or saving fails. */
    public HiMediaFile capture(Activity activity) {
        if (status != PLAYING) {
            HiErrorManager.setLastError(new HiError(-1, "not playing"));
            return null;
        }
        JPEGData frame = FrameSource.frame(camera, frameLabel());
        return HiMediaManager.getInstance().savePicture(new HiPictureData(frame.mJpegBuffer, frame.mJpegSize,
                frame.mOriginalWidth, frame.mOriginalHeight));
    }

    synchronized boolean startClip(Context context) {
        if (status != PLAYING || recordStart >= 0) {
            HiErrorManager.setLastError(new HiError(-1, status != PLAYING ? "not playing" : "already recording"));
            return false;
        }
        cacheDir = context.getCacheDir();
        recordStart = SystemClock.uptimeMillis();
        return true;
    }

    /** Ends the clip being recorded and saves it to the media store; null when none was recorded. */
    synchronized HiMediaFile stopClip() {
        if (recordStart < 0) return null;
        long duration = Math.max(1000, SystemClock.uptimeMillis() - recordStart);
        recordStart = -1;
        JPEGData frame = FrameSource.frame(camera, frameLabel());
        File clip = new File(cacheDir, "record-" + System.currentTimeMillis() + ".mp4");
        try {
            FrameSource.writeClip(clip, frame, duration);
        } catch (IOException e) {
            HiErrorManager.setLastError(new HiError(-1, "record: " + e.getMessage()));
            return null;
        }
        return HiMediaManager.getInstance().saveVideo(clip, new HiPictureData(frame.mJpegBuffer, frame.mJpegSize,
                frame.mOriginalWidth, frame.mOriginalHeight));
    }

    /** Posts the body to the platform; the answer's data, or a Refusal with the server's code. */
    static JsonElement call(String path, JsonObject body) throws Exception {
        HttpUrl url = HiCoreServerClient.getInstance().platformUrl(path);
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        if (url == null || account == null) throw new Refusal(-1, "not signed in");
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
        if (account.getCTGT() != null) request.header("CTGT", account.getCTGT());
        try (Response response = HTTP.newCall(request.build()).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            String code = answer.get("code").getAsString();
            if (!"0".equals(code)) {
                int number;
                try {
                    number = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    number = -1;
                }
                throw new Refusal(number, answer.get("msg").getAsString());
            }
            return answer.get("data");
        }
    }
}
