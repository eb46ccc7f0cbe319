/*
 * Singleton that handles an incoming intercom call on the phone. It parses the call push and the
 * signal source, rings and vibrates, holds a timed wake lock and polls the call status while the
 * call waits. It also plays live video and two-way voice through EZOpenSDK players. Most state
 * sits in instance fields shared between methods, so calls come in pairs: enableSpeaker with
 * restoreAudio, acquireWakeLock with releaseWakeLock, startRinging with stopRinging, and
 * startPreview/stopPreview with releasePreviewPlayer. The SDK must be initialised and given a
 * token before any player can be created. Static helpers handle notifications and the keep-alive
 * foreground service.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.CallInInfo;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.hipublic.other.ActivityRegistry;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Instance methods are reached through getInstance; the private constructor allows no other
 * instance.
 */
public class CloudTalkManager {

    /**
     * Expects exactly four comma-separated fields: message type, device serial, a time&room field
     * and a numeric call id. It returns null when the count differs or the type is not "10062".
     * Example: "10062,ABC,t&1-0-2,7" gives serial ABC, time t, roomPath "102" with the dashes
     * removed, and callID 7. A non-numeric last field makes Integer.parseInt throw to the caller.
     */
    @MainThread
    public static CallInInfo parseCallPush(@NonNull String pushInfo) {
        String[] splits = pushInfo.split("[,]");
        if (splits.length != 4) {
            LogUtils.a("onReceiveCallPush: invalid pushInfo = " + pushInfo);
            return null;
        }

        if (!"10062".equals(splits[0])) {
            LogUtils.a("onReceiveCallPush: MessageType is not call in, type = " + splits[0]);
            return null;
        }

        String time = null;
        String roomPath = null;
        if (splits[2] != null) {
            String[] splits2 = splits[2].split("[&]");
            // The &-parts are copied into a fixed three-slot array so that missing parts read as
            // null. With more than three parts nothing is copied, so time stays null and roomPath
            // becomes empty.
            String[] arr = new String[3];
            if (splits2.length <= arr.length) {
                System.arraycopy(splits2, 0, arr, 0, splits2.length);
            }
            time = arr[0];
            roomPath = arr[1] == null ? "" : arr[1].replace("-", "");
        }

        CallInInfo callInInfo = new CallInInfo();
        callInInfo.setMessageType(splits[0]);
        callInInfo.setDeviceSN(splits[1]);
        callInInfo.setCallID(Integer.parseInt(splits[3]));
        callInInfo.setTime(time);
        callInInfo.setRoomPath(roomPath);
        return callInInfo;
    }

