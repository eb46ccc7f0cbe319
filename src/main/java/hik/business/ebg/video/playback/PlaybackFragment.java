/*
 * Plays back recorded video for one camera and lets the user operate it: a texture view shows the
 * stream driven by PlaybackWindowPresenter, a time ruler shows the recorded segments and lets the
 * user pick a position, and the title, control and bottom bars offer sound, pause, orientation,
 * capture, local recording and a switch to live view. Callers may call setCameraInfo and
 * setUiConfig before or after initView, so those paths and refreshUi check each view for null
 * first. Playback starts when the surface becomes available, and later when a tab is clicked or a
 * ruler time is chosen. The presenter reports back through two LiveData observers that route to
 * the success, failure and finish handlers. A CountDownTimer moves the shared basePointTime and
 * the ruler every 15 s, and a java.util.Timer hides the title and control bars 3 s after each
 * interaction; outerCallback, when set, is told of each step.
 */
package hik.business.ebg.video.playback;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import hik.business.bbg.hipublic.base.recycler.GridItemDecoration;
import hik.business.ebg.video.AbstractEBGVideoActivity;
import hik.business.ebg.video.OnFragmentReadyCallback;
import hik.business.ebg.video.R;
import hik.business.ebg.video.VideoAppDelegate;
import hik.business.ebg.video.VideoBaseFragment;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.MoreMenuBean;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.business.ebg.video.realplay.PlayControlBar;
import hik.business.ebg.video.widget.PlayTitleView;
import hik.business.ebg.video.widget.PlaybackBottomBar;
import hik.business.ebg.video.widget.RecordView;
import hik.bussiness.isms.filemanager.entry.IFileManagerEntry;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hui.actionsheet.HUIActionSheetDataEntry;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.player.PlaybackWindowContract;
import hik.common.isms.vmslogic.player.PlaybackWindowPresenter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import unnamed.SimpleSurfaceTextureListener;
import unnamed.VideoViewUtils;
import unnamed.ShareItem;
import unnamed.PlaybackConfig;
import unnamed.SimpleSingleObserver;
import unnamed.ActionSheet;
import unnamed.AppInfo2;
import unnamed.ArrowRotationHelper;

/**
 * Implements the presenter's view contract by exposing the texture view's surface and
 * availability, while the presenter does the actual stream work.
 */
public class PlaybackFragment extends VideoBaseFragment implements PlaybackWindowContract.View {

    private PlayTitleView titleView;
    private ISMSTextureView textureView;   // 播放视图
    private PlayControlBar controlBar;
    private ConstraintLayout videoArea;  // 视频区域，包含播放视图与播放控制按钮

    private View rootView;
    private QMUIEmptyView emptyView;  // 播放区域占位视图
    private ImageView playIcon;           // 播放区域上的播放按钮

    private ActionSheet moreActionSheet;  // 更多菜单ActionSheet
    private ConstraintLayout landscapeMoreWindow;
    private RecyclerView landscapeMoreList;       //  更多菜单按钮列表，横屏时展示

    private RecordView recordView;
    private TimeRulerView timeRulerView;     // 时间轴视图
    private RulerScaleView rulerScaleView;

    private QMUITabSegment recordTypeTab; //  录像类型（云，设备）切换按钮
    private FrameLayout frameLayout;
    private PlaybackBottomBar bottomBar;
    private ImageView captureView;     // 抓拍后显示预览图

    private PlaybackWindowPresenter presenter;
    private OnFragmentReadyCallback readyCallback;
    private PlaybackOuterInterface outerCallback;

    /**
     * Set through setCameraInfo; most handlers return early while it is null, but startPlayback
     * reads it without a check, so it must be set before any path that reaches that method.
     */
    private PlaybackCameraInfo cameraInfo;

    /**
     * 录像起始时间
     */
    private Long startTime;
    /**
     * 录像结束时间
     */
    private Long endTime;
    /**
     * 录像时间格式(输入)
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    /**
     * 配置信息
     */
    private PlaybackConfig uiConfig = new PlaybackConfig();

    /**
     * Runs for 24 hours and ticks every 15 000 ms; each tick refreshes the ruler position from the
     * player time.
     */
    private PlaybackTimer playbackTimer = new PlaybackTimer(24 * 60 * 60 * 1000L, 15 * 1000);   // 回放计时器

    /**
     * Tracks whether playback is running as this fragment sees it; the play/pause action reads it
     * to decide whether to pause or resume.
     */
    private boolean isPlaying = false;

    /**
     * Becomes true once the TextureView surface exists; a tab click only restarts playback when
     * this is set, because the presenter draws into that surface.
     */
    private boolean isSurfaceReady = false;
    private boolean isRecording = false;

    /**
     * Tab labels in tab order; index 0 maps to playback type "1" and index 1 to type "0" in the
     * tab click listener.
     */
    private final int[] recordTypeLabelsHik = {
            R.string.ebg_video_hik_record_type_device,
            R.string.ebg_video_hik_record_type_center};

    private final int[] recordTypeLabelsEzviz = {
            R.string.ebg_video_ezviz_record_type_cloud,
            R.string.ebg_video_ezviz_record_type_device
    };

