/*
 * Shows a live video preview of the device whose serial number comes in the launching intent, and
 * offers a snapshot capture and a remote door unlock. getPlayer yields the cached mPlayer or loads
 * the config and then creates the player; startPreview binds that player to the TextureView
 * surface and the handler and starts playback. Playback needs both an available surface and a
 * started activity, so either one arriving last triggers it. onStop or surface destruction stops
 * it, and messages from the player switch the loading and error views. A 60-second countdown
 * starts on the first successful play and closes the screen when it runs out.
 */
package hik.business.bbg.ctphone.ui.device;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.DeviceInfo;
import hik.business.bbg.ctphone.data.bean.RemoteControlDoor;
import hik.business.bbg.ctphone.data.bean.UnlockResponse;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Locale;

import unnamed.BitmapFileUtil;
import unnamed.CallInSource;
import unnamed.CloudTalkManager;
import unnamed.EzvizConfigRepository;
import unnamed.AppLogger;
import unnamed.ArrowRotationHelper;
import unnamed.MediaScanner;
import unnamed.PhotoFiles;
import unnamed.SimpleSurfaceTextureListener;

/**
 * 预览页
 */
public class PreviewActivity extends BaseActivity implements Handler.Callback {
  /**
   * Created once in createPlayer and reused across stops and restarts; stopPlayback only detaches
   * it, and it is released only in onDestroy.
   */
  private EZPlayer mPlayer;
  private DeviceInfo mDeviceInfo;
  private ImageView mCaptureImage;
  private TextView mCountDownText;
  private View mCaptureContainer;
  private View mLoadingView;
  private View mErrorView;
  private final CallInSource remoteControl = new CallInSource();
  /**
   * Set by the texture listener; startPreview returns early while it is still null.
   */
  private SurfaceTexture mSurfaceTexture;
  /**
   * Guards startPreview against a second start; set by bindAndPlay and by message handling, and
   * cleared by stopPlayback or a failure message.
   */
  private boolean mPlaying;

  private Handler mHandler = new Handler(this);

  /**
   * One instance is shared by the capture and unlock chains through loadingTransformer(), and
   * disposing it in onDestroy ties both requests to the screen's lifetime.
   */
  private final Transformers.LifecycleTransformer<?> loadingTransformer = new Transformers.LifecycleTransformer<>();

  /**
   * Keeps the countdown from restarting when playback resumes after the app returns from the
   * background.
   */
  private boolean isFirstStart = true;

