/*
 * Drives the incoming-call screen for one device, whose serial is stored by setDeviceSN and must
 * be set before the status, signal and unlock calls, which otherwise stop early or report
 * ctphone_dsn_null to the view. Each action builds an RxJava Single from CallInSource or the
 * preview player, applies Transformers.singleSchedulers, and reports the outcome through the
 * view's success and fail callbacks. Some failures are swallowed with Single.never(), so the view
 * then gets no callback. Answer and unlock outcomes are also sent to CallStatReporter, and capture
 * saves a preview frame as a PNG and passes it to the media scanner.
 */
package hik.business.bbg.ctphone.ui.callin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.videogo.openapi.EZPlayer;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.ctphone.data.bean.RemoteControlDoor;
import hik.business.bbg.ctphone.log.LogType;
import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;

import unnamed.BitmapFileUtil;
import unnamed.CallInSource;
import unnamed.CallStatReporter;
import unnamed.CloudTalkManager;
import unnamed.MediaScanner;
import unnamed.PhotoFiles;

/**
 * 来电P
 *
 */
public class CallInPresenter extends RxPresenter<CallInContract.CallInView> implements CallInContract.ICallInPresenter {
    private static final String TAG = "CallInPresenter";
    private final CallInSource mCallInApiSource = new CallInSource();
    /**
     * Serial of the device in the current call; null until setDeviceSN is called, and every method
     * except capture checks it before doing anything.
     */
    private String mDeviceSN;

    public CallInPresenter(Context context) {
        super(context);
    }

    @SuppressLint("CheckResult")
    @Override
    public void getCallStatus() {
        final String deviceSn = deviceSN();
        if (deviceSn == null) {
            return;
        }
        // onErrorResumeNext(Single.never()) turns a failed request into a Single that never emits,
        // so on error getCallStatusSuccess is simply not called and the view hears nothing.
        mCallInApiSource.getCallStatus(deviceSn)
                .onErrorResumeNext(Single.never())
                .compose(Transformers.singleSchedulers())
                .subscribe(status -> getView().getCallStatusSuccess(deviceSn, status));
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendCallSignal(@NonNull final String cmd, @NonNull CallSignalParam.SignalSrc signalSrc) {
        // A reject is reported as success at once, with no request to the device and before the
        // serial check, so it succeeds even when no serial is set.
        if ("reject".equals(cmd)) {
            getView().sendCallSignalSuccess(cmd);
            return;
        }

        final String deviceSn = deviceSN();
        if (deviceSn == null) {
            getView().sendCallSignalFail(cmd, context.getString(R.string.ctphone_dsn_null));
            return;
        }
        Single<String> single = mCallInApiSource.sendCallSignal(cmd, signalSrc, deviceSn)
                .compose(Transformers.singleSchedulers());
        // A hangUp is reported as success immediately, before the request finishes, and a failed
        // request is swallowed by Single.never(), so the view is never told about a hang-up
        // failure.
        if ("hangUp".equals(cmd)) {
            single.onErrorResumeNext(Single.never()).subscribe();
            getView().sendCallSignalSuccess(cmd);
        } else {
            // The BiConsumer receives either a value or an error; the fail message is null if the
            // Single succeeded but emitted an empty string.
            single.subscribe((sentCmd, error) -> {
                boolean result;
                // Only a non-empty sentCmd counts as success.
                if (!TextUtils.isEmpty(sentCmd)) {
                    getView().sendCallSignalSuccess(cmd);
                    result = true;
                } else {
                    getView().sendCallSignalFail(cmd, error != null ? error.getMessage() : null);
                    result = false;
                }
                LogUtils.a("sendCallSignal: ", "cmd = " + cmd, "error = " + error);
                // Only answering is reported to CallStatReporter here, as TYPE_ANSWER; unlock reports
                // as TYPE_UN_LOCK.
                if (cmd.equals("answer")) {
                    CallStatReporter.report(LogType.TYPE_ANSWER, result, null);
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void unlock() {
        final String deviceSn = deviceSN();
        if (deviceSn == null) {
            getView().unlockFail(context.getString(R.string.ctphone_dsn_null));
            return;
        }

        // The loading indicator shown here is cancelled first thing in the callback, on both
        // success and failure.
        getView().showLoading(context.getString(R.string.ly_owner_cloudcall_unlocking));
        RemoteControlDoor data = new RemoteControlDoor();
        data.setCmd("open");
        mCallInApiSource.remoteControl(data, deviceSn)
                .compose(Transformers.singleSchedulers())
                .subscribe((response, error) -> {
                    boolean result;
                    getView().cancelLoading();
                    // A Single never emits null, so a null response means the request failed and
                    // error is non-null in the else branch.
                    if (response != null) {
                        getView().unlockSuccess();
                        result = true;
                    } else {
                        getView().unlockFail(error.getMessage());
                        result = false;
                    }
                    CallStatReporter.report(LogType.TYPE_UN_LOCK, result, null);
                });
    }

    @Override
    public void capture() {
        getView().showLoading(context.getString(R.string.ctphone_capturing));
        CloudTalkManager.getInstance().playShutterSound();
        // The player lookup runs inside Single.create, so a missing preview player becomes an
        // onError and ends in captureFail instead of an exception on the caller's thread.
        Single.create((SingleOnSubscribe<EZPlayer>) emitter -> {
            EZPlayer player = CloudTalkManager.getInstance().getPreviewPlayer();
            if (player == null) {
                emitter.onError(new Throwable("SDK初始化失败"));
            } else {
                emitter.onSuccess(player);
            }
        }).map(player -> {
            // Any exception thrown in this map, including the capture-fail Exception below, is
            // routed to onError, and its message is what captureFail shows.
            Bitmap bitmap = player.capturePicture();
            File photo = PhotoFiles.newPhotoFile();
            // A false result from either FileUtils.createOrExistsFile or the PNG write ends in the same localized
            // capture-fail message.
            if (!FileUtils.createOrExistsFile(photo) || !BitmapFileUtil.saveBitmap(bitmap, photo, Bitmap.CompressFormat.PNG, true)) {
                throw new Exception(context.getString(R.string.ly_owner_cloudcall_capture_fail));
            }
            return photo.getAbsolutePath();
        }).compose(Transformers.singleSchedulers())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(String path) {
                        // The saved path is handed to the media scanner before the loading
                        // indicator is cleared and the path is passed to captureSuccess.
                        MediaScanner.scanFile(HiFrameworkApplication.getInstance(), path);
                        CallInPresenter.this.getView().cancelLoading();
                        CallInPresenter.this.getView().captureSuccess(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CallInPresenter.this.getView().cancelLoading();
                        CallInPresenter.this.getView().captureFail(e.getMessage());
                    }
                });
    }

    @Override
    public void setDeviceSN(String deviceSn) {
        mDeviceSN = deviceSn;
    }

    /**
     * Returns null when setDeviceSN has not been called or was given null.
     */
    @Nullable
    private String deviceSN() {
        return mDeviceSN;
    }
}