    /**
     * 当前的基准时间
     */
    private long basePointTime = 0;

    /**
     * A daemon Timer, so it never keeps the process alive. A cancelled java.util.Timer rejects new
     * tasks, which is why every reschedule below creates a fresh instance after cancel().
     */
    private Timer hideTimer = new Timer(true);

    @Override
    public int getLayoutRes() {
        return R.layout.ebg_video_playback_fragment;
    }

    /**
     * Pauses through the same path as the pause button, so the timer and the recording are handled
     * as well; it does nothing unless the player status equals 3.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (presenter == null) {
            return;
        }
        GLog.i(TAG, "onPause.status: " + presenter.getPlayerStatus());
        if (presenter.getPlayerStatus() == 3) {
            pausePlayback();
        }
    }

    /**
     * Creates the presenter and subscribes the observers first, then computes the time range, then
     * wires the views; the ready callback runs last so a caller that reacts to it finds every view
     * bound.
     */
    @Override
    public void initView(View view) {
        presenter = new PlaybackWindowPresenter(this);
        presenter.getPlaybackState().observe(this, playbackStateObserver);
        presenter.getRecordInfo().observe(this, recordObserver);
        initTimeRange();
        rootView = view;
        videoArea = findViewCast(R.id.cl_video_area);
        titleView = findViewCast(R.id.ptv_playback);
        // Each setter returns the title view, so the three listeners are chained.
        titleView.setCollectClickListener(this::onCollectClick)
                .setBackClickListener(this::onBackClick)
                .setMoreClickListener(this::onMoreClick);
        titleView.setShowTips(false);
        if (cameraInfo != null) {
            titleView.setTitle(cameraInfo.getName());
        }
        recordView = findViewCast(R.id.record_view);
        controlBar = findViewCast(R.id.playControlBar);
        controlBar.hideView(PlayControlBar.QUALITY_ID);
        // Touching the control bar shows it again and restarts the 3 s auto-hide.
        controlBar.setSoundAction(audioAction)
                .setPlayAction(playPauseAction)
                .setCheckAction(orientationAction)
                .setTouchDownAction(() -> showControlsTemporarily());
        textureView = findViewCast(R.id.sv_playback);
        textureView.setFocusableInTouchMode(true);
        textureView.setSurfaceTextureListener(surfaceListener);
        textureView.setOnZoomListener(this::onZoom);
        // A single tap shows the bars, restarts the 3 s auto-hide, leaves ruler scale mode, and in
        // landscape closes an open more-menu panel.
        textureView.setGestureDetector(new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                hideTimer.cancel();
                hideTimer = new Timer(true);
                titleView.setVisibility(View.VISIBLE);
                controlBar.setVisibility(View.VISIBLE);
                hideTimer.schedule(new HideControlsTask(), 3000);
                rulerScaleView.exitRulerMode();
                // showControls animates the landscape more panel closed, despite its name.
                if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && landscapeMoreWindow.isShown()){
                    showControls();
                }
                return true;
            }
        }));
        emptyView = findViewCast(R.id.qev_playback);
        playIcon = findViewCast(R.id.iv_play_area_play);
        timeRulerView = findViewCast(R.id.time_ruler_view);
        timeRulerView.setOnChooseTimeListener(chooseTimeListener);
        rulerScaleView = findViewCast(R.id.rulerScaleView);
        rulerScaleView.setSlideListener(this::onSlide);
        recordTypeTab = findViewCast(R.id.tab_playback);
        recordTypeTab.setOnTabClickListener(tabClickListener);
        recordTypeTab.setIndicatorDrawable(getDrawable(R.drawable.ebg_video_record_type_indicator));
        frameLayout = findViewCast(R.id.frameLayout);
        bottomBar = findViewCast(R.id.playbackBottomBar);
        bottomBar.setState(false);
        bottomBar.setOnCaptureClickListener(this::onCaptureClick)
                .setOnRealplayClickListener(this::onRealplayClick)
                .setOnRecordClickListener(this::onStopRecordClick);
        captureView = view.findViewById(R.id.iv_video_capture);
        landscapeMoreWindow = view.findViewById(R.id.landscapeMoreWindow);
        landscapeMoreList = view.findViewById(R.id.rvLandscapeMore);
        // Four columns, with an 18 dp gap between items set by the decoration below.
        landscapeMoreList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        landscapeMoreList.addItemDecoration(new GridItemDecoration(SizeUtils.dp2px(18), 4));
        int normalColor = ContextCompat.getColor(mActivity, R.color.ebg_video_color_text_dark);
        int selectedColor = ContextCompat.getColor(mActivity, R.color.ebg_video_color_text_blue);

        // Only the Hik labels are added, giving exactly two tabs.
        for (int recordTypeLabel : recordTypeLabelsHik) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab(getString(recordTypeLabel));
            tab.setTextColor(normalColor, selectedColor);
            recordTypeTab.addTab(tab);
        }
        recordTypeTab.notifyDataChanged();
        // 选中tab 时  确定当前要播放的类型
        if (cameraInfo != null && !TextUtils.isEmpty(cameraInfo.getPlaybackType())) {
            selectRecordType();
        }


        // uiConfig may already have come from setUiConfig before the views existed; this applies
        // it now that they do.
        if (uiConfig != null) {
            refreshUi();
        }
        if (readyCallback != null) {
            readyCallback.onReady();
        }
    }

    // 显示 收藏或取消收藏

    private void onCollectClick(View view) {
        // Flips the collected flag locally, mirrors it in the title and hands the new state to the
        // outer callback.
        cameraInfo.setCollected(!cameraInfo.isCollected());
        titleView.setCollected(cameraInfo.isCollected());
        if (outerCallback != null) {
            outerCallback.onCollect(cameraInfo, cameraInfo.isCollected());
        }
    }

    /**
     * In landscape, back only returns to portrait; in portrait it closes the host activity.
     */
    private void onBackClick(View view) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    // 更多按钮 菜单
    private void onMoreClick(View view) {
        // 根据当前屏幕方向适配于弹框展示形式
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A fresh sheet is built on each click so that it reflects the current
            // uiConfig.firstItems.
            moreActionSheet = createMoreMenu();
            moreActionSheet.show();
        } else {
            landscapeMoreWindow.setVisibility(View.VISIBLE);
            // Slides the guideline from 100% to 50% of the width over 500 ms, revealing the right
            // half as the menu panel.
            ValueAnimator anim = ValueAnimator.ofFloat(1, 0.5f);
            anim.setDuration(500);
            anim.addUpdateListener(this::onMoreWindowOpenUpdate);
            anim.start();
        }
    }

    /**
     * Applies each animated value to the panel's guideline. The final frame delivers exactly 0.5,
     * and at that point the list adapter is refreshed so its items are laid out at full width.
     */
    private void onMoreWindowOpenUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        Guideline guideLine = landscapeMoreWindow.findViewById(R.id.guideLine);
        guideLine.setGuidelinePercent(value);
        if (value == 0.5f) {
            landscapeMoreList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Same reset as the tap handler: cancel the old timer, show both bars, then schedule hiding on
     * a new Timer 3000 ms later.
     */
    private void showControlsTemporarily() {
        hideTimer.cancel();
        titleView.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.VISIBLE);
        hideTimer = new Timer(true);
        hideTimer.schedule(new HideControlsTask(), 3000);
    }

    // 视频缩放
    private void onZoom(CustomRect gFrameSize, CustomRect customRect) {
        // Passes the full frame size and the zoomed region straight to the presenter's digital
        // zoom.
        presenter.openDigitalZoom(gFrameSize, customRect);
    }

    private void onSlide(float value) {
        Log.i(TAG, "onSlide: " + value);
        // Applies the scale slider's value to the time ruler's zoom level.
        timeRulerView.setScale(value);
    }

    // 抓拍按钮
    private void onCaptureClick(View view) {
        capture();
    }

    /**
     * Works only when hosted in AbstractEBGVideoActivity. Any local recording is stopped first so
     * the file is saved before the view switches to live play for the same camera.
     */
    private void onRealplayClick(View view) {
        if (getActivity() instanceof AbstractEBGVideoActivity) {
            if (isRecording) {
                toggleRecord();
            }
            if (outerCallback != null) {
                outerCallback.onGotoRealplay();
            }
            ((AbstractEBGVideoActivity) getActivity()).showRealplay((CameraInfo) cameraInfo);
        }
    }

    private void onStopRecordClick(View view) {
        toggleRecord();
    }

    /**
     * The orientation follows byAction alone: true requests portrait and false requests landscape.
     */
    private void onOrientationToggle(CompoundButton button, boolean isPortrait, boolean byAction) {
        mActivity.setRequestedOrientation(byAction
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    /**
     * Turns the presenter's record query result into ruler intervals. A null result or segment
     * list leaves the ruler unchanged. A segment whose begin or end time fails to parse is logged
     * and skipped, and the other segments are still shown. The ruler's list is replaced as a whole
     * and then redrawn.
     */
    private void onRecordSegments(RecordParam recordParam) {
        if (recordParam == null) {
            GLog.i(TAG, "recordObserver: recordParam = null");
            return;
        }
        List<RecordSegment> segments = recordParam.getSegmentList();
        if (segments == null) {
            GLog.i(TAG, "recordObserver: segments = null ");
            return;
        }
        List<TimeRulerView.TimeInfo> record = new ArrayList<>();
        for (RecordSegment segment: segments) {
            Calendar from = Calendar.getInstance();
            Calendar to = Calendar.getInstance();
            try {
                from.setTime(timeFormat.parse(segment.getBeginTime()));
                to.setTime(timeFormat.parse(segment.getEndTime()));
                GLog.i(TAG, "from:=" + segment.getBeginTime()  + ",to=" + segment.getEndTime());
            } catch (ParseException ex) {
                GLog.e(TAG, "录像时间转换失败: " + ex.toString());
                continue;
            }
            record.add(new TimeRulerView.TimeInfo(from, to));
        }
        timeRulerView.setTimeInfos(record);
        timeRulerView.invalidate();
    }

    /**
     * Ignores null states and states without a status; FAILED and EXCEPTION share one handler, and
     * any other status does nothing.
     */
    private void handlePlaybackState(ISMSState state) {
        if (state == null || state.getStatus() == null) {
            return;
        }
        switch (state.getStatus()) {
            case SUCCESS:
                onPlaybackSuccess();
                break;
            case FAILED:
            case EXCEPTION:
                onPlaybackFailed(state);
                break;
            case FINISH:
                onPlaybackFinished();
                break;
        }
    }

    private void onPlaybackSuccess() {
        GLog.i(TAG, "playback success");
        // Tries to turn sound on when playback starts and marks the button open only if the
        // presenter reports success.
        if (presenter.openAudio(true)) {
            controlBar.setOpenSound(true);
        }
        emptyView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        controlBar.setState(ISMSPlayerCallback.Status.SUCCESS);
        bottomBar.setState(true);
        // The old countdown is cancelled and a new one created, because restarting must not leave
        // two timers ticking.
        playbackTimer.cancel();
        playbackTimer = new PlaybackTimer(24 * 60 * 60 * 1000, 15 * 1000);
        playbackTimer.start();
        isPlaying = true;
        if (outerCallback != null) {
            outerCallback.onPlaySuccess(cameraInfo);
        }
        // A fresh hide timer hides the bars 3 s after playback begins.
        hideTimer.cancel();
        hideTimer = new Timer(true);
        hideTimer.schedule(new HideControlsTask(), 3000);
    }

    private void onPlaybackFailed(ISMSState state) {
        GLog.i(TAG, "playback failed," + state.getErrorCode() + "," + state.getQuestErrorCode());
        // Two specific error codes show the no-record-file placeholder with no click action; any
        // other code shows a load-failure placeholder whose click retries from the camera's day
        // start.
        if (state.getErrorCode() == 63963153) {
            emptyView.setOnClickListener(null);
            VideoViewUtils.setEmptyView(emptyView, getString(R.string.ebg_video_no_record_file), R.mipmap.bbg_pephone_video_list_offline,
                    0, 0, 96, 78);
        } else if (state.getErrorCode() == 25218573) {
            emptyView.setOnClickListener(null);
            VideoViewUtils.setEmptyView(emptyView, getString(R.string.ebg_video_no_record_file), R.mipmap.bbg_pephone_video_list_offline,
                    0, 0, 96, 78);
        } else {
            emptyView.setOnClickListener(this::onRetryClick);
            VideoViewUtils.setEmptyView(emptyView, getString(R.string.ebg_video_load_fail), R.mipmap.ebg_video_center_refresh, 0, 0, SizeUtils.dp2px(42), SizeUtils.dp2px(42));
        }

        playIcon.setVisibility(View.GONE);
        controlBar.setState(ISMSPlayerCallback.Status.FAILED);
        bottomBar.setState(false);
        // Stopping the countdown keeps the ruler from moving while nothing is playing.
        playbackTimer.cancel();
        isPlaying = false;
        if (outerCallback != null) {
            outerCallback.onPlaybackFail();
        }
    }

    /**
     * Retries from getDayStart rather than from the last ruler position.
     */
    private void onRetryClick(View view) {
        if (cameraInfo != null) {
            startPlayback(cameraInfo.getDayStart());
        }
    }

    // 播放完成
    private void onPlaybackFinished() {
        GLog.i(TAG, "initView: playback finished");
        isPlaying = false;
        if (outerCallback != null) {
            outerCallback.onPlayFinish();
        }
    }

    /**
     * Wraps each firstItems entry in a MoreMenuBean so the sheet can show it; if there are no
     * items, the sheet is created with no data.
     */
    private ActionSheet createMoreMenu() {
        ActionSheet sheet = ActionSheet.create(mActivity);
        if (uiConfig != null && uiConfig.firstItems != null) {
            List<HUIActionSheetDataEntry> menuList = new ArrayList<>();
            for (ShareItem item : uiConfig.firstItems) {
                menuList.add(new MoreMenuBean(item));
            }
            sheet.setData(menuList);
        }
        sheet.setOnItemChooseListener(PlaybackFragment::onMoreMenuSelected);
        return sheet;
    }


    /**
     * Runs the chosen item's own click listener, passing null as the view.
     */
    private static void onMoreMenuSelected(HUIActionSheetDataEntry item) {
        if (item instanceof MoreMenuBean) {
            ((MoreMenuBean) item).customMenu.clickListener.onClick(null);
        }
    }

    /**
     * The startTime parameter is the playback position and shadows the field. this.startTime and
     * endTime bound the queried window, and the parameter is passed last as the point to play
     * from. Playback is refused with a message while VideoAppDelegate.CTGT_VALIDE is false.
     */
    private void startPlayback(Long startTime) {
        if (!VideoAppDelegate.CTGT_VALIDE) {
            showMessage(getString(R.string.ebg_video_identity_info_overtime));
            return;
        }
        // The placeholder shows a loading state, and its click is cleared so taps cannot trigger a
        // retry while loading.
        VideoViewUtils.setEmptyViewDrawable(emptyView, getString(R.string.ebg_video_loading),
                AppInfo2.getLoadingDrawable(), 0, 0, SizeUtils.dp2px(42),
                SizeUtils.dp2px(42));
        emptyView.setOnClickListener(null);
        titleView.setCollected(cameraInfo.isCollected());
        // Capture permission comes from uiConfig, so uiConfig must not be null here.
        CameraPlayCondition condition = new CameraPlayCondition(uiConfig.enableCapture);
        condition.ezvizDirectPlayback = true;
        presenter.setCameraPlayCondition(condition);
        // Any non-positive video type falls back to 1.
        int videoType = cameraInfo.getVideoType() > 0 ? cameraInfo.getVideoType() : 1;
        presenter.startPlay(cameraInfo.getCameraIndexCode(), cameraInfo.getDeviceIndexCode(), videoType,
                cameraInfo.getChannelNo(), cameraInfo.getNetZone(), cameraInfo.getPlaybackType(), this.startTime, endTime, startTime);
        if (outerCallback != null) {
            outerCallback.onPlayStart(cameraInfo);
        }
        // The ruler base point starts at the requested position, and timer ticks advance it from
        // there.
        basePointTime = startTime;
    }

    /**
     * Switching the record type clears the ruler, stops the countdown, saves any local recording
     * and stops the stream before the new type is stored. Index 0 stores type "1" and index 1
     * stores "0", so for example tapping the second tab sets "0" and reports 0 to the outer
     * callback. Playback restarts from the day start only once the surface exists.
     */
    private final QMUITabSegment.OnTabClickListener tabClickListener = new QMUITabSegment.OnTabClickListener() {
        @Override
        public void onTabClick(int index) {
            GLog.i(TAG, "onTabClickListener.onTabSelected  index=" + index);
            if (cameraInfo == null) {
                return;
            }
            QMUITabSegment.Tab tab = recordTypeTab.getTab(index);
            // getTab returns null while tabs are still being added, in which case the click is
            // ignored.
            if (tab == null) {
                GLog.i(TAG, "Case getTab(index) = null，initialization is not finished ");
                return;
            }
            timeRulerView.setTimeInfos(null);
            timeRulerView.invalidate();
            playbackTimer.cancel();
            if (isRecording) {
                toggleRecord();
            }
            presenter.stopPlay();
            if (outerCallback != null) {
                outerCallback.onPlaybackStop();
            }
            // 切换后设置到cameraInfo的设备录像类型
            cameraInfo.setPlaybackType(String.valueOf(1 - index));
            if (outerCallback != null) {
                outerCallback.onRecordStyleChange(1 - index);
            }
            if (isSurfaceReady) {
                startPlayback(cameraInfo.getDayStart());
            }
        }
    };

    /**
     * Toggles sound only when the player status equals 3. The button state changes only if the
     * presenter call succeeds; otherwise a failure toast is shown.
     */
    private final PlayControlBar.Action audioAction = new PlayControlBar.Action() {
        @Override
        public void onClick(View view, boolean isChecked) {
            if (presenter.getPlayerStatus() != 3) {
                showToastById(R.string.ebg_video_not_playing2);
                return;
            }
            if (presenter.openAudio(!controlBar.isSoundOpen())) {
                controlBar.setOpenSound(!controlBar.isSoundOpen());
            } else {
                showToastById(R.string.ebg_video_audio_fail);
            }
        }
    };

    /**
     * Runs the blocking pause or resume on an io thread and handles the boolean result on the main
     * thread. isPlaying selects the branch both when emitting and when handling, and the flag,
     * countdown and control bar state change only when the presenter returns true.
     */
    private final PlayControlBar.Action playPauseAction = new PlayControlBar.Action() {
        @Override
        @SuppressLint("CheckResult")
        public void onClick(View view, boolean isChecked) {
            if (presenter.getPlayerStatus() != 3) {
                return;
            }
            Single.create(this::emitToggleResult)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(@NonNull Boolean b) {
                            if (isPlaying) { // 要切换为暂停
                                if (outerCallback != null) {
                                    outerCallback.onPlaybackPause();
                                }
                                GLog.i(TAG, "mPlaybackPresenter.pause(): " + b);
                                // A local recording is stopped before pausing, so the saved file
                                // ends at the pause point.
                                if (isRecording) {
                                    toggleRecord();
                                }
                                if (b) {
                                    isPlaying = false;
                                    playbackTimer.cancel();
                                    controlBar.setState(ISMSPlayerCallback.Status.FINISH);
                                }
                            } else {
                                if (outerCallback != null) {
                                    outerCallback.onPlaybackResume();
                                }
                                GLog.i(TAG, "mPlaybackPresenter.resume(): " + b);
                                if (b) {
                                    isPlaying = true;
                                    playbackTimer.cancel();
                                    // Resuming restarts the 15 s ticks with a new timer, because a
                                    // cancelled CountDownTimer is not reused here.
                                    playbackTimer = new PlaybackTimer(24 * 60 * 60 * 1000, 15 * 1000);
                                    playbackTimer.start();
                                    controlBar.setState(ISMSPlayerCallback.Status.SUCCESS);
                                }

                            }
                        }
                    });
        }

        // 播放中则暂停，否则恢复，结果交给订阅者
        private void emitToggleResult(SingleEmitter<Boolean> emitter) throws Exception {
            emitter.onSuccess(isPlaying ? presenter.pause() : presenter.resume());
        }
    };
    /**
     * A method reference that hands the control bar's check events to onOrientationToggle.
     */
    private final PlayControlBar.CheckAction orientationAction = this::onOrientationToggle;

    /**
     * Any local recording is saved first. When the player status equals 3, the chosen time becomes
     * the base point and the stream seeks to it; otherwise a new playback starts at that time.
     */
    private final TimeRulerView.OnChooseTimeListener chooseTimeListener = new TimeRulerView.OnChooseTimeListener() {
        @Override
        public void onChooseTime(Calendar calendar) {
            if (cameraInfo == null) {
                return;
            }
            if (isRecording) {
                toggleRecord();
            }
            if (presenter.getPlayerStatus() == 3) {
                basePointTime = calendar.getTimeInMillis();
                if (outerCallback != null) {
                    outerCallback.onBasePointTimeChange(basePointTime);
                }
                GLog.i(TAG, "seekPlayback: " + timeFormat.format(calendar.getTime()));
                presenter.seekPlayback(basePointTime);
            } else {
                startPlayback(calendar.getTimeInMillis());
            }
        }

        @Override
        public void onMoveTime(Calendar calendar) {
        }
    };

    /**
     * 处理查询到的录像信息
     */
    private Observer<RecordParam> recordObserver = this::onRecordSegments;

    /**
     * 处理播放状态变化
     */
    private final Observer<ISMSState> playbackStateObserver = this::handlePlaybackState;

    /**
     * Looks up views under the rootView saved in initView, with the type inferred at the call
     * site, so it returns null if called before initView.
     */
    private <T extends View> T findViewCast(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * Adds the given fragment into the frameLayout container below the player and commits at once.
     */
    public void addFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager();
        }
        getFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commit();
    }

    public void setReadyCallback(OnFragmentReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    /**
     * May be called before or after initView; refreshUi applies only to the views that already
     * exist and is applied again from initView.
     */
    public void setUiConfig(PlaybackConfig uiConfig) {
        this.uiConfig = uiConfig;
        refreshUi();
    }

    /**
     * Each step checks its view, because this can run before initView. autoPlay controls the title
     * bar's visibility and loopPlayback controls its menu button. secondItems are appended to the
     * bottom bar on each call. outerCallback is replaced only when the config carries one, so a
     * config without a callback keeps the previous one.
     */
    private void refreshUi() {
        if (uiConfig == null) {
            return;
        }

        if (titleView != null) {
            titleView.setShowTips(uiConfig.showTips);
        }
        if (titleView != null) {
            titleView.setVisibility(uiConfig.autoPlay ? View.VISIBLE : View.GONE);
        }
        if (titleView != null) {
            titleView.setMenuVisibility(uiConfig.loopPlayback ? View.VISIBLE : View.GONE);
        }
        if(uiConfig.cameraIndexes != null && bottomBar != null){
            bottomBar.setMenuList(uiConfig.cameraIndexes);
        }
        if (uiConfig.secondItems != null && bottomBar != null && !uiConfig.secondItems.isEmpty()) {
            for (ShareItem item : uiConfig.secondItems) {
                bottomBar.addMenu(item.title, item.icon, item.clickListener, item.type);
            }
        }
        if (uiConfig.firstItems != null && titleView != null) {
            moreActionSheet = createMoreMenu();
        }
        if (uiConfig.listAdapter != null && landscapeMoreList != null) {
            landscapeMoreList.setAdapter(uiConfig.listAdapter);
        }
        if (recordTypeTab != null) {
            recordTypeTab.setVisibility(uiConfig.showToolbar ? View.VISIBLE : View.GONE);
        }
        if (uiConfig.playbackCallback != null) {
            outerCallback = uiConfig.playbackCallback;
        }
    }

    /**
     * Animates the landscape more panel closed; it does nothing before the views are bound.
     */
    public void showControls(){
        if(landscapeMoreWindow == null){
            return;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0.5f, 1);
        anim.setDuration(500);
        anim.addUpdateListener(this::onMoreWindowCloseUpdate);
        anim.start();
    }

    /**
     * Moves the guideline back from 50% to 100%, and hides the panel once the value reaches
     * exactly 1, which the final frame delivers.
     */
    private void onMoreWindowCloseUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        Guideline guideLine = landscapeMoreWindow.findViewById(R.id.guideLine);
        guideLine.setGuidelinePercent(value);
        if (value == 1) {
            landscapeMoreWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores null. A playback type of "-1" is stored as "1". The time range is recomputed, and
     * when the views already exist the title is updated and the matching tab is clicked, which
     * restarts playback.
     */
    public void setCameraInfo(PlaybackCameraInfo cameraInfo) {
        if (cameraInfo == null) {
            return;
        }
        this.cameraInfo = cameraInfo;
        if ("-1".equals(this.cameraInfo.getPlaybackType())) {  //特殊处理
            this.cameraInfo.setPlaybackType("1");
        }
        initTimeRange();
        if (titleView != null) {
            titleView.setTitle(this.cameraInfo.getName());
        }
        if (recordTypeTab != null) {
            selectRecordType();
        }
    }

    /**
     * Only a running playback is paused; the shared play/pause action is called with no view.
     */
    public void pausePlayback() {
        if (isPlaying) {
            this.playPauseAction.onClick(null, false);
        }
    }

    /**
     * Clicks the tab child at index 2 minus the numeric playback type, so type "1" clicks child 1
     * and type "0" clicks child 2. A non-numeric type, a missing child or a failed cast throws;
     * the exception is caught and printed, and no tab is selected.
     */
    private void selectRecordType() {
        try {
            GLog.i(TAG, "selectRecordType: mRecordType=" + cameraInfo.getPlaybackType());
            ViewGroup tabView = (ViewGroup) recordTypeTab.getChildAt(0);
            GLog.i(TAG, "selectRecordType: child count = " + tabView.getChildCount());
            for (int i = 0; i < tabView.getChildCount(); i++) {
                GLog.i(TAG, "child " + i + ":" + tabView.getChildAt(i));
            }
            tabView.getChildAt(2 - Integer.parseInt(cameraInfo.getPlaybackType())).performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录像
     */
    private void toggleRecord() {
        // Recording needs the player status to equal 3; otherwise a toast is shown and the state
        // is left unchanged.
        if (presenter.getPlayerStatus() != 3) {
            showToastById(R.string.ebg_video_not_playing2);
            return;
        }
        if (isRecording) {
            // stopEditing returns the saved file or null. The flag and views are reset either way,
            // and only a non-null file shows a thumbnail that opens the file manager.
            HiMediaFile file = presenter.stopEditing();
            if (outerCallback != null) {
                outerCallback.onLocalRecordStop();
            }
            isRecording = false;
            if(bottomBar != null){
                bottomBar.setRecording(false);
            }
            recordView.stopRecord();
            if (file != null) {
                showToastById(R.string.ebg_video_record_save_success);
                showCaptureThumbnail(file.getThumbnailFilePath(), this::openRecordFileManager);
            } else {
                showToastById(R.string.ebg_video_record_save_fail);
            }
        } else {
            // The recording state and indicator change only if startEditing succeeds; on failure
            // the last framework error is logged.
            if (presenter.startEditing(getContext())) {
                if (outerCallback != null) {
                    outerCallback.onLocalRecordStart();
                }
                isRecording = true;
                if(bottomBar != null){
                    bottomBar.setRecording(true);
                }
                recordView.setVisibility(View.VISIBLE);
                recordView.startRecord(null);
            } else {
                GLog.i(TAG, "record: " + HiErrorManager.getLastError());
                showToastById(R.string.ebg_video_start_record_fail);
            }
        }
    }

    /**
     * Opens the file manager module when one can be obtained; when none is available, nothing
     * happens.
     */
    private void openRecordFileManager(View v) {
        IFileManagerEntry fileManager = HiModuleManager.getInstance().getNewObjectWithInterface(IFileManagerEntry.class);
        if (fileManager != null) {
            fileManager.enterModule(getContext());
        }
    }

    /**
     * 单帧抓拍
     */
    private void capture() {
        // Capturing also needs the player status to equal 3.
        if (presenter.getPlayerStatus() != 3) {
            showToastById(R.string.ebg_video_not_playing2);
            return;
        }

        // A null file means the capture failed; the outer callback and a toast report it, and no
        // thumbnail is shown.
        HiMediaFile file = presenter.capture(mActivity);
        if (file == null) {
            if (outerCallback != null) {
                outerCallback.onCaptureFail();
            }
            showToastById(R.string.ebg_video_capture_fail);
            return;
        }
        GLog.i(TAG, "capture: " + file.getMediaFilePath());
        showCaptureThumbnail(file.getThumbnailFilePath(), this::openFileManager);
    }

    private void openFileManager(View v) {
        IFileManagerEntry fileManager = HiModuleManager.getInstance().getNewObjectWithInterface(IFileManagerEntry.class);
        if (fileManager != null) {
            fileManager.enterModule(mActivity);
        }
    }

    /**
     * Decodes the thumbnail and shows it with the path stored as the view's tag. Any pending hide
     * is removed and a new one is posted after 1500 ms, so each new capture restarts that delay.
     */
    private void showCaptureThumbnail(String path, View.OnClickListener listener) {
        captureView.setImageBitmap(BitmapFactory.decodeFile(path));
        captureView.setTag(path);
        captureView.setOnClickListener(v -> onCaptureThumbnailClick(listener, v));
        ArrowRotationHelper.show(captureView);
        baseFragmentHandler.removeCallbacks(hideCaptureRunnable);
        baseFragmentHandler.postDelayed(hideCaptureRunnable, 1500);
    }

    /**
     * The listener runs at most once per thumbnail, because the click handler is cleared right
     * after it runs.
     */
    private void onCaptureThumbnailClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        captureView.setOnClickListener(null);
    }

    /**
     * Clears the image, hides the thumbnail and drops its click action when the 1500 ms delay
     * ends.
     */
    private final Runnable hideCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            captureView.setImageBitmap(null);
            captureView.setVisibility(View.INVISIBLE);
            captureView.setOnClickListener(null);
        }
    };

    /**
     * 更新初始化时间起止time范围
     */
    private void initTimeRange() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if (cameraInfo != null && cameraInfo.getBeginTime() > 0 && cameraInfo.getEndTime() > 0) {
            startTime = cameraInfo.getBeginTime();
            endTime = cameraInfo.getEndTime();
            return;
        }
        if (cameraInfo != null && cameraInfo.getDayStart() > 0) {
            Calendar dayCal = Calendar.getInstance();
            dayCal.setTimeInMillis(cameraInfo.getDayStart());
            now.set(Calendar.YEAR, dayCal.get(Calendar.YEAR));
            now.set(Calendar.MONTH, dayCal.get(Calendar.MONTH));
            now.set(Calendar.DAY_OF_MONTH, dayCal.get(Calendar.DAY_OF_MONTH));
        }
        startTime = now.getTimeInMillis();
        endTime = startTime + 24 * 60 * 60 * 1000 - 1;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (outerCallback != null) {
            outerCallback.onScreenChange(newConfig.orientation);
        }
        // Resizes the video area: in landscape its height is the screen height minus the ruler
        // height, and in portrait it is the fixed window-height dimension.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        controlBar.setFullScreen(isLandscape);

        ViewGroup.LayoutParams params = videoArea.getLayoutParams();
        params.height = isLandscape ? getResources().getDisplayMetrics().heightPixels
                - timeRulerView.getHeight()
                : (int) getResources().getDimension(R.dimen.ebg_video_window_height);
        videoArea.setLayoutParams(params);

        textureView.requestLayout();

        // Landscape hides the ruler scale, the type tabs and the lower container and makes the
        // window full screen; portrait reverses this, but shows the tabs only if the config allows
        // them.
        if (isLandscape) {
            rulerScaleView.exitRulerMode();
            rulerScaleView.setVisibility(View.GONE);
            recordTypeTab.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            rulerScaleView.setVisibility(View.VISIBLE);
            if (uiConfig != null && uiConfig.showToolbar) {
                recordTypeTab.setVisibility(View.VISIBLE);
            }
            frameLayout.setVisibility(View.VISIBLE);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Closes an open landscape more panel when returning to portrait.
            if(landscapeMoreWindow.isShown()){
                showControls();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers are cancelled so ticks and hide tasks stop touching views after destruction.
        playbackTimer.cancel();
        hideTimer.cancel();
        if (outerCallback != null) {
            outerCallback.onDestroy();
        }
    }

    @Override
    public void setPresenter(PlaybackWindowContract.Presenter presenter) {

    }

    /**
     * The presenter can draw only while the texture view's surface is available.
     */
    @Override
    public boolean isActive() {
        return textureView.isAvailable();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    /**
     * Playback is tied to the surface lifetime: it starts once the surface exists and the camera
     * and time range are set, and it stops when the surface is destroyed.
     */
    private final TextureView.SurfaceTextureListener surfaceListener = new SimpleSurfaceTextureListener() {
        // surface创建
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
            isSurfaceReady = true;
            GLog.i(TAG, "onSurfaceTextureAvailable:" + cameraInfo);
            if (cameraInfo != null && startTime != null && endTime != null) {
                // isPlaying is set before the stream reports success.
                isPlaying = true;
                startPlayback(cameraInfo.getDayStart());
            }
        }

        // surface销毁
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            GLog.i(TAG, "onSurfaceTextureDestroyed: ");
            // Any recording is saved before the stream is stopped. Returning false leaves the
            // SurfaceTexture unreleased by TextureView, as its listener contract defines.
            if (isRecording) {
                toggleRecord();
            }
            presenter.stopPlay();
            if (outerCallback != null) {
                outerCallback.onPlaybackStop();
            }
            return false;
        }
    };

    /**
     * Runs on the Timer's background thread, so it posts the view changes to the fragment's
     * main-thread handler.
     */
    class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            baseFragmentHandler.post(this::hideControls);
        }

        private void hideControls() {
            titleView.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
        }
    }

    /**
     * On each tick while the player status equals 3, it hides the placeholder and moves
     * basePointTime to the player's time. When that time is not positive it instead adds 15 000
     * ms, so a base of T becomes T+15000, and the ruler and outer callback receive the new value.
     */
    class PlaybackTimer extends CountDownTimer {

        private final Calendar calendar = Calendar.getInstance();

        public PlaybackTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (presenter.getPlayerStatus() != 3) {
                return;
            }
            emptyView.setVisibility(View.GONE);
            long osdTime = presenter.getSystemTime();
            // The current player time and status are logged at each tick.
            GLog.i(TAG, "osdTime: " + timeFormat.format(new Date(osdTime)) + ",status:" + presenter.getPlayerStatus());
            if (osdTime <= 0) {
                basePointTime += 15 * 1000;
            } else {
                basePointTime = osdTime;
            }
            calendar.setTimeInMillis(basePointTime);
            if (outerCallback != null) {
                outerCallback.onBasePointTimeChange(basePointTime);
            }
            GLog.i(TAG, "onTick: " + calendar.getTime());
            timeRulerView.setTime(calendar);
            timeRulerView.invalidate();
        }

        @Override
        public void onFinish() {
            // Reaching the end of the 24-hour countdown only writes a log line; no playback state
            // changes.
            GLog.i(TAG, "playbackTimer.onFinish");
        }
    }
}
