/*
 * A video-preview widget that plays one camera's live stream through a PreviewWindowPresenter and
 * wraps it with overlay controls, portrait and landscape layouts, recording, screenshots, quality
 * switching and PTZ panels. The host sets the bottom bar, fragment manager and container id, calls
 * bind so the presenter's preview-state LiveData reaches onPreviewStateChanged, applies
 * RealplaySettings, then starts playback with updateCameraInfo and drives the lifecycle through
 * pauseRealplay, resumeRealplay and destroyRealplay. User actions are gated on the presenter's
 * integer player status, where 3 means playing. Shared state includes the chosen streamType, the
 * recording flag and a Timer that hides the title bar, control bar and side menu 3 seconds after
 * they are shown.
 */
package hik.business.ebg.video.realplay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import hik.business.bbg.hipublic.base.recycler.GridItemDecoration;
import hik.business.ebg.video.R;
import hik.business.ebg.video.VideoAppDelegate;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.MoreMenuBean;
import hik.business.ebg.video.ptz.PTZController;
import hik.business.ebg.video.ptz.PTZHorizontal;
import hik.business.ebg.video.ptz.PTZVertical;
import hik.business.ebg.video.widget.ArrowView;
import hik.business.ebg.video.widget.PlayTitleView;
import hik.business.ebg.video.widget.QualityPopHorizontal;
import hik.business.ebg.video.widget.QualityPopVertical;
import hik.business.ebg.video.widget.RealPlayBottomBar;
import hik.business.ebg.video.widget.RecordView;
import hik.business.ebg.video.widget.SelZoomView;
import hik.bussiness.isms.filemanager.entry.IFileManagerEntry;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hui.actionsheet.HUIActionSheetDataEntry;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.PreviewWindowPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionSheet;
import unnamed.AppInfo2;
import unnamed.ArrowRotationHelper;
import unnamed.SharedFlags;
import unnamed.ShareItem;
import unnamed.SimpleSurfaceTextureListener;
import unnamed.ToastBuilder;
import unnamed.VideoViewUtils;

/**
 * description: 实时预览窗口，支持横竖屏切换、播放控制、录制、截图等功能。
 */