  private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      // Integer division truncates, so 5,400 ms left shows "00:05"; the total is one minute, so
      // the minutes field stays fixed.
      String text =
          String.format(Locale.getDefault(), "00:%02d", millisUntilFinished / 1000);
      mCountDownText.setText(text);
    }

    @Override
    public void onFinish() {
      finish();
    }
  };

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
    case 102:
      // real play started
      if (mPlayer != null) {
        // Sound is opened only once play has started, and it is closed again in stopPlayback.
        mPlayer.openSound();
      }
      if (isFirstStart) {
        isFirstStart = false;
        countDownTimer.start();
      }
      mPlaying = true;
      mLoadingView.setVisibility(View.GONE);
      mErrorView.setVisibility(View.GONE);
      return true;
    case 103:
      // real play failed
      mLoadingView.setVisibility(View.GONE);
      mErrorView.setVisibility(View.VISIBLE);
      mPlaying = false;
      return true;
    default:
      // Messages with any other code are consumed without effect.
      return true;
    }
  }

  /**
   * @param savedInstanceState 状态包
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ctphone_activity_preview);
    TitleBar.fromActivity(this).setCenterTitleRes(R.string.ctphone_device_detail)
        .setLeftIconClickListener(this::onBackClick);
    mCaptureContainer = findViewById(R.id.ll_capture_container);
    mDeviceInfo = getIntent().getParcelableExtra("extra_device");
    mCaptureImage = findViewById(R.id.iv_capture);
    mCountDownText = findViewById(R.id.tv_count_down);
    mLoadingView = findViewById(R.id.loading_view);
    mErrorView = findViewById(R.id.tv_error);
    // Without a serial the page shows an empty state and registers no surface listener or button
    // handlers, so no preview or unlock can start.
    if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.getDevSerialNum())) {
      mLoadingView.setVisibility(View.GONE);
      EmptyView.attach(findViewById(R.id.csl_operate)).showEmpty(R.string.ctphone_dsn_null, false);
      return;
    }
    AppLogger.info("PreviewActivity", "onCreate: mDeviceInfo = " + mDeviceInfo);
    TextView titleView = findViewById(R.id.tv_room_info);
    titleView.setText(mDeviceInfo.getRegionFullName());
    findViewById(R.id.tv_capture).setOnClickListener(this::onCaptureClick);
    findViewById(R.id.btn_unlock).setOnClickListener(this::onUnlockClick);
    TextureView textureView = findViewById(R.id.texture_view);
    textureView.setSurfaceTextureListener(new SimpleSurfaceTextureListener() {
      @Override
      public void onSurfaceTextureAvailable(
          SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        startPreview();
      }

      @Override
      public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopPlayback();
        // Playback is stopped first, so returning true lets the TextureView release the surface
        // right away.
        return true;
      }

      @Override
      public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        mSurfaceTexture = surface;
      }
    });
  }

  private void onBackClick(View v) {
    finish();
  }

  private void onCaptureClick(View v) {
    // The snapshot is written to storage, so capture runs only after the permission is granted.
    PermissionUtils.permission(PermissionConstants.STORAGE).callback(
        new PermissionUtils.SimpleCallback() {
          @Override
          public void onGranted() {
            capturePicture();
          }

          @Override
          public void onDenied() {
            showToast("获取权限失败");
          }
        }).request();
  }

  private void onUnlockClick(View view) {
    unlockDoor();
  }

  @Override
  public void onStart() {
    super.onStart();
    // If the surface is not ready yet, startPreview returns early and the surface callback starts
    // playback later.
    startPreview();
  }

  @Override
  public void onStop() {
    super.onStop();
    stopPlayback();
  }

  @Override
  public void onDestroy() {
    loadingTransformer.dispose();
    // Pending player messages are dropped before release so that handleMessage no longer touches
    // the views after destroy.
    mHandler.removeCallbacksAndMessages(null);
    if (mPlayer != null) {
      mPlayer.release();
    }
    countDownTimer.cancel();
    super.onDestroy();
  }

  private void stopPlayback() {
    if (mPlayer != null) {
      mPlayer.closeSound();
      mPlayer.stopRealPlay();
      // Detaching the handler and surface lets a later bindAndPlay attach fresh ones to the same
      // player.
      mPlayer.setHandler(null);
      mPlayer.setSurfaceEx(null);
    }
    mPlaying = false;
  }

  private void startPreview() {
    if (mSurfaceTexture == null) {
      //surface未创建前，不播放
      return;
    }
    if (mPlaying) {
      //避免重复播放
      return;
    }
    // Any error, such as a missing serial or a failed config load, becomes false and is discarded,
    // so this chain itself never shows the error view.
    getPlayer().compose(Transformers.singleSchedulers())
        .<Boolean>map(this::bindAndPlay)
        .onErrorReturnItem(false)
        .subscribe();
  }

  private Boolean bindAndPlay(final EZPlayer player) throws Exception {
    // The steps short-circuit: if setHandler fails, no surface is set and play is not started.
    boolean success = player.setHandler(mHandler) && player.setSurfaceEx(mSurfaceTexture)
        && player.startRealPlay();
    // mPlaying becomes true as soon as the start request succeeds, before the start message
    // arrives, so a startPreview call in between returns early.
    return mPlaying = success;
  }

  private void capturePicture() {
    showWait(getString(R.string.ctphone_capturing));
    getPlayer()
        .map(this::saveCapture)
        .compose(Transformers.singleSchedulers())
        .compose(loadingTransformer())
        .subscribe(Observers.dataObserver(new DataCallback<String>() {
          @Override
          public void onCallSuccess(String path) {
            hideWait();
            ArrowRotationHelper.showView(mCaptureContainer);
            // The captured thumbnail is shown and then hidden again after 1.5 s.
            mCaptureContainer.postDelayed(() -> mCaptureContainer.setVisibility(View.INVISIBLE), 1500L);
            mCaptureImage.setImageBitmap(BitmapFileUtil.decodeFile(new File(path)));
          }

          @Override
          public void onCallFail(@NonNull BBGException error) {
            hideWait();
            showToast(error.getMessage());
          }
        }));
  }

  private String saveCapture(final EZPlayer player) throws Exception {
    Bitmap bitmap = player.capturePicture();
    File file = PhotoFiles.newPhotoFile();
    // A failure to create the file or to write the PNG throws, and onCallFail shows that message.
    if (!FileUtils.createOrExistsFile(file) || !BitmapFileUtil.saveBitmap(
        bitmap, file, Bitmap.CompressFormat.PNG, true)) {
      throw new Exception(getString(R.string.ly_owner_cloudcall_capture_fail));
    }
    // The media scan and shutter sound run on the main thread without being awaited, so the path
    // is returned at once.
    Completable.fromAction(() -> scanMedia(file))
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe();
    return file.getAbsolutePath();
  }

  private static void scanMedia(final File file) throws Exception {
    MediaScanner.scanFile(HiFrameworkApplication.getInstance(), file.getAbsolutePath());
    CloudTalkManager.getInstance().playShutterSound();
  }

  private void unlockDoor() {
    if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.getDevSerialNum())) {
      showToast(R.string.ctphone_dsn_null);
      return;
    }
    showWait(getString(R.string.ly_owner_cloudcall_unlocking));
    final RemoteControlDoor remoteControlDoor = new RemoteControlDoor();
    // The command string "open" is the unlock request sent with the device serial.
    remoteControlDoor.setCmd("open");
    remoteControl.remoteControl(remoteControlDoor, mDeviceInfo.getDevSerialNum())
        .compose(Transformers.singleSchedulers())
        .compose(loadingTransformer())
        .subscribe(Observers.dataObserver(new DataCallback<UnlockResponse>() {
          @Override
          public void onCallSuccess(@NonNull UnlockResponse response) {
            hideWait();
            showToast(R.string.ctphone_open_door_success);
          }

          @Override
          public void onCallFail(@NonNull BBGException error) {
            hideWait();
            showToast(R.string.ctphone_open_door_failed);
          }
        }));
  }

  private <T> Transformers.AbstractTransformer<T> loadingTransformer() {
    // The unchecked cast lets the single shared transformer apply to chains of any element type.
    return (Transformers.AbstractTransformer<T>) loadingTransformer;
  }

  private Single<EZPlayer> getPlayer() {
    // defer runs resolvePlayer again at each subscription, so a player created by an earlier chain
    // is picked up instead of building a new one.
    return Single.defer(this::resolvePlayer);
  }

  private SingleSource resolvePlayer() throws Exception {
    if (mPlayer != null) {
      return Single.just(mPlayer);
    } else if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.getDevSerialNum())) {
      AppLogger.error("PreviewActivity", "getPlayer: device sn = null");
      return Single.error(new BBGException(-1, getString(R.string.ctphone_dsn_null)));
    }
    // The player is created only after the config loads; a load failure propagates as the chain's
    // error.
    return new EzvizConfigRepository().getEzvizConfig().map(this::createPlayer);
  }

  /**
   * synchronized plus the null check means concurrent chains reaching this point all receive the
   * same player.
   */
  private synchronized EZPlayer createPlayer(final EzvizConfig ezvizConfig) throws Exception {
    if (mPlayer == null) {
      mPlayer = EZOpenSDK.getInstance().createPlayer(mDeviceInfo.getDevSerialNum(), 1);
    }
    return mPlayer;
  }
}