    /**
     * Non-String input or text that is not a whole number gives null, so a missing JSON field, for
     * which optString returns an empty string, ends as null rather than 0.
     */
    @Nullable
    private static Long parseLong(@Nullable Object val) {
        try {
            if (val instanceof String) {
                return Long.parseLong((String) val);
            }
            else {
                return null;
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null JSON object gives a SignalSrc with nothing set. Numeric fields go through parseLong
     * and unitType is copied as text. CallInSource.sendCallSignal sends the result as both src and
     * target.
     */
    @NonNull
    public static CallSignalParam.SignalSrc parseSignalSrc(@Nullable JSONObject srcJson) {
        CallSignalParam.SignalSrc src = new CallSignalParam.SignalSrc();
        if (srcJson == null) {
            return src;
        }

        src.setBuildingNumber(parseLong(srcJson.optString("buildingNumber")));
        src.setUnitNumber(parseLong(srcJson.optString("unitNumber")));
        src.setDevIndex(parseLong(srcJson.optString("devIndex")));
        src.setRoomNumber(parseLong(srcJson.optString("roomNumber")));
        src.setFloorNumber(parseLong(srcJson.optString("floorNumber")));
        src.setPeriodNumber(parseLong(srcJson.optString("periodNumber")));
        src.setUnitType(srcJson.optString("unitType"));

        return src;
    }

    /**
     * The id arrives as text. Empty, non-numeric or negative values are ignored; any other value
     * cancels the notification with that id.
     */
    public static void cancelNotification(@Nullable String notificationId) {
        if (!TextUtils.isEmpty(notificationId)) {
            try {
                int id = Integer.parseInt(notificationId);
                if (id >= 0) {
                    NotificationManager notificationManager = (NotificationManager)
                        HiFrameworkApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(id);
                }
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fails the callback at once with code 50335746 when no account is logged in or no activity is
     * registered. Otherwise it loads the Ezviz config, ignores it and chains
     * CallInSource.getCallStatus, so the callback receives the status string for serial.
     */
    @MainThread
    public void requestAccessToken(String serial, DataCallback<String> dataCallback) {
        HiAccount account = HiAccountUtils.getAccount();
        if (account == null || !account.isLogin() ||
            ActivityRegistry.getInstance().getBottomActivity() == null) {
            dataCallback.onCallFail(new BBGException(50335746, "now is not login"));
            return;
        }
        configSource.getEzvizConfig()
            .flatMap(dummy -> requestCallStatus(serial, dummy))
            .compose(Transformers.singleSchedulers())
            .subscribe(Observers.dataObserver(dataCallback));
    }

    private SingleSource requestCallStatus(String serial, EzvizConfig config) throws Exception {
        return callInSource.getCallStatus(serial);
    }

    public boolean getVoiceTalkEnabled() { return voiceTalkEnabled; }

    public void setVoiceTalkEnabled(boolean b) {
        voiceTalkEnabled = b;
    }

    public EZPlayer getPreviewPlayer() { return previewPlayer; }

    /**
     * Records the current speakerphone state and music-stream volume, then forces the speaker on
     * and sets the volume to three quarters of maximum. For example, a maximum of 15 gives 15*3/4
     * = 11 by integer division. Calling this twice before restoreAudio would record the raised
     * values as the ones to restore.
     */
    public void enableSpeaker() {
        Context ctx = getContext();
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        speakerWasOn = audioManager.isSpeakerphoneOn();
        audioManager.setSpeakerphoneOn(true);

        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * 3 / 4, 0);
    }

    /**
     * Does nothing unless enableSpeaker has run since the last restore, because clearing
     * audioManager marks the saved state as used.
     */
    public void restoreAudio() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerWasOn);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            audioManager = null;
        }
    }

    /**
     * Creates and acquires at most one lock until releaseWakeLock clears the field; later calls
     * leave the held lock alone. The acquire is timed at 90 * 1000 ms = 90 s, so the hold ends by
     * itself if release never comes.
     */
    public void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getContext()
            .getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                getClass().getSimpleName()
            );
            try {
                wakeLock.acquire(90 * 1000L);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Vibration restarts on every call, but a new ringtone is built and played only when none is
     * held, so repeated calls do not stack sounds.
     */
    public void startRinging() {
        // vibrate
        if (vibrator != null) {
            vibrator.cancel();
        }
        vibrator = (Vibrator) getContext()
            .getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator.hasVibrator()) {
            // The timings alternate off and on, starting with off: wait 500 ms, then vibrate 1000
            // ms. Repeat index 0 loops the whole pattern until cancel().
            long[] pattern = new long[]{500, 1000};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
            }
            else {
                vibrator.vibrate(pattern, 0);
            }
        }

        // sound play
        if (ringtone == null || ringtoneUri == null) {
            if (ringtone != null) {
                ringtone.stop();
            }

            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(getContext(), ringtoneUri);
            if (ringtone == null) {
                // no ringtone can be played (none set on the device): the call only vibrates
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            } else {
                // older Ringtone has no setLooping, so loop its internal MediaPlayer instead
                try {
                    // Uses the first field whose type is MediaPlayer. A reflection failure is
                    // swallowed, and the tone then plays without looping.
                    Field[] fields = Ringtone.class.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getType() == MediaPlayer.class) {
                            field.setAccessible(true);
                            MediaPlayer mediaPlayer = (MediaPlayer) field.get(ringtone);
                            mediaPlayer.setLooping(true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ringtone.play();
        }
    }

    /**
     * Clearing ringtoneUri as well as ringtone makes the next startRinging look up the default
     * ringtone again.
     */
    public void stopRinging() {
        // vibrator
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        // ringtone
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        ringtoneUri = null;
    }

    /**
     * Polls the call status for the push's device. intervalRange emits 0 to 19, the first at once
     * and the rest every 1500 ms, so there are at most 20 checks over about 19 * 1.5 = 28.5 s.
     * Each check blocks on getCallStatus. An "idle" or "onCall" status or a failed request ends
     * the poll with an error; otherwise it completes after the twentieth tick. In both cases
     * ringing and the wake lock stop unless voice talk is enabled. A poll already running is
     * disposed first.
     */
    public void startPreCheck(CallInInfo info) {
        if (info == null || TextUtils.isEmpty(info.getDeviceSN())) {
            return;
        }
        LogUtils.a("startPreCheck:");
        String deviceSN = info.getDeviceSN();
        stopPreCheck();
        preCheckDisposable = Observable.intervalRange(0L, 20L, 0L, 1500L, TimeUnit.MILLISECONDS)
            .map(aLong -> checkDeviceIdle(deviceSN, aLong))
            .compose(Transformers.observableSchedulers())
            .subscribeWith(new DisposableObserver<Long>() {
                @Override
                public void onNext(Long aLong) {
                    AppLogger.debug("CloudTalk", "onNext: aLong = " + aLong);
                }

                @Override
                public void onError(Throwable e) {
                    cleanup();
                }

                @Override
                public void onComplete() {
                    cleanup();
                }

                void cleanup() {
                    if (!getVoiceTalkEnabled()) {
                        releaseWakeLock();
                        stopRinging();
                    }
                }
            });
    }

    /**
     * While the status is anything else the tick passes through unchanged; "idle" or "onCall"
     * throws BBGException with code -100, which ends the poll.
     */
    private Long checkDeviceIdle(String deviceSN, Long aLong) throws Exception {
        String state = callInSource.getCallStatus(deviceSN).blockingGet();
        if ("idle".equals(state) || "onCall".equals(state)) {
            throw new BBGException(-100, "门口机正忙或已挂断");
        }
        else {
            return aLong;
        }
    }

    public void stopPreCheck() {
        LogUtils.a("stopPreCheck:");
        if (preCheckDisposable != null) {
            preCheckDisposable.dispose();
            preCheckDisposable = null;
        }
    }

    /**
     * This only reports whether a disposable is held. The field stays set after the poll completes
     * or fails, and only stopPreCheck clears it.
     */
    public boolean isPreCheckRunning() {
        return preCheckDisposable != null;
    }

    /**
     * Plays key 1, the first clip loaded by loadSounds, once at full left and right volume and
     * normal rate. It does nothing before loadSounds has run.
     */
    public void playShutterSound() {
        if (soundPool != null) {
            soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1.0f);
        }
    }

    /**
     * Runs once per instance. The pool allows 10 streams on the music stream, and keys 1 and 2 map
     * to the clip ids that load returned.
     */
    public void loadSounds() {
        if (soundPool == null) {
            soundIds = new SparseIntArray();
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
            soundIds.put(1, soundPool.load(getContext(), R.raw.bbg_ctphone_paizhao, 0));
            soundIds.put(2, soundPool.load(getContext(), R.raw.bbg_ctphone_ring, 0));
        }
    }

    /**
     * Must come before setAccessToken, isEzvizSdkInited and createPlayer, which return false or
     * null while EZOpenSDK.getInstance() is null.
     */
    public boolean initEzvizSdk(@Nullable String appKey) {
        return EZOpenSDK.initLib(HiFrameworkApplication.getInstance(), appKey);
    }

    public boolean setAccessToken(@Nullable String accessToken) {
        if (EZOpenSDK.getInstance() == null) {
            return false;
        }
        EZOpenSDK.getInstance().setAccessToken(accessToken);
        return true;
    }

    /**
     * True only when the SDK instance exists and already holds an access token.
     */
    public boolean isEzvizSdkInited() {
        if (EZOpenSDK.getInstance() == null) {
            LogUtils.a("isEZOpenSDKInited: appKey not set yet");
            return false;
        }

        if (EZOpenSDK.getInstance().getEZAccessToken() == null) {
            LogUtils.a("isEZOpenSDKInited: accessToken not set yet");
            return false;
        }

        return true;
    }

    /**
     * Returns null when there is no network, no serial, or no SDK instance. On success it records
     * deviceSerial, which startPreview and startVoiceTalk compare to decide whether their current
     * player can be reused.
     */
    @Nullable
    private EZPlayer createPlayer(@Nullable String deviceSerial) {
        if (!NetworkUtils3.isNetworkConnected()) {
            LogUtils.a("prepareVideoPlayer: failed for no internet");
            return null;
        }

        if (deviceSerial == null) {
            LogUtils.a("prepareVideoPlayer: failed for deviceSN is null");
            return null;
        }

        if (EZOpenSDK.getInstance() == null) {
            LogUtils.a("prepareVideoPlayer: failed for EZOpenSDK not initialized");
            return null;
        }

        this.deviceSerial = deviceSerial;
        return EZOpenSDK.getInstance().createPlayer(deviceSerial, 1);
    }

    /**
     * Reuses the preview player only if it exists and was created for the same serial; otherwise
     * the old player is released and a new one created. Each failed setup step releases the
     * player, so the next call starts fresh. deviceSerial is shared with voice talk, so starting
     * voice for another device makes the next preview recreate its player.
     */
    @MainThread
    public boolean startPreview(@NonNull SurfaceTexture surfaceTexture,
                                @NonNull Handler handler,
                                @Nullable String deviceSN) {

        if (previewPlayer == null || !TextUtils.equals(this.deviceSerial, deviceSN)) {
            releasePreviewPlayer();
            previewPlayer = createPlayer(deviceSN);
        }

        if (previewPlayer == null) {
            LogUtils.a("startRealPlay: abort for EZPlayer initialize failed");
            return false;
        }

        if (!previewPlayer.setHandler(handler)) {
            LogUtils.a("startRealPlay: abort for EZPlayer.setHandler() failed");
            releasePreviewPlayer();
            return false;
        }

        if (!previewPlayer.setSurfaceEx(surfaceTexture)) {
            LogUtils.a("startRealPlay: abort for EZPlayer.setSurfaceHold() failed");
            releasePreviewPlayer();
            return false;
        }

        if (!previewPlayer.startRealPlay()) {
            LogUtils.a("startRealPlay: abort for EZPlayer.startRealPlay() failed");
            releasePreviewPlayer();
            return false;
        }

        LogUtils.a("startRealPlay: success");
        return true;
    }

    /**
     * False when there is no preview player; otherwise the SDK's result for opening or closing the
     * sound.
     */
    public boolean openPreviewSound(boolean open) {
        return previewPlayer != null && (open ? previewPlayer.openSound() : previewPlayer.closeSound());
    }

    /**
     * Stops playback and detaches the handler and surfaces but keeps the player, so startPreview
     * can reuse it for the same serial. releasePreviewPlayer frees it.
     */
    public void stopPreview() {
        if (previewPlayer != null) {
            LogUtils.a("stopRealPlay");
            previewPlayer.stopRealPlay();
            previewPlayer.setHandler(null);
            previewPlayer.setSurfaceHold(null);
            previewPlayer.setSurfaceEx(null);
        }
    }

    public void releasePreviewPlayer() {
        if (previewPlayer != null) {
            LogUtils.a("release Video Player");
            EZOpenSDK.getInstance().releasePlayer(previewPlayer);
            previewPlayer = null;
        }
    }

    /**
     * Like startPreview, this reuses the voice player for the same serial. setVoiceTalkStatus
     * receives the start result only on a newly created player, and the method returns false when
     * no player could be created.
     */
    public boolean startVoiceTalk(@NonNull Handler handler, @Nullable String serial) {
        boolean setStatus;
        if (voicePlayer == null || !TextUtils.equals(this.deviceSerial, serial)) {
            releaseVoicePlayer();
            voicePlayer = createPlayer(serial);
            setStatus = true;
        }
        else {
            setStatus = false;
        }

        if (voicePlayer == null) {
            return false;
        }

        voicePlayer.setHandler(handler);
        boolean ret = voicePlayer.startVoiceTalk();
        if (setStatus) {
            voicePlayer.setVoiceTalkStatus(ret);
        }
        return ret;
    }

    public void releaseVoicePlayer() {
        if (voicePlayer != null) {
            LogUtils.a("release Voice Player");
            EZOpenSDK.getInstance().releasePlayer(voicePlayer);
            voicePlayer = null;
        }
    }

    /**
     * Always stores the icon, but starts keep-alive only when the cloud-talk preference is on;
     * that preference defaults to off.
     */
    public static void enableCloudTalk(@DrawableRes int iconId) {
        notificationIcon = iconId;
        if (new CloudTalkPrefs().getCloudTalkEnabled()) {
            startKeepLive(iconId);
        }
    }

    /**
     * The static keepLiveStarted flag lets the KeepLive setup run only once per process; later
     * calls only update notificationIcon. A click on the foreground notification brings the app to
     * the front through openMainPage.
     */
    public static void startKeepLive(@DrawableRes int iconId) {
        notificationIcon = iconId;
        if (keepLiveStarted) {
            return;
        }
        keepLiveStarted = true;

        KeepLive.useSilenceMusice(false);
        HiFrameworkApplication app = HiFrameworkApplication.getInstance();
        KeepLive.startWork(
            app,
            KeepLive.RunMode.ROGUE,
            new ForegroundNotification(
                AppInfo2.getAppName(),
                "请勿关闭以防止无法收到对讲消息",
                iconId,
                (context, intent) -> openMainPage(app, context, intent)
            ),
            new CloudTalkKeepLiveService()
        );
    }

    private static void openMainPage(HiFrameworkApplication app, Context context, Intent intent) {
        Navigator.bringToFront(app);
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CloudTalkManager instance;

    /**
     * Icon from the most recent call to enableCloudTalk or startKeepLive.
     */
    @DrawableRes
    public static int notificationIcon;

    private static boolean keepLiveStarted = false;

    private final int mediaType = 1;

    /**
     * Set by callers; when it is true, the end of the pre-check poll leaves ringing and the wake
     * lock running.
     */
    private boolean voiceTalkEnabled;

    private EZPlayer previewPlayer;

    private EZPlayer voicePlayer;

    /**
     * Serial of the last player made by createPlayer; the preview and voice players share it.
     */
    private String deviceSerial;

    private PowerManager.WakeLock wakeLock;

    private boolean speakerWasOn;

    private int savedVolume;

    private AudioManager audioManager;

    private Vibrator vibrator;

    private Ringtone ringtone;

    private Uri ringtoneUri;

    private SoundPool soundPool;

    private SparseIntArray soundIds;

    /**
     * Held from startPreCheck until stopPreCheck, including after the poll has ended.
     */
    private Disposable preCheckDisposable;

    private final CallInSource callInSource = new CallInSource();

    private final EzvizConfigRepository configSource = new EzvizConfigRepository();

    private CloudTalkManager() {}

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static CloudTalkManager getInstance() {
        if (instance == null) {
            synchronized (CloudTalkManager.class) {
                if (instance == null) {
                    instance = new CloudTalkManager();
                }
            }
        }

        return instance;
    }

    /**
     * Passed to KeepLive.startWork; it only logs the working and stop events.
     */
    static final class CloudTalkKeepLiveService implements KeepLiveService {

        @Override
        public void onWorking() {
            Log.d("CloudTalk", "onWorking: ");
        }

        @Override
        public void onStop() {
            Log.d("CloudTalk", "onStop: ");
        }
    }

    /**
     * System services are taken from the application object, not from an activity.
     */
    private Context getContext() {
        return HiFrameworkApplication.getInstance();
    }
}
