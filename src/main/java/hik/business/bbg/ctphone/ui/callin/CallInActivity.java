/*
 * Incoming-call screen for a device call. onCreate reads the CallInInfo and signal target from the
 * intent, closes at once if the info is missing or the SDK is not initialised, starts ringing, and
 * starts video preview once the TextureView surface exists. CloudTalkManager reports preview and
 * voice-talk results as messages to mCallInHandler, handled by handleMessage, while presenter
 * results return through the CallInView callbacks. Three countdown timers run the call: a 90 s
 * status poll each second, a 30 s ring countdown that sends "bellTimeout", and a 60 s talk
 * countdown that hangs up. Callbacks that learn the call is over set mCallEnded and finish, so
 * onDestroy does not signal again.
 */
package hik.business.bbg.ctphone.ui.callin;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.ctphone.CTPhoneAppDelegate;
import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.CallInInfo;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.dialog.YesOrNoDialog;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import unnamed.BitmapFileUtil;
import unnamed.CloudTalkManager;
import unnamed.SimpleSurfaceTextureListener;
import unnamed.AppLogger;
import unnamed.ArrowRotationHelper;

public class CallInActivity extends MvpBaseActivity<CallInContract.CallInView, CallInPresenter> implements Handler.Callback, CallInContract.CallInView {
    private static final String TAG = CallInActivity.class.getName();

    /**
     * Passed with every call signal sent to the presenter.
     */
    private CallSignalParam.SignalSrc mTarget;

    /**
     * Its device serial drives preview, voice talk and the presenter; a null value closes the
     * screen in onCreate.
     */
    private CallInInfo mCallInInfo;
    public static final String EXTRA_CALL_INFO = "key_call_info";
    public static final String EXTRA_TARGET = "key_target";
    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";

    private CloudTalkManager mCloudTalk = CloudTalkManager.getInstance();

    private View mLoadingView;
    private View mTvError;
    private ImageView mIvCapture;
    private View mLlCaptureContainer;
    private TextView mTvTime;
    private Button mBtnUnlock;
    private TextView mBtnHangup;
    private TextView mBtnAnswer;
    private TextView mBtnCapture;


    private YesOrNoDialog mConfirmDialog;
    /**
     * Created during construction on the main thread, so CloudTalkManager messages are delivered
     * to handleMessage there.
     */
    private final Handler mCallInHandler = new Handler(this);
    /**
     * Kept so onRestart can restart preview on the same surface.
     */
    private SurfaceTexture mSurfaceTexture;

    /**
     * Guards startPreview against starting twice; set from startPreview's return value and from
     * the preview result messages.
     */
    private boolean mPreviewing;
    /**
     * Set only when the call is known to be over, so onDestroy does not send hangUp or reject
     * again.
     */
    private boolean mCallEnded;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The branch logged as answer success hides the answer button, slides capture right
            // and hang-up left by 47 dp over 300 ms, swaps the ring countdown for the talk
            // countdown and sends "answer".
            case 113:
                AppLogger.debug(TAG, "handleMessage() 接听成功: msg = [" + msg + "]");

                hideWait();
                mBtnAnswer.setVisibility(View.INVISIBLE);

                // 接听后，按钮位置需要重新调整，因此会有两个按钮移动位置的动画
                int marginRight = SizeUtils.dp2px(47);

                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                mBtnCapture.animate()
                        .translationXBy(marginRight)
                        .setDuration(300)
                        .setInterpolator(interpolator)
                        .start();

                mBtnHangup.animate()
                        .translationXBy(-marginRight)
                        .setDuration(300)
                        .setInterpolator(interpolator)
                        .start();

                // The ring countdown must stop here, or its onFinish would send "bellTimeout"
                // during the talk.
                mAcceptingTimer.cancel();
                mTalkingTimer.start();
                CloudTalkManager.getInstance().stopRinging();