public class BuiRealplayWindow extends FrameLayout implements
        PTZHorizontal.Callback, PreviewWindowContract.View {
    private static final String LOG_TAG = "BuiRealplayWindow";

    /**
     * Created only in the two-argument constructor; the one-argument constructor leaves it null,
     * which the public lifecycle methods check before using it.
     */
    private PreviewWindowPresenter presenter;
    /**
     * Indexed by StreamType.ordinal(), so the order of these four labels has to follow the order
     * of the StreamType constants; every quality label in this class is looked up this way.
     */
    private int[] qualityLabels = {
            R.string.ebg_video_quality_high,
            R.string.ebg_video_quality_standard,
            R.string.ebg_video_quality_fluent,
            R.string.ebg_video_quality_super
    };
    /**
     * Both quality popups offer only these two stream types.
     */
    private StreamType[] streamTypes = {StreamType.MAIN_STREAM_HIGH, StreamType.SUB_STREAM_STANDARD};
    /**
     * Stream requested for the next playback; changed by switchStream, canPlayNow and
     * applySettings, and compared with the presenter's stream after a successful start.
     */
    private StreamType streamType = StreamType.SUB_STREAM_STANDARD; // 当前的码流类型
    private CameraInfo cameraInfo;
    private FragmentManager fragmentManager;
    /**
     * Zero means unset; showPtzVertical then shows a toast instead of opening the vertical PTZ
     * panel.
     */
    private int containerId;
    /**
     * Assigned only from settings.menuAdapter in applySettings, so every outer callback in this
     * class stays silent until settings with a menuAdapter are applied.
     */
    private RealplayOuterInterface outerListener;

    private RealplaySettings settings = null;

    /**
     * Bound to the looper of the thread that creates the view, and used only to hide the capture
     * thumbnail after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Daemon timer for auto-hiding the overlays; a cancelled Timer rejects new tasks, so every
     * restart of the countdown cancels it and replaces it with a new one.
     */
    private Timer timer = new Timer(true);

    /**
     * Tracks this window's own recording, so stopPlayback, updateCameraInfo and toggleRecord know
     * whether a stop is needed.
     */
    private boolean recording = false;
    private ConstraintLayout videoArea;
    private PlayTitleView titleView;
    private ISMSTextureView textureView;
    private ImageView playImage;
    private ImageView captureImage;
    private QMUIEmptyView emptyView;
    private RecordView recordView;
    private ArrowView arrowView;
    private ViewAnimator viewAnimator;
    private SelZoomView selZoomView;
    private FragmentActivity activity;
    private RealPlayBottomBar bottomBar; // 由用户传入
    private PlayControlBar controlBar;
    private View sideMenubar;
    private PTZHorizontal ptzHorizontal;
    private PTZVertical ptzVertical;
    private ConstraintLayout landscapeMoreWindow;
    private RecyclerView landscapeMoreList;
    private QualityPopHorizontal qualityPopHorizontal;
    private QualityPopVertical qualityPopVertical;

    private ActionSheet moreMenuPop;
    private PTZController ptzController;

    private Runnable hideCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the bitmap drops the decoded thumbnail, and removing the listener keeps a
            // click on the hidden preview from opening the file manager.
            captureImage.setImageBitmap(null);
            captureImage.setVisibility(INVISIBLE);
            captureImage.setOnClickListener(null);
        }
    };

    /**
     * 设置自己的播放控制栏
     *
     * @param bottomBar
     */
    public BuiRealplayWindow setBottomBar(@NonNull RealPlayBottomBar bottomBar) {
        // The external bar starts disabled until handlePlaySuccess enables it. Call this before
        // setRealplaySettings, because applySettings fills the bar's menus only when bottomBar is
        // already set.
        this.bottomBar = bottomBar;
        this.bottomBar.setState(false);
        this.bottomBar.setCaptureClickListener(this::onBottomCaptureClick)
                .setPlaybackClickListener(this::onPlaybackClick)
                .setRecordClickListener(this::onBottomRecordClick)
                .setPtzClickListener(this::showPtzVertical);
        return this;
    }

    private void onBottomCaptureClick(View v) {
        capture();
    }

    private void onPlaybackClick(View v) {
        if (outerListener != null) {
            outerListener.onGotoPlayback();
        }
    }

    private void onBottomRecordClick(View v) {
        toggleRecord();
    }

    private void showPtzVertical(View v) {
        // The panel is created once and shares this window's arrow, zoom and animator views, but
        // the camera and controller are set on every open so a camera switch reaches the panel.
        if (ptzVertical == null) {
            ptzVertical = new PTZVertical();
            ptzVertical.setArrowView(arrowView);
            ptzVertical.setSelZoomView(selZoomView);
            ptzVertical.setViewAnimator(viewAnimator);
        }
        ptzVertical.setCameraInfo(cameraInfo);
        ptzVertical.setController(ptzController);
        // The vertical panel needs both a non-zero container id and the fragment manager passed to
        // setFragmentManager.
        if (containerId == 0) {
            showToastRes(R.string.ebg_video_vertical_ptz_container_not_set);
        } else {
            ptzVertical.show(fragmentManager, containerId);
        }
    }

    /**
     * 绑定 Activity，并订阅预览状态
     *
     * @param activity
     */
    public BuiRealplayWindow bind(FragmentActivity activity) {
        // The activity is needed for orientation checks, the more menu, capture and the back
        // button. Observing with the activity as lifecycle owner stops state delivery when the
        // activity is destroyed.
        this.activity = activity;

        // 订阅预览事件
        presenter.getPreviewState().observe(activity, this::onPreviewStateChanged);
        return this;
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public BuiRealplayWindow(@NonNull Context context) {
        super(context);
    }

    public BuiRealplayWindow(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.ebg_video_play_window, this);

        // The presenter uses this window as its view and reads the surface through isActive and
        // getSurfaceTexture; the PTZ controller shares the same presenter, so PTZ commands go to
        // the stream being played.
        presenter = new PreviewWindowPresenter(this);
        presenter.setPlaySuccessCaptureListener(map -> notifyPlaySuccessCapture(map));
        ptzController = new PTZController(context);
        ptzController.setPresenter(presenter);

        selZoomView = findViewById(R.id.selZoomView);

        GLog.i(LOG_TAG, "initView(): " + presenter.getPlayerStatus());
        sideMenubar = findViewById(R.id.sideMenubar);
        // The talk button is hidden, and only capture, PTZ and record are wired on the side menu
        // bar.
        sideMenubar.findViewById(R.id.ivTalk).setVisibility(GONE);
        sideMenubar.findViewById(R.id.ivCapture).setOnClickListener(this::onCaptureClick);
        sideMenubar.findViewById(R.id.ivPtz).setOnClickListener(this::onPtzClick);
        sideMenubar.findViewById(R.id.ivRecord).setOnClickListener(this::onRecordClick);

        videoArea = findViewById(R.id.cl_video_area);
        titleView = findViewById(R.id.ptv_realplay);
        titleView.setBackClickListener(this::onBackClick)
                .setCollectClickListener(this::onCollectClick)
                .setMoreClickListener(this::onMoreClick);
        emptyView = findViewById(R.id.qev_realplay);
        playImage = findViewById(R.id.iv_play_area_play);
        playImage.setOnClickListener(this::onPlayImageClick);
        captureImage = findViewById(R.id.iv_video_capture);
        textureView = findViewById(R.id.sv_realplay);
        textureView.setFocusableInTouchMode(true);
        // Pinch-zoom rectangles from the texture view are passed straight to
        // presenter.openDigitalZoom.
        textureView.setOnZoomListener(this::openDigitalZoom);

        /*** 手势识别 ***/
        textureView.setGestureDetector(new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap shows the overlays and restarts the 3-second hide. The side menu bar is
                // shown only in landscape, which matches its visibility in onConfigurationChanged.
                // Uses activity before checkActivityBound, so bind must already have been called.
                timer.cancel();
                timer = new Timer(true);
                titleView.setVisibility(VISIBLE);
                controlBar.setVisibility(VISIBLE);
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    sideMenubar.setVisibility(VISIBLE);
                }
                timer.schedule(new HideControlsTask(), 3000);
                checkActivityBound();
                // In landscape, a tap while the more panel is visible also collapses that panel.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        landscapeMoreWindow.isShown()) {
                    showLandscapeMoreWindow();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.i(LOG_TAG, "onScroll: e1=" + e1);
                Log.i(LOG_TAG, "onScroll: e2=" + e2);
                // Only logs the two events and leaves the scroll to the default handling.
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }));

        textureView.setSurfaceTextureListener(new SimpleSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                GLog.i(LOG_TAG, "onSurfaceTextureAvailable: ");
                // Playback needs the surface, so when camera info was set before the texture
                // became available, playing starts here; otherwise it waits for updateCameraInfo.
                if (cameraInfo == null) {
                    GLog.i(LOG_TAG, "onSurfaceTextureAvailable: mCameraInfo == null");
                } else {
                    refreshPlayState();
                }
            }
        });
        arrowView = findViewById(R.id.arrow_view);
        arrowView.reset();
        recordView = findViewById(R.id.record_view);
        viewAnimator = findViewById(R.id.viewAnimator);

        /*** 竖屏时，底部的控制栏 ***/
        controlBar = findViewById(R.id.ctrl_bar_realplay);
        // 设置默认的控制栏的清晰度按钮文字
        controlBar.setQualityText(qualityLabels[streamType.ordinal()]);
        // The bar starts in portrait mode. Its touch-down action keeps the overlays visible for
        // another 3 seconds while the user is using it.
        controlBar.setFullScreen(false)
                .setPlayAction(this::onPlayControlClick)
                .setSoundAction(this::onAudioToggle)
                .setQualityAction(this::showQualityPop)
                .setCheckAction(this::onOrientationSwitch)
                .setTouchDownAction(this::showControlsTemporarily);

        landscapeMoreWindow = findViewById(R.id.landscapeMoreWindow);
        landscapeMoreList = findViewById(R.id.rvLandscapeMore);
        // The landscape more panel shows its items in a four-column grid with 18 dp spacing.
        landscapeMoreList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        landscapeMoreList.addItemDecoration(new GridItemDecoration(SizeUtils.dp2px(18), 4));

        // 初始化引导页
        SharedPreferences sp = context.getSharedPreferences("bui_video", Context.MODE_PRIVATE);
        // A missing key counts as true, so the guide appears on every launch until its confirm
        // button runs dismissFirstGuide, which stores false under the same preferences name and
        // key.
        if (sp.getBoolean("firstShow", true)) {
            View guideView = findViewById(R.id.rlGuide);
            guideView.setVisibility(View.VISIBLE);
            guideView.findViewById(R.id.tvIKnow).setOnClickListener(v -> dismissFirstGuide(context, guideView, v));
        }

        if (null != settings) {
            applySettings();
        }
    }

    private void notifyPlaySuccessCapture(HashMap cookie) {
        if (outerListener != null) {
            outerListener.onPlaySuccessCapture(cookie);
        }
    }

    /**
     * 点击了截图按钮
     *
     * @param v
     */
    private void onCaptureClick(View v) {
        capture();
    }

    /**
     * 点击了云台控制按钮
     *
     * @param v
     */
    private void onPtzClick(View v) {
        if (ptzHorizontal == null) {
            ptzHorizontal = new PTZHorizontal();
            ptzHorizontal.setArrowView(arrowView);
            ptzHorizontal.addAndHide(R.id.fl_video_area, fragmentManager);
        }

        ptzHorizontal.setCameraInfo(cameraInfo);
        ptzHorizontal.setController(ptzController);
        ptzHorizontal.show(fragmentManager);
        onPTZHorizontalHiddenChange(false);
    }

    /**
     * 点击了录像按钮
     *
     * @param v
     */
    private void onRecordClick(View v) {
        toggleRecord();
    }

    /**
     * 点击返回按钮：横屏时切回竖屏，竖屏时关闭页面
     *
     * @param v
     */
    private void onBackClick(View v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        Objects.requireNonNull(activity).finish();
    }

    /**
     * 点击 “收藏” 按钮
     *
     * @param v
     */
    private void onCollectClick(View v) {
        // The local flag and the title icon are flipped before the outer listener is told, and the
        // listener's result is not checked.
        cameraInfo.setCollected(!cameraInfo.isCollected());
        titleView.setCollected(cameraInfo.isCollected());
        if (outerListener != null) {
            outerListener.onCollect(cameraInfo, cameraInfo.isCollected());
        }
    }

    /**
     * 点击 “更多” 按钮
     *
     * @param v
     */
    private void onMoreClick(View v) {
        checkActivityBound();
        // In portrait a new ActionSheet is built on each click so it reflects the current
        // settings. In landscape the panel slides in by animating the guideline from 1 to 0.5 over
        // 500 ms.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            moreMenuPop = createMoreMenu();
            moreMenuPop.show();
        } else {
            landscapeMoreWindow.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.5f);
            animator.setDuration(500);
            animator.addUpdateListener(this::updateGuidelineShow);
            animator.start();
        }
    }

    private void updateGuidelineShow(ValueAnimator animator) {
        // The guideline percent is the panel's left edge: at 1 the panel is off-screen, at 0.5 it
        // covers the right half. The grid is refreshed on the last frame, which relies on that
        // frame reporting exactly 0.5.
        float percent = (float) animator.getAnimatedValue();
        Guideline guideline = landscapeMoreWindow.findViewById(R.id.guideLine);
        guideline.setGuidelinePercent(percent);
        if (percent == 0.5f && landscapeMoreList.getAdapter() != null) {
            landscapeMoreList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 点击了画面的播放图标，刷新播放状态
     *
     * @param v
     */
    private void onPlayImageClick(View v) {
        refreshPlayState();
    }

    private void openDigitalZoom(CustomRect customRect, CustomRect rect) {
        presenter.openDigitalZoom(customRect, rect);
    }

    /**
     * 点击了播放/暂停按钮
     *
     * @param v
     * @param checked
     */
    private void onPlayControlClick(View v, boolean checked) {
        refreshPlayState();
    }

    /**
     * 点击了声音按钮
     *
     * @param v
     * @param checked
     */
    private void onAudioToggle(View v, boolean checked) {
        // 3：正在播放
        if (presenter.getPlayerStatus() != 3) {
            showToastRes(R.string.ebg_video_not_playing2);
            return;
        }
        // openAudio is asked for the opposite of the bar's current sound state. The bar's icon
        // flips only when the presenter reports success, so a failure leaves it unchanged and
        // shows a toast.
        boolean isOpen = presenter.openAudio(!controlBar.isSoundOpen());
        if (isOpen) {
            GLog.i(LOG_TAG, "controlbar.isSoundOpen(): " + controlBar.isSoundOpen());
            controlBar.setOpenSound(!controlBar.isSoundOpen());
        } else {
            showToastRes(R.string.ebg_video_audio_fail);
        }
    }


    /**
     * 点击了“全屏”按钮
     *
     * @param v
     * @param isChecked
     * @param isFull
     */
    private void onOrientationSwitch(CompoundButton v, boolean isChecked, boolean isFull) {
        // Requests the opposite of the current mode; resizing the video area and toggling the
        // fullscreen flags happen in onConfigurationChanged.
        activity.setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 显示控制栏，3 秒后自动隐藏
     */
    private void showControlsTemporarily() {
        // Same reveal as a single tap, without collapsing the landscape panel. Reads the
        // orientation through activity, so bind must have been called first.
        timer.cancel();
        titleView.setVisibility(VISIBLE);
        controlBar.setVisibility(VISIBLE);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sideMenubar.setVisibility(VISIBLE);
        }
        timer = new Timer(true);
        timer.schedule(new HideControlsTask(), 3000);
    }

    /**
     * 点击“我知道了”，关闭引导页
     *
     * @param context
     * @param guideView
     * @param v
     */
    private static void dismissFirstGuide(@NonNull Context context, View guideView, View v) {
        // 保存首次访问标记位
        context.getSharedPreferences("bui_video", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("firstShow", false)
                .apply();
        // Only the guide is hidden here; the stored flag keeps it from appearing on later
        // launches.
        guideView.setVisibility(GONE);
    }

    /**
     * 处理播放成功后的操作
     */
    private void handlePlaySuccess() {
        // Sound is turned on after each successful start, and the bar's icon follows only when
        // opening the audio succeeds.
        if (presenter.openAudio(true)) {
            controlBar.setOpenSound(true);
        }
        // 切换到开启预览设置的 码流率
        if (streamType != null && presenter.getStreamType().stream != streamType.stream) {
            // Compares the raw stream values, not the enum constants. When they differ, the label
            // is updated and the stream is switched to the one chosen by canPlayNow, switchStream
            // or the settings.
            controlBar.setQualityText(qualityLabels[streamType.ordinal()]);
            presenter.changeStream(streamType);
        }
        emptyView.setVisibility(GONE);
        playImage.setVisibility(GONE);
        controlBar.setState(ISMSPlayerCallback.Status.SUCCESS);
        if (bottomBar != null) {
            bottomBar.setState(true);
        }
        if (outerListener != null) {
            outerListener.onPlaySuccess(cameraInfo);
        }
        // A successful start restarts the 3-second auto-hide of the overlays.
        timer.cancel();
        timer = new Timer(true);
        timer.schedule(new HideControlsTask(), 3000);
    }

    private void handlePlayFailure(ISMSState s) {
        // Error 400901 is handled as the device being offline. The camera is marked with state 0,
        // so later refreshPlayState calls show the offline view without trying to play, and the
        // view gets no retry click. Any other code shows a refresh icon that retries through
        // refreshPlayState.
        if (s.getErrorCode() == 400901) {
            cameraInfo.setOnlineState(0);
            VideoViewUtils.setEmptyView(emptyView,
                    getContext().getString(R.string.pephone_camera_offline),
                    R.mipmap.bbg_pephone_video_list_offline,
                    0,
                    0,
                    96,
                    78);
            emptyView.setOnClickListener(null);
        } else {
            VideoViewUtils.setEmptyView(emptyView,
                    getContext().getString(R.string.ebg_video_load_fail),
                    R.mipmap.ebg_video_center_refresh,
                    0,
                    0,
                    SizeUtils.dp2px(42.0f),
                    SizeUtils.dp2px(42.0f));
            emptyView.setOnClickListener(this::onRetryClick);
        }
        playImage.setVisibility(GONE);
        controlBar.setState(ISMSPlayerCallback.Status.FAILED);
        if (bottomBar != null) {
            bottomBar.setState(false);
        }
        if (outerListener != null) {
            // The outer listener receives both the player error code and the request error code.
            outerListener.onPlayFail(s.getErrorCode(), s.getQuestErrorCode());
        }
    }

    /**
     * 点击了重试按钮
     *
     * @param v
     */
    private void onRetryClick(View v) {
        refreshPlayState();
    }

    /**
     * 刷新状态，用于"播放"，"停止播放" 这两个动作之间的切换<br/>
     * UI 变化包括“开始播放”，“播放失败”，“暂停”
     */
    private void refreshPlayState() {
        // Works as a toggle. With no camera info nothing happens; an offline camera shows the
        // offline view; statuses 1, 4 and 5 start playback; 3 stops it; any other status is
        // ignored. Example: with status 3 the play button calls stopPlayback, and a later press
        // calls startPlayback if the presenter then reports 1, 4 or 5.
        if (cameraInfo == null) {
            return;
        }
        // 0：设备离线
        if (cameraInfo.getOnlineState() == 0) {
            // Checking the offline state first keeps an offline camera from reaching the presenter
            // on this path.
            VideoViewUtils.setEmptyView(emptyView,
                    getContext().getString(R.string.pephone_camera_offline),
                    R.mipmap.bbg_pephone_video_list_offline,
                    0,
                    0,
                    96,
                    78);
            emptyView.setOnClickListener(null);
            return;
        }
        switch (presenter.getPlayerStatus()) {
            case 1:
            case 4:
            case 5:
                startPlayback();
                break;
            case 3: // 正在播放，停止播放
                stopPlayback();
                break;
            default:
                break;
        }
    }

    /**
     * 停止播放时，正在录像需要停止<br/>
     * 停止后，“播放按钮”，“控制栏停止按钮”，“顶部控制栏”都会恢复到原始状态<br/>
     */
    private void stopPlayback() {
        // Recording is stopped first while the player still reports status 3, which toggleRecord
        // requires; that way the record file is produced and previewed before the stream stops.
        if (recording) {
            toggleRecord();
        }

        emptyView.setVisibility(GONE);
        // The centre play icon comes back so the user can restart, and the loading or error view
        // is cleared.
        playImage.setVisibility(VISIBLE);
        presenter.stopPlay();
        if (outerListener != null) {
            outerListener.onPlayStop();
        }
        controlBar.setState(ISMSPlayerCallback.Status.FINISH);
    }

    /**
     * 开始播放视频<br/>
     * 开启播放之后，“播放按钮”，“控制栏播放按钮”都会变成“暂停状态”，“顶部控制栏”也会显示
     */
    private void startPlayback() {
        // canPlayNow can show the no-Wi-Fi prompt and return false, and the static CTGT_VALIDE
        // flag can also block the start with a toast; in both cases the presenter is not touched.
        if (!canPlayNow()) {
            return;
        }
        if (!VideoAppDelegate.CTGT_VALIDE) {
            showToast(getContext().getString(R.string.ebg_video_identity_info_overtime));
            return;
        }

        if (null != bottomBar) {
            // The external bar stays disabled while loading; handlePlaySuccess enables it and
            // handlePlayFailure keeps it disabled.
            bottomBar.setState(false);
        }
        VideoViewUtils.setEmptyViewDrawable(emptyView,
                getContext().getString(R.string.ebg_video_loading),
                AppInfo2.getLoadingDrawable(),
                0,
                0,
                SizeUtils.dp2px(42.0f),
                SizeUtils.dp2px(42.0f));
        emptyView.setOnClickListener(null);
        playImage.setVisibility(GONE);
        titleView.setTitle(cameraInfo.getName());
        titleView.setCollected(cameraInfo.isCollected());
        if (null != outerListener) {
            outerListener.onPlayStart(cameraInfo);
        }
        // The control bar is set to the success state before the result is known;
        // onPreviewStateChanged switches it to FAILED if the start fails.
        controlBar.setState(ISMSPlayerCallback.Status.SUCCESS);
        GLog.i(LOG_TAG, "playStop().startPlay: " + cameraInfo.getCameraCode() + "|" + cameraInfo.getDeviceCode() + "|" + cameraInfo.getChannelCode() + "|" + streamType);
        ResourceBean bean = VideoViewUtils.toResourceBean(cameraInfo);
        // Without settings full screen stays allowed, RealplaySettings' default.
        CameraPlayCondition condition = new CameraPlayCondition(null == settings || settings.fullScreenEnabled);
        condition.ezvizDirectPreview = true;
        // Passing streamType in the condition makes the stream start with the quality chosen by
        // canPlayNow or the settings.
        condition.streamType = streamType;
        presenter.setCameraPlayCondition(condition);
        // The outcome of the start arrives later through the preview-state LiveData, which calls
        // handlePlaySuccess or handlePlayFailure.
        presenter.startPlay(bean);
    }

    /**
     * 校验是否应该进入预览界面，如果不满足条件，应该提示或者做其它处理<br/>
     *
     * @return
     */
    private boolean canPlayNow() {
        // Trace: no settings, stream mode 2, SharedFlags.enabled already set, or any mode other
        // than 1 all allow playing at once. Only mode 1 with the flag unset goes on to the network
        // checks.
        if (null == settings) {
            return true;
        }
        if (settings.getDefaultStreamMode() == 2) {
            return true;
        }

        if (SharedFlags.enabled || settings.getDefaultStreamMode() != 1) {
            return true;
        }

        if (NetworkUtils.isWifiConnected()) {
            // On Wi-Fi, mode 1 upgrades to the main high stream and updates the label before
            // playing.
            streamType = StreamType.MAIN_STREAM_HIGH;
            controlBar.setQualityText(qualityLabels[streamType.ordinal()]);
            return true;
        }
        if (NetworkUtils.isMobileData()) {
            View noWifiView = findViewById(R.id.rlNoWifi);
            // On mobile data the prompt overlay is shown and the standard substream is selected;
            // returning false means nothing plays until the user presses continue.
            noWifiView.setVisibility(VISIBLE);
            noWifiView.findViewById(R.id.tvContinueToPlay).setOnClickListener(view -> onContinueToPlay(noWifiView, view));
            streamType = StreamType.SUB_STREAM_STANDARD;
            return false;
        }

        // With neither Wi-Fi nor mobile data detected, playback is allowed to proceed.
        return true;
    }

    /**
     * 点击继续播放 <br/>
     *
     * @param noWifiView
     * @param v
     */
    private void onContinueToPlay(View noWifiView, View v) {
        noWifiView.setVisibility(GONE);
        // SharedFlags.enabled is a static field, so once the user accepts mobile data, canPlayNow
        // skips the network check for every window in this process; startPlayback is then run
        // again.
        SharedFlags.enabled = true;
        startPlayback();
    }

    /**
     * 显示质量弹出菜单
     */
    private void showQualityPop(View view, boolean isChecked) {
        // The flag from the control bar chooses the landscape popup over the portrait one. Each
        // popup is created once, and a second press while it is open dismisses it.
        if (isChecked) {
            if (qualityPopHorizontal == null) {
                qualityPopHorizontal = new QualityPopHorizontal(getContext(), this::switchStream);
            }
            if (qualityPopHorizontal.isShowing()) {
                qualityPopHorizontal.dismiss();
            } else {
                qualityPopHorizontal.setAvailableQualities(streamTypes);
                qualityPopHorizontal.selectQuality(streamType);
                // The landscape popup is placed at the end edge of the whole window, lifted by 15
                // dp.
                qualityPopHorizontal.showAtLocation(this, Gravity.END, 0, -SizeUtils.dp2px(15));
            }
        } else {
            if (qualityPopVertical == null) {
                qualityPopVertical = new QualityPopVertical(getContext(), this::switchStream);
            }
            if (qualityPopVertical.isShowing()) {
                qualityPopVertical.dismiss();
            } else {
                qualityPopVertical.setAvailableQualities(streamTypes);
                qualityPopVertical.selectQuality(streamType);
                // Centres a 66 dp popup over the button. Example at density 3: 66 dp is 198 px, so
                // with a 100 px button x = -198 / 2 + 100 / 2 = -99 + 50 = -49, with y lifted by
                // 10 dp.
                qualityPopVertical.showAt(view, -SizeUtils.dp2px(66) / 2 + view.getWidth() / 2, -SizeUtils.dp2px(10));
            }
        }
    }

    /**
     * 切换 码流率，并弹出标注提示
     *
     * @param type
     */
    private void switchStream(StreamType type) {
        // Used as the selection callback of both popups. The field, toast, label and presenter
        // stream all use the same ordinal-indexed label.
        streamType = type;
        showToast(getContext().getString(R.string.ebg_video_stream_type_switch, getContext().getString(qualityLabels[streamType.ordinal()])));
        controlBar.setQualityText(qualityLabels[streamType.ordinal()]);
        presenter.changeStream(streamType);
    }

    /**
     * 录像，并弹出提示
     */
    private void toggleRecord() {
        // Both starting and stopping a recording require status 3; otherwise only a toast is
        // shown.
        if (presenter.getPlayerStatus() != 3) {
            showToastRes(R.string.ebg_video_not_playing2);
            return;
        }

        if (recording) {
            // When stopping, the flags and record indicator are reset whether or not a file came
            // back; only a non-null file gets a success toast and a thumbnail preview.
            HiMediaFile mediaFile = presenter.stopRecord();
            if (outerListener != null) {
                outerListener.onRecordStop();
            }
            recording = false;
            if (null != bottomBar) {
                bottomBar.setRecordSelected(false);
            }
            recordView.stopRecord();
            if (null != mediaFile) {
                // 录像文件成功生成
                showToastRes(R.string.ebg_video_record_save_success);
                showCapturePreview(mediaFile.getThumbnailFilePath(), this::onRecordFileClick);
            } else {
                // 录像文件生产失败
                showToastRes(R.string.ebg_video_record_save_fail);
            }
        } else {
            // When starting, the outer listener, the flag and the indicators change only if the
            // presenter reports that recording began; on failure the last framework error is
            // logged.
            boolean isRecording = presenter.startRecord(getContext());
            if (isRecording) {
                // 录像开启

                if (outerListener != null) {
                    outerListener.onRecordStart();
                }
                recording = true;
                if (null != bottomBar) {
                    bottomBar.setRecordSelected(true);
                }
                recordView.setVisibility(VISIBLE);
                recordView.startRecord(null);
            } else {
                GLog.i(LOG_TAG, "record: " + HiErrorManager.getLastError());
                // Toast 提示用户录像失败
                showToastRes(R.string.ebg_video_start_record_fail);
            }
        }
    }

    private void onRecordFileClick(View v) {
        // Opens the file-manager module if the module manager can provide it; if no entry is
        // returned, the click does nothing.
        IFileManagerEntry entry = HiModuleManager.getInstance().getNewObjectWithInterface(IFileManagerEntry.class);
        if (entry != null) {
            entry.enterModule(getContext());
        }
    }

    /**
     * 预览中截图，并弹出提示框
     */
    public void capture() {
        // Public entry point shared by the side menu and the bottom bar. Like recording, it needs
        // status 3, and it passes the bound activity to the presenter.
        if (presenter.getPlayerStatus() != 3) {
            showToastRes(R.string.ebg_video_not_playing2);
            return;
        }
        HiMediaFile imageFile = presenter.capture(activity);
        if (null == imageFile) {
            showToastRes(R.string.ebg_video_capture_fail);
            if (outerListener != null) {
                outerListener.onCaptureFail();
            }
            return;
        }
        GLog.i(LOG_TAG, "capture: " + imageFile.getMediaFilePath());
        // On success the thumbnail is shown for 1.5 s, and tapping it opens the file manager.
        showCapturePreview(imageFile.getThumbnailFilePath(), this::onCaptureFileClick);
    }

    private void onCaptureFileClick(View v) {
        IFileManagerEntry entry = HiModuleManager.getInstance().getNewObjectWithInterface(IFileManagerEntry.class);
        if (entry != null) {
            entry.enterModule(getContext());
        }
    }

    private void showCapturePreview(String filePath, View.OnClickListener listener) {
        // The thumbnail path is kept as the view's tag, and the listener is wrapped so it can fire
        // only once per preview.
        captureImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
        captureImage.setTag(filePath);
        captureImage.setOnClickListener(v -> onCapturePreviewClick(listener, v));
        ArrowRotationHelper.show(captureImage);
        // Removing the pending hide first means a second capture within 1.5 s restarts the
        // countdown instead of being hidden early by the first one.
        handler.removeCallbacks(hideCaptureRunnable);
        handler.postDelayed(hideCaptureRunnable, 1500);
    }

    private void onCapturePreviewClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        // Detaching after the first click stops repeated taps from opening the file manager again.
        captureImage.setOnClickListener(null);
    }

    private void showToast(String text) {
        ToastBuilder
                .make(getContext())
                .setMessage(text)
                .show();
    }

    private void showToastRes(@StringRes int id) {
        ToastBuilder
                .make(getContext())
                .setMessage(getContext().getResources().getString(id))
                .show();
    }

    private ActionSheet createMoreMenu() {
        // Without settings or standard stream items the sheet is created with no data; otherwise
        // each ShareItem becomes one entry.
        ActionSheet actionSheet = ActionSheet.create(activity);
        if (null != settings) {
            List<MoreMenuBean> moreMenuBeans = new ArrayList<>();
            if (settings.standardStreamItems != null) {
                for (ShareItem shareItem : settings.standardStreamItems) {
                    moreMenuBeans.add(new MoreMenuBean(shareItem));
                }
                actionSheet.setData(moreMenuBeans);
            }
        }
        // The handler is static and reaches the actions only through the chosen entry, not through
        // this window.
        actionSheet.setOnItemChooseListener(BuiRealplayWindow::onMoreMenuItemSelected);
        return actionSheet;
    }

    private static void onMoreMenuItemSelected(HUIActionSheetDataEntry menu) {
        // Only MoreMenuBean entries carry a custom click listener, and it is called with a null
        // view, so those listeners must not use their view argument.
        if (menu instanceof MoreMenuBean) {
            ((MoreMenuBean) menu).customMenu.clickListener.onClick(null);

        }
    }

    private void checkActivityBound() {
        // Guards the methods that use activity, failing with a message that tells the caller to
        // call bind first.
        if (activity == null) {
            throw new RuntimeException("请先调用bind(FragmentActivity activity)");
        }
    }

    private void applySettings() {
        // Each view-dependent step is skipped when its target view is still null, so calling this
        // again after the views exist applies the missing parts.
        if (null == settings) {
            return;
        }

        if (titleView != null) {
            titleView.setSoundEnabled(settings.soundEnabled);
        }

        // 实时预览顶部区域
        if (null != titleView) {
            titleView.setVisibility(settings.enabled ? VISIBLE : GONE);
        }
        if (null != titleView) {
            titleView.setQualityVisibility(settings.qualityEnabled ? VISIBLE : GONE);
        }

        // 实时预览
        try {
            // The settings mode is used directly as an enum index; a negative or too-large value
            // throws ArrayIndexOutOfBoundsException, which is caught, and the stream falls back to
            // the standard substream.
            streamType = StreamType.values()[settings.getSmartStreamMode()];
        } catch (Exception e) {
            e.printStackTrace();
            streamType = StreamType.SUB_STREAM_STANDARD;
        }

        // 实时预览底部区域
        if (null != settings.highStreamIndexes) {
            // The bottom-bar menus are applied only if setBottomBar was called before the
            // settings.
            if (null != bottomBar) {
                bottomBar.setMenuList(settings.highStreamIndexes);
            }
        }

        if (settings.highStreamItems != null) {
            if (bottomBar != null && !settings.highStreamItems.isEmpty()) {
                bottomBar.addMenuItems(settings.highStreamItems);
            }
        }

        // 实时预览右上角菜单
        if (settings.standardStreamItems != null) {
            if (titleView != null) {
                moreMenuPop = createMoreMenu();
            }
        }

        // 横屏更多菜单
        if (settings.adapter != null) {
            if (null != landscapeMoreList) {
                landscapeMoreList.setAdapter(settings.adapter);
            }
        }

        if (settings.menuAdapter != null) {
            // Settings are the only source of the outer listener; see the field comment.
            outerListener = settings.menuAdapter;
        }

        // 竖屏底部区域
        if (null != settings.standardStreamIndexes) {
            if (null != controlBar) {
                // All portrait controls are hidden first, so only the indexes listed in the
                // settings end up visible.
                controlBar.hideControls();
                for (int flag : settings.standardStreamIndexes) {
                    controlBar.showView(flag);
                }
            }
        }
    }

    /**
     * 收起横屏右边更多区域
     */
    public void showLandscapeMoreWindow() {
        // Collapses the landscape more panel by animating the guideline from 0.5 back to 1 over
        // 500 ms; updateGuidelineHide hides the panel on the last frame.
        if (landscapeMoreWindow == null)
            return;
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(this::updateGuidelineHide);
        animator.start();
    }

    private void updateGuidelineHide(ValueAnimator animator) {
        float percent = (float) animator.getAnimatedValue();
        Guideline guideline = landscapeMoreWindow.findViewById(R.id.guideLine);
        guideline.setGuidelinePercent(percent);
        // Setting GONE on the final frame is what makes the later isShown checks in the tap
        // handler and onConfigurationChanged return false.
        if (percent == 1f) {
            landscapeMoreWindow.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPTZHorizontalHiddenChange(boolean hidden) {
        // Called by PTZHorizontal and by onPtzClick with false. The overlays are hidden while the
        // PTZ panel is up so they do not cover it, and all three come back when it hides.
        if (hidden) {
            titleView.setVisibility(VISIBLE);
            controlBar.setVisibility(VISIBLE);
            sideMenubar.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
            controlBar.setVisibility(GONE);
            sideMenubar.setVisibility(GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The outer listener hears about the orientation change before the layout is adjusted.
        if (outerListener != null) {
            outerListener.onScreenChange(newConfig.orientation);
        }
        boolean isFull = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        controlBar.setFullScreen(isFull);
        ViewGroup.LayoutParams layoutParams = videoArea.getLayoutParams();
        if (isFull) {
            // In landscape the video area takes the full display height, the vertical PTZ panel is
            // closed, and the window switches to fullscreen.
            int height = getResources().getDisplayMetrics().heightPixels;
            layoutParams.height = height;
            if (ptzVertical != null) {
                ptzVertical.close();
            }
            sideMenubar.setVisibility(VISIBLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            if (ptzHorizontal != null) {
                ptzHorizontal.close();
            }
            // In portrait the video area returns to the fixed dimension, the horizontal PTZ panel
            // is closed, and the side menu bar is hidden.
            int height = (int) getResources().getDimension(R.dimen.ebg_video_window_height);
            layoutParams.height = height;
            sideMenubar.setVisibility(GONE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // An open landscape more panel is collapsed so it does not remain over the portrait
            // layout.
            if (landscapeMoreWindow.isShown()) {
                showLandscapeMoreWindow();
            }
        }
        videoArea.setLayoutParams(layoutParams);
        // The child views are asked to lay out again so they follow the new video-area height.
        textureView.requestLayout();
        recordView.requestLayout();
        captureImage.requestLayout();
    }

    @Override
    public boolean isActive() {
        // The presenter treats the window as active only once the texture view has a surface to
        // render into.
        return textureView.isAvailable();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    /**
     * Left empty: the presenter is created in the two-argument constructor, and any presenter
     * passed here is ignored.
     */
    @Override
    public void setPresenter(PreviewWindowContract.Presenter presenter) {
    }

    /**
     * 处理预览事件
     *
     * @param s
     */
    private void onPreviewStateChanged(ISMSState s) {
        // Null states and states without a status are ignored. FAILED and EXCEPTION share the
        // failure path, and FINISH is only logged.
        if (s == null || s.getStatus() == null) {
            return;
        }

        switch (s.getStatus()) {
            case SUCCESS:
                GLog.i(LOG_TAG, "realplay success!");
                handlePlaySuccess();
                break;
            case FAILED:
            case EXCEPTION:
                GLog.e(LOG_TAG,
                        "realplay fail, errorCode=" + s.getErrorCode()
                                + ",questErrorCode=" + s.getQuestErrorCode()
                                + ",extraCode=" + s.getExtraCode()
                );
                handlePlayFailure(s);
                break;
            case FINISH:
                GLog.i(LOG_TAG, "previewStateObserver: preview finished");
                break;
            default:
                break;
        }
    }


    public BuiRealplayWindow setContainerId(int containerId) {
        // Zero keeps the vertical PTZ panel disabled; see showPtzVertical.
        this.containerId = containerId;
        return this;
    }

    public BuiRealplayWindow setFragmentManager(FragmentManager fragmentManager) {
        // Both PTZ panels add their fragments through this manager, so it has to be set before the
        // PTZ buttons are used.
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * 设置设置，初始化实时预览各配置的显示状态<br/>
     *
     * @param settings
     */
    public void setRealplaySettings(RealplaySettings settings) {
        // Applies at once to whatever views and bars exist; the stream mode read here is used by
        // the next startPlayback.
        this.settings = settings;
        applySettings();
    }

    public CameraInfo getCurrentCameraInfo() {
        return cameraInfo;
    }

    public RealPlayBottomBar getBottomBar() {
        return bottomBar;
    }

    public PlayControlBar getWindowBottomBar() {
        return controlBar;
    }

    public View getSideMenubar() {
        return sideMenubar;
    }

    public RecordView getRecordView() {
        return recordView;
    }

    /**
     * 切换或者启动预览<br/>
     *
     * @param cameraInfo
     */
    public void updateCameraInfo(CameraInfo cameraInfo) {
        // Switches the camera. The new info is stored first, so refreshPlayState and the surface
        // callback use it even when the presenter is missing.
        Log.i(LOG_TAG, "updateCameraInfo: " + NetworkUtils.isConnected());
        this.cameraInfo = cameraInfo;
        if (null == presenter) {
            return;
        }
        int playStatus = presenter.getPlayerStatus();
        GLog.i(LOG_TAG, "updateCameraInfo mRealPlayPresenter.getPlayerStatus(): " + playStatus);
        switch (playStatus) {
            // While playing, any recording is stopped and the stream is stopped before falling
            // through, so the restart below plays the new camera.
            case 3:
                // 正在预览时，先停止，然后重新进入预览
                if (recording) {
                    toggleRecord();
                }
                presenter.stopPlay();
                if (null != outerListener) {
                    outerListener.onPlayStop();
                }
                // fall through
            case 1:
            case 4:
            case 5:
                // refreshPlayState reads the status again and starts playback only if it is 1, 4
                // or 5 at that point.
                refreshPlayState();
                break;
            default:
                break;
        }
    }

    /**
     * 实时预览暂停：正在播放时停止播放
     */
    public void pauseRealplay() {
        if (null == presenter) {
            return;
        }
        GLog.i(LOG_TAG, "onPause.status: " + presenter.getPlayerStatus());
        // Only a playing window is stopped, which also ends any recording through stopPlayback.
        if (presenter.getPlayerStatus() == 3) {
            stopPlayback();
        }
    }

    /**
     * 实时预览恢复，应该对后台逻辑做处理
     */
    public void resumeRealplay() {
        if (null == presenter) {
            return;
        }
        GLog.i(LOG_TAG, "mRealPlayPresenter.getPlayerStatus(): " + presenter.getPlayerStatus());
        // Playback restarts only from status 5; any other status leaves the window as it is.
        if (presenter.getPlayerStatus() == 5) {
            startPlayback();
        }
    }

    /**
     * 实时预览退出，应该对后台逻辑做处理
     */
    public void destroyRealplay() {
        // The pending thumbnail hide and the overlay timer are cleared before the presenter is
        // stopped and released, so no delayed task touches the views afterwards.
        handler.removeCallbacks(hideCaptureRunnable);
        timer.cancel();
        presenter.stopPlay();
        presenter.stopRecord();
        presenter.release();

        if (outerListener != null) {
            outerListener.onDestroy();
        }
    }

    class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on the timer's background thread, so the view changes are posted to
            // the UI thread.
            post(this::hideControls);
        }

        private void hideControls() {
            titleView.setVisibility(GONE);
            controlBar.setVisibility(GONE);
            sideMenubar.setVisibility(GONE);
        }
    }
}
