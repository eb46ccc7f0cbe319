/*
 * Shows an incoming door-station video call with a live preview and ringing, and lets the user
 * answer, hang up or reject, capture a frame and unlock the door. Video, ringing and talk run
 * through the shared PlayerManager singleton, whose results come back to handleMessage through the
 * handler passed to startPreview and startTalk. Network requests go to CallInPresenter, which
 * answers through the CallInView callbacks below. Three countdown timers run the call: one polls
 * call status, one limits ringing to 30 s and one limits talk to 60 s. The signal and status
 * callbacks set callEnded before finish(), so onDestroy sends hangUp or reject only when the
 * screen closes some other way, such as the back button.
 */
package hik.business.bbg.ctphone.callin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.CallInInfo;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.io.File;
import java.util.Locale;

import unnamed.ArrowAnimator;
import unnamed.BitmapUtils;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.PlayerManager;
import unnamed.PreviewCallback;

/**
 * 来电
 */

public class CallInActivity extends MvpBaseActivity<CallInContract.CallInView,
        CallInPresenter> implements Handler.Callback, CallInContract.CallInView {
    private static final String TAG = "hik.business.bbg.ctphone.callin.CallInActivity";

    private SurfaceView surfaceView;

    private View captureContainer;
    private ImageView captureImage;
    private TextView countDownView;
    private TextView hangUpView;
    private TextView pickUpView;
    private TextView captureView;
    private Button unlockButton;

    /**
     * Shared singleton that is set to null in onDestroy, so nothing may use this field after
     * teardown starts.
     */
    private PlayerManager playerManager = PlayerManager.getInstance();
    /**
     * 用于传递视频播放消息
     */
    private final Handler handler = new Handler(this);

    /**
     * Runs on the thread that built the handler, here the UI thread. It returns true for every
     * code, including unknown ones, so each message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                PlayerManager.getInstance().onPreviewSuccess();
                break;
            case 103:
                showToast("预览失败");
                break;
            // Code 113 switches the screen into talk mode. Hiding the answer button makes
            // isCallConnected true, and the capture and hang-up buttons slide 47 dp toward each
            // other over 300 ms. The ring countdown is cancelled before the 60 s talk countdown
            // starts, so no bellTimeout is sent after answering, and the door station is then told
            // the call was answered.
            case 113: {
                hideWait();
                pickUpView.setVisibility(View.INVISIBLE);
                int width = DensityUtils.dp2px(this, 47);
                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                captureView.animate().translationXBy(width).setDuration(300).setInterpolator(interpolator).start();
                hangUpView.animate().translationXBy(-width).setDuration(300).setInterpolator(interpolator).start();
                bellTimeoutTimer.cancel();
                talkTimer.start();
                PlayerManager.getInstance().stopRinging();
                presenter.sendCallSignal("answer", signalSrc);
                break;
            }
            case 114:
                hideWait();
                showToast(R.string.ly_owner_cloudcall_accept_fail);
                break;
        }
        return true;
    }

    /**
     * Read from the intent and passed unchanged with every call signal.
     */
    private CallSignalParam.SignalSrc signalSrc;
    private CallInInfo callInInfo;
    /**
     * True once the call is known to be over, so onDestroy does not send a second hangUp or
     * reject.
     */
    private boolean callEnded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_ctphone_activity_call_in);
        TitleBar.from(this).setTitle("云对讲").setOnBackClickListener(v -> onBackClick(v));
        surfaceView = findViewById(R.id.surfaceView);
        captureContainer = findViewById(R.id.ll_capture_container);
        captureImage = findViewById(R.id.iv_capture);
        countDownView = findViewById(R.id.tv_count_down);
        hangUpView = findViewById(R.id.tv_hang_up);
        pickUpView = findViewById(R.id.tv_pick_up);
        captureView = findViewById(R.id.tv_capture);
        unlockButton = findViewById(R.id.btn_unlock);
        // Paired with setActive(false) at the end of onDestroy.
        playerManager.setActive(true);
        signalSrc = getIntent().getParcelableExtra("key_target");
        callInInfo = getIntent().getParcelableExtra("key_callinfo");
        // Without call info there is no device serial to talk to, so the screen closes before any
        // player work starts.
        if (callInInfo == null) {
            showToast("呼叫信息为空");
            finish();
            return;
        }
        // The presenter needs the serial before any timer tick or button can trigger a request.
        presenter.setDeviceSN(callInInfo.getDeviceSN());
        // init, start and startRinging run only after the access token is fetched; if fetching
        // fails, the screen closes instead.
        if (!playerManager.fetchAccessToken()) {
            showToast("accessToken获取失败");
            finish();
            return;
        }
        playerManager.init();
        playerManager.start();
        playerManager.startRinging();
        TextView roomInfoView = findViewById(R.id.tv_room_info);
        roomInfoView.setSelected(true);
        roomInfoView.setText(callInInfo.getRoomPath());
        hangUpView.setOnClickListener(v -> onHangUpClick(v));
        pickUpView.setOnClickListener(v -> onPickUpClick(v));
        captureView.setOnClickListener(v -> onCaptureClick(v));
        unlockButton.setOnClickListener(v -> onUnlockClick(v));
        // The preview starts once the surface exists. If the surface is not yet valid, a single
        // retry runs 50 ms later.
        surfaceView.getHolder().addCallback(new PreviewCallback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.log(TAG, "surfaceCreated: valid = " + holder.getSurface().isValid());
                if (holder.getSurface().isValid()) {
                    playerManager.startPreview(surfaceView.getHolder(), handler, callInInfo.getDeviceSN());
                } else {
                    surfaceView.postDelayed(() -> refreshPreview(), 50);
                }
                // The tag marks that the timers have already started. surfaceCreated runs again
                // each time the surface is recreated, and without this check the ring and status
                // timers would restart each time.
                if (surfaceView.getTag() == null) {
                    callTimeoutTimer.start();
                    bellTimeoutTimer.start();
                    surfaceView.setTag(new Object());
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview when the surface goes away; the next surfaceCreated starts it
                // again.
                playerManager.stopPreview();
            }

            private void refreshPreview() {
                playerManager.startPreview(surfaceView.getHolder(), handler, callInInfo.getDeviceSN());
            }
        });
        // 申请存储和麦克风权限
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.MICROPHONE").request();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 挂断时，把信息传给门口，挂断或拒接
     */
    private void onHangUpClick(View view) {
        // The presenter confirms both commands at once, so onCallSignalSuccess closes the screen
        // right after the click.
        presenter.sendCallSignal(isCallConnected() ? "hangUp"
                : "reject", signalSrc);
    }

    /**
     * 点击接听
     */
    private void onPickUpClick(View view) {
        // A false return from startTalk is an immediate failure. Otherwise the outcome arrives
        // later as handler code 113 or 114, and both codes dismiss this wait dialog.
        showWait(getString(R.string.ly_owner_cloudcall_accepting));
        // 调SDK
        if (!playerManager.startTalk(handler, callInInfo.getDeviceSN())) {
            hideWait();
            showToast("接听失败");
        }
    }

    private void onCaptureClick(View view) {
        presenter.capturePicture();
    }

    private void onUnlockClick(View view) {
        presenter.openDoor();
    }

    @Override
    public void onDestroy() {
        // Tells the far end the call is over (hangUp or reject), unless it has already ended. The
        // success callback that follows returns early because the activity is already finishing.
        if (!callEnded) {
            hangUpView.performClick();
        }
        // Cancelling the timers stops further ticks from calling the presenter or updating views,
        // and clearing the handler drops any player messages still queued.
        playerManager.stop();
        playerManager.stopRinging();
        playerManager.stopTalk();
        callTimeoutTimer.cancel();
        bellTimeoutTimer.cancel();
        talkTimer.cancel();
        playerManager.destroyPlayer();
        playerManager.release();
        playerManager.setActive(false);
        playerManager = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onOpenDoorSuccess() {
        showToast("开门成功");
    }

    @Override
    public void onOpenDoorFail(@NonNull String error) {
        showToast("开门失败");
    }

    @Override
    public void showCapturePicture(@NonNull String picturePath) {
        // Each capture schedules its own hide 1.5 s later.
        ArrowAnimator.show(captureContainer);
        captureContainer.postDelayed(() -> hideCaptureContainer(), 1500);
        Bitmap bitmap = BitmapUtils.decodeFile(new File(picturePath));
        captureImage.setImageBitmap(bitmap);
    }

    @Override
    public void onCallSignalSuccess(String cmd) {
        hideWait();
        if (isFinishing()) {
            Logger.log(TAG, "sendCallSignalSuccess: isFinishing");
            return;
        }
        switch (cmd) {
            // Nothing to do here, because handleMessage already put the screen into talk mode
            // before sending answer.
            case "answer":
                break;
            case "hangUp":
            case "reject":
                callEnded = true;
                showToast("通话已结束");
                finish();
                break;
            case "bellTimeout":
                callEnded = true;
                showToast("呼叫超时");
                finish();
                break;
        }
    }

    @Override
    public void onCallSignalFail(@NonNull String cmd, @NonNull String error) {
        hideWait();
        if (isFinishing()) {
            Logger.log(TAG, "sendCallSignalFail: isFinishing");
            return;
        }
        switch (cmd) {
            case "answer":
                showToast("门口机未响应");
                break;
            // The presenter reports hangUp success without waiting for the server, so this branch
            // is reached only when the serial is missing, and it is ignored.
            case "hangUp":
                break;
            case "bellTimeout":
                // A failed bellTimeout is handled like a success, so the screen still closes when
                // ringing runs out.
                onCallSignalSuccess(cmd);
                break;
        }
    }

    @Override
    public void showToast2(@NonNull String toast) {
        showToast(toast);
    }

    @Override
    public void onCallStatusSuccess(@NonNull String status) {
        Logger.log(TAG, "getCallStatusSuccess: " + status);
        switch (status) {
            // onCall while the answer button is still visible means another party took the call.
            case "onCall":
                if (!isCallConnected()) {
                    callEnded = true;
                    showToast("通话已被他人接听");
                    finish();
                }
                break;
            case "ring":
                // 已响铃
                break;
            case "idle":
                callEnded = true;
                showToast("对方已挂断");
                finish();
                break;
        }
    }

    /**
     * 隐藏截图（1.5S后执行）
     */
    private void hideCaptureContainer() {
        captureContainer.setVisibility(View.INVISIBLE);
    }

    /*
     * 计时器
     * */
    CountDownTimer callTimeoutTimer = new CountDownTimer(90000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            presenter.queryCallStatus();
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Ringing lasts 30s. When it runs out, a "bellTimeout" signal is sent and the screen closes.
     */
    CountDownTimer bellTimeoutTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 29,400 ms left shows as 00:29.
            countDownView.setText(String.format(Locale.getDefault(), "00:%02d", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            presenter.sendCallSignal("bellTimeout", signalSrc);
        }
    };

    /**
     * Limits a connected call to 60 s. When it finishes, the hang-up click sends hangUp, because
     * the call is connected, and the screen closes.
     */
    CountDownTimer talkTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countDownView.setText(String.format(Locale.getDefault(), "00:%02d", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            hangUpView.performClick();
        }
    };

    /**
     * The answer button is hidden only in the handler's talk-mode branch, so its visibility
     * doubles as the connected flag.
     */
    private boolean isCallConnected() {
        return pickUpView.getVisibility() != View.VISIBLE;
    }
}