                // The answer signal is sent only after local voice talk has connected.
                presenter.sendCallSignal("answer", mTarget);
                break;
            case 114: {
                AppLogger.debug(TAG, "handleMessage: 接听失败: msg = [" + msg + "]");

                hideWait();
                showToast(R.string.ly_owner_cloudcall_accept_fail);
                // Re-enabling the button makes isAnswered false again, so the user can retry and
                // hang-up sends "reject".
                mBtnAnswer.setEnabled(true);
            }
            break;
            case 102:
                AppLogger.debug(TAG, "handleMessage() 预览成功: msg = [" + msg + "]");
                // Preview sound is opened only once preview is confirmed.
                mCloudTalk.openPreviewSound(true);
                mLoadingView.setVisibility(View.GONE);
                mTvError.setVisibility(View.GONE);
                mPreviewing = true;
                break;
            case 103:
                AppLogger.debug(TAG, "handleMessage() 预览失败: msg = [" + msg + "]");
                mLoadingView.setVisibility(View.GONE);
                mTvError.setVisibility(View.VISIBLE);
                // Clearing the flag lets a later onRestart try preview again.
                mPreviewing = false;
                break;
            default:
                break;
        }
        // Every message, including unknown codes, is reported as handled.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctphone_activity_call_in);

        TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.ctphone_cloud_talk)
                .setLeftIconClickListener(v -> onBackPressed());

        mLlCaptureContainer = findViewById(R.id.ll_capture_container);
        mIvCapture = findViewById(R.id.iv_capture);
        mTvTime = findViewById(R.id.tv_count_down);
        mBtnHangup = findViewById(R.id.tv_hang_up);
        mBtnAnswer = findViewById(R.id.tv_pick_up);
        mBtnCapture = findViewById(R.id.tv_capture);
        mBtnUnlock = findViewById(R.id.btn_unlock);
        mLoadingView = findViewById(R.id.loading_view);
        mTvError = findViewById(R.id.tv_error);

        //来电界面需要打开语音喊话按钮，退出来电界面后再次close
        mCloudTalk.setVoiceTalkEnabled(true);
        mCloudTalk.stopPreCheck();
        CTPhoneAppDelegate.clearData();

        mTarget = getIntent().getParcelableExtra(EXTRA_TARGET);
        mCallInInfo = getIntent().getParcelableExtra(EXTRA_CALL_INFO);

        String notificationId = getIntent().getStringExtra(EXTRA_NOTIFICATION_ID);
        // The notification that launched the screen is cleared before the checks, so it goes away
        // even when the screen closes at once.
        CloudTalkManager.cancelNotification(notificationId);

        if (mCallInInfo == null) {
            showToast(R.string.ctphone_call_info_null);
            finish();
            return;
        }
        // The serial reaches the presenter before the timers start its first status poll.
        presenter.setDeviceSN(mCallInInfo.getDeviceSN());

        if (!mCloudTalk.isEzvizSdkInited()) {
            showToast(R.string.ctphone_access_token_null);
            finish();
            return;
        }

        mCloudTalk.enableSpeaker();
        mCloudTalk.acquireWakeLock();
        mCloudTalk.startRinging();

        TextView tvRoomInfo = findViewById(R.id.tv_room_info);
        tvRoomInfo.setSelected(true);
        tvRoomInfo.setText(mCallInInfo.getRoomPath());

        // The same click is reused by the talk countdown and onDestroy: "hangUp" once answered,
        // "reject" before.
        mBtnHangup.setOnClickListener(v -> presenter.sendCallSignal(isAnswered() ? "hangUp"
                : "reject", mTarget));
        mBtnAnswer.setOnClickListener(v -> {
            showWait(getString(R.string.ly_owner_cloudcall_accepting));
            // A false return is an immediate failure; on true the outcome arrives later through
            // handleMessage, and disabling the button already counts the call as answered.
            if (!mCloudTalk.startVoiceTalk(mCallInHandler, mCallInInfo.getDeviceSN())) {
                hideWait();
                showToast(R.string.ly_owner_cloudcall_accept_fail);
            } else {
                mBtnAnswer.setEnabled(false);
            }
        });

        mBtnCapture.setOnClickListener(v -> presenter.capture());

        mBtnUnlock.setOnClickListener(v -> presenter.unlock());

        TextureView textureView = findViewById(R.id.texture_view);

        // Preview starts when the surface becomes available and stops when it is destroyed;
        // returning true lets the TextureView release the SurfaceTexture.
        textureView.setSurfaceTextureListener(new SimpleSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture = surface;
                startPreview();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopPreview();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                mSurfaceTexture = surface;
            }
        });

        // The permission result is not awaited; the timers start regardless.
        PermissionUtils
                .permission(PermissionConstants.STORAGE, PermissionConstants.MICROPHONE)
                .request();
        // Timers start only after both early returns, so they never run on a screen that is
        // closing at once.
        mStatusTimer.start();
        mAcceptingTimer.start();
    }


    /**
     * 等待对方状态
     */
    final CountDownTimer mStatusTimer = new CountDownTimer(1000 * 90, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Polls once a second for 90 s; CountDownTimer also ticks immediately at start, and
            // after 90 s polling simply stops.
            presenter.getCallStatus();
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 未接听状态
     */
    final CountDownTimer mAcceptingTimer = new CountDownTimer(1000 * 30, 1000) {
        @Override
        public void onTick(long l) {
            // Seconds left are shown as "00:ss", for example 29999 ms gives "00:29".
            mTvTime.setText(String.format(Locale.getDefault(), "00:%02d", l / 1000));
        }

        @Override
        public void onFinish() {
            //响铃超时未接听，按超时结束来电
            presenter.sendCallSignal("bellTimeout", mTarget);
        }
    };

    protected void onRestart() {
        super.onRestart();
        AppLogger.debug(TAG, "onRestart: ");
        startPreview();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPreview();
    }

    /**
     * 接听状态
     */
    final CountDownTimer mTalkingTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long l) {
            // Same "00:ss" format, counting down the 60 s talk time.
            mTvTime.setText(String.format(Locale.getDefault(), "00:%02d", l / 1000));
        }

        @Override
        public void onFinish() {
            //通话时长一般为1分钟，通话结束后，发送结束呼叫信令。
            mBtnHangup.performClick();
        }
    };

    @Override
    public void onDestroy() {
        // Clicking hang-up first sends hangUp or reject however the screen is left, unless the
        // call has already ended. Its reply is ignored once the activity is finishing.
        if (!mCallEnded) {
            mBtnHangup.performClick();
        }
        // Ringing, audio, timers and players are released whether or not the hang-up signal above
        // succeeds.
        mCloudTalk.releaseWakeLock();
        mCloudTalk.stopRinging();
        mCloudTalk.releaseVoicePlayer();
        mStatusTimer.cancel();
        mAcceptingTimer.cancel();
        mTalkingTimer.cancel();
        mCloudTalk.releasePreviewPlayer();
        mCloudTalk.restoreAudio();
        mCloudTalk.setVoiceTalkEnabled(false);
        // Drops pending preview and voice messages so none reaches handleMessage after the views
        // are gone.
        mCallInHandler.removeCallbacksAndMessages(null);
        if (mConfirmDialog != null) {
            // Dismissing avoids leaking the dialog's window when the activity is destroyed.
            mConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CallInInfo newCallInInfo = intent.getParcelableExtra(EXTRA_CALL_INFO);
        CallSignalParam.SignalSrc newTarget = intent.getParcelableExtra(EXTRA_TARGET);

        String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
        // The current call's info and target are kept; only the new notification is cleared.
        CloudTalkManager.cancelNotification(notificationId);
    }

    @Override
    public void onBackPressed() {
        // Built once and reused; confirming finishes the screen through super.onBackPressed, and
        // onDestroy then sends hangUp or reject.
        if (mConfirmDialog == null) {
            mConfirmDialog = new YesOrNoDialog.Builder(this)
                    .title(R.string.ctphone_hint)
                    .message(R.string.ctphone_exit_callin_hint)
                    .positiveButton(R.string.bbg_public_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        super.onBackPressed();
                    })
                    .build();
        }
        mConfirmDialog.show();
    }

    private void stopPreview() {
        // Clearing mPreviewing lets the next startPreview proceed.
        mCloudTalk.openPreviewSound(false);
        mCloudTalk.stopPreview();
        mPreviewing = false;
    }

    private void startPreview() {
        // Without a surface there is nothing to render on; onSurfaceTextureAvailable calls this
        // again once one exists.
        if (mSurfaceTexture == null) {
            return;
        }
        if (mPreviewing) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // A false return leaves mPreviewing false, so a later onRestart retries.
        mPreviewing = mCloudTalk.startPreview(mSurfaceTexture, mCallInHandler,
                mCallInInfo.getDeviceSN());
    }

    @Override
    public void unlockSuccess() {
        showToast(R.string.ctphone_open_door_success);
    }

    @Override
    public void unlockFail(@NonNull String msg) {
        // The server message is not shown; a fixed failure text is used.
        showToast(R.string.ctphone_open_door_failed);
    }

    @Override
    public void sendCallSignalSuccess(@NotNull String status) {
        // Replies to signals sent from onDestroy arrive while finishing and are ignored; an
        // "answer" success needs no action and falls to default.
        hideWait();
        if (isFinishing()) {
            AppLogger.debug(TAG, "sendCallSignalSuccess: isFinishing");
            return;
        }
        switch (status) {
            case "hangUp":
            case "reject":
                mCallEnded = true;
                showToast(R.string.ctphone_call_is_over);
                finish();
                break;
            case "bellTimeout":
                mCallEnded = true;
                showToast(R.string.ctphone_call_time_out);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void sendCallSignalFail(@NonNull String status, @NonNull String msg) {
        hideWait();
        if (isFinishing()) {
            AppLogger.debug(TAG, "sendCallSignalFail: isFinishing");
            return;
        }
        // Failed hangUp or reject signals are ignored, so the screen stays open and the user can
        // try again.
        if ("answer".equals(status)) {
            showToast(R.string.ctphone_device_not_responding);
        } else if ("bellTimeout".equals(status)) {
            // The ring has timed out either way, so the screen closes as on success.
            sendCallSignalSuccess(status);
        }
    }

    @Override
    public void getCallStatusSuccess(@NonNull String deviceSerial, @NonNull String respStatus) {
        AppLogger.debug(TAG, "getCallStatusSuccess: deviceSerial = " + deviceSerial + ", status= " + respStatus);
        if (isFinishing()) {
            return;
        }
        // "idle" means the other side hung up; "onCall" while not answered here means the call was
        // taken elsewhere, whereas after answering here the screen stays.
        switch (respStatus) {
            case "idle":
                mCallEnded = true;
                showToast(R.string.ctphone_ohter_side_has_hung_up);
                finish();
                break;
            case "onCall":
                if (!isAnswered()) {
                    mCallEnded = true;
                    showToast(R.string.ctphone_call_has_been_answered);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Poll failures are ignored; the status timer keeps polling until it finishes.
     */
    @Override
    public void getCallStatusFail(@NonNull String msg) {

    }

    @Override
    public void captureSuccess(@NonNull String path) {
        ArrowRotationHelper.show(mLlCaptureContainer);
        mLlCaptureContainer.postDelayed(() -> mLlCaptureContainer.setVisibility(View.INVISIBLE), 1500);
        mIvCapture.setImageBitmap(BitmapFileUtil.decode(new File(path)));
    }

    @Override
    public void captureFail(@NonNull String errMsg) {
        showToast(errMsg);
    }

    /**
     * The answer button is disabled once startVoiceTalk accepts and re-enabled by the
     * answer-failure message, so its state marks the call as answered.
     */
    private boolean isAnswered() {
        return !mBtnAnswer.isEnabled();
    }

}
