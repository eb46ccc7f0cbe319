/*
 * Carries out the network and SDK work behind the incoming-call screen and reports each outcome to
 * the CallInView. The activity sets the device serial, and the status, signal and door requests
 * stop early when it is null. Remote calls go through RemoteApi with
 * RxSchedulers.applySchedulers(), and their results come back through view callbacks. Screen
 * capture reads a frame from PlayerManager's player and saves it as a PNG whose path is handed to
 * the view.
 */
package hik.business.bbg.ctphone.callin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.videogo.openapi.EZPlayer;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.ctphone.data.bean.RemoteControlDoor;
import hik.business.bbg.ctphone.data.bean.UnlockResponse;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;

import unnamed.BitmapUtils;
import unnamed.CallStatistics;
import unnamed.FileUtils;
import unnamed.LogUtils;
import unnamed.PlayerManager;
import unnamed.RemoteApi;
import unnamed.RxSchedulers;
import unnamed.StorageUtils;

public class CallInPresenter extends RxPresenter<CallInContract.CallInView>
        implements CallInContract.ICallInPresenter {
    /**
     * 远程接口实例
     */
    private final RemoteApi remoteApi;
    /**
     * 设备序列号
     */
    private String deviceSN;

    public CallInPresenter(Context context) {
        super(context);
        remoteApi = new RemoteApi();
    }

    @SuppressLint("CheckResult")
    public void queryCallStatus() {
        String deviceSN = getDeviceSN();
        if (deviceSN == null) {
            return;
        }
        // Errors resume into a Single that never emits, so a failed poll produces no callback and
        // the next timer tick simply tries again.
        remoteApi.getCallStatus(deviceSN)
                .onErrorResumeNext(Single.never())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(status -> notifyCallStatus(status));
    }

    private void notifyCallStatus(String status) throws Exception {
        getView().onCallStatusSuccess(status);
    }

    /**
     * reject is confirmed locally and sends no request. hangUp is sent with its errors swallowed
     * and is confirmed to the view at once, so the screen can close without waiting. Other
     * commands report when the request finishes.
     */
    @SuppressLint("CheckResult")
    public void sendCallSignal(@NonNull String cmd, @NonNull CallSignalParam.SignalSrc signalSrc) {
        if ("reject".equals(cmd)) {
            getView().onCallSignalSuccess(cmd);
            return;
        }
        String deviceSN = getDeviceSN();
        if (deviceSN == null) {
            getView().onCallSignalFail(cmd, "设备序列号为空");
            return;
        }
        Single<String> stringSingle = remoteApi.sendCallSignal(cmd, signalSrc, deviceSN).compose(RxSchedulers.applySchedulers());
        if ("hangUp".equals(cmd)) {
            stringSingle.onErrorResumeNext(Single.never()).subscribe();
            getView().onCallSignalSuccess(cmd);
            return;
        }
        stringSingle.subscribe((value, error) -> onCallSignalResult(cmd, value, error));
    }

    /**
     * A non-empty response string counts as success. An empty or missing value reports failure
     * with the error's message, or null when there is none. Only answer results go to
     * CallStatistics.
     */
    private void onCallSignalResult(@NonNull String cmd, String success, Throwable error)
            throws Exception {
        boolean result = true;
        if (!TextUtils.isEmpty(success)) {
            getView().onCallSignalSuccess(cmd);
        } else {
            result = false;
            getView().onCallSignalFail(cmd, error != null ? error.getMessage() : null);
        }
        LogUtils.debug("sendCallSignal: ", "cmd = " + cmd, "error = " + error);
        // 呼叫统计
        if (cmd.equals("answer")) {
            CallStatistics.report(3, result, null);
        }
    }

    @SuppressLint("CheckResult")
    public void openDoor() {
        String deviceSN = getDeviceSN();
        if (deviceSN == null) {
            getView().onOpenDoorFail("设备序列号为空");
            return;
        }
        // The unlocking progress stays on screen until onUnlockResult hides it.
        getView().showLoading(context.getString(R.string.ly_owner_cloudcall_unlocking));
        RemoteControlDoor remoteControlDoor = new RemoteControlDoor();
        remoteControlDoor.setCmd("open");
        remoteApi.controlDoor(remoteControlDoor, deviceSN).compose(RxSchedulers.applySchedulers())
                .subscribe((result, error) -> onUnlockResult(result, error));
    }

    /**
     * Any non-null response counts as success, and every attempt, successful or not, is reported
     * to CallStatistics.
     */
    private void onUnlockResult(UnlockResponse result, Throwable error1) throws Exception {
        getView().hideLoading();
        boolean success = true;
        if (result != null) {
            getView().onOpenDoorSuccess();
        } else {
            success = false;
            getView().onOpenDoorFail(error1.getMessage());
        }
        CallStatistics.report(1, success, null);
    }

    public void capturePicture() {
        getView().showLoading("截图中");
        PlayerManager.getInstance().prepareCapture();
        // fetchPlayer feeds savePicture. Loading is hidden on both success and error, and an
        // error's message is shown as a toast.
        Single.create(this::fetchPlayer).map(this::savePicture).compose(RxSchedulers.applySchedulers())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String value) {
                        getView().hideLoading();
                        getView().showCapturePicture(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().hideLoading();
                        getView().showToast2(e.getMessage());
                    }
                });
    }

    /**
     * Fails with SDK初始化失败 when PlayerManager has no player yet, which ends the capture chain in
     * onError.
     */
    private void fetchPlayer(SingleEmitter<EZPlayer> emitter) throws Exception {
        EZPlayer ezPlayer = PlayerManager.getInstance().getPlayer();
        if (ezPlayer != null) {
            emitter.onSuccess(ezPlayer);
        } else {
            emitter.onError(new Throwable("SDK初始化失败"));
        }
    }

    private String savePicture(EZPlayer ezPlayer) throws Exception {
        Bitmap bitmap = ezPlayer.capturePicture();
        // The file is named after the current time in milliseconds plus .png, inside the capture
        // directory. If creating the file or writing the bitmap fails, the capture-failure string
        // becomes the exception message that the user sees.
        File dest = new File(StorageUtils.getCaptureDir(), System.currentTimeMillis() + ".png");
        if (FileUtils.createNewFile(dest)
                && BitmapUtils.save(bitmap, dest, Bitmap.CompressFormat.PNG, true)) {
            return dest.getAbsolutePath();
        }
        throw new Exception(context.getString(R.string.ly_owner_cloudcall_capture_fail));
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    @Nullable
    private String getDeviceSN() {
        return deviceSN;
    }
}
