/*
 * Hosts a live-view page and a playback page in a NoScrollViewPager and lets subclasses tailor
 * both. onCreate checks the shared VideoAppDelegate.CTGT_VALIDE flag, inflates the layout, reads
 * the camera from the Intent and builds the two fragments. Each fragment later fires its ready
 * callback, which pulls the extra fragment and settings from the abstract hooks and, only if its
 * page is the initial one, hands it the Intent camera. showRealplay and showPlayback switch pages
 * afterwards and pass a new camera straight to the matching fragment.
 */
package hik.business.ebg.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hik.business.bbg.hipublic.base.fragment.BaseFragmentAdapter;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.business.ebg.video.playback.PlaybackFragment;
import hik.business.ebg.video.realplay.RealplayFragment;
import hik.business.ebg.video.realplay.RealplaySettings;
import hik.business.ebg.video.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.PlaybackConfig;

/**
 * EBG视频应用的抽象Activity, 负责把实况和回放两个Fragment组织在一起, 对于宿主业务(应用)的差异化需求, 提供自定义配置
 * 的方法, 由子类实现.
 */
public abstract class AbstractEBGVideoActivity extends AppCompatActivity {

    /**
     * Read from the "KEY_CAMERAINFO" Intent extra and may be null; it may also already be a
     * PlaybackCameraInfo, which the playback sync passes on unchanged.
     */
    protected CameraInfo cameraInfo; // 传入当前的监控点信息
    protected NoScrollViewPager viewPager; // fragment容器
    protected RealplayFragment realplayFragment; // 实况的容器fragment
    protected PlaybackFragment playbackFragment; // 回放的容器fragment

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // When the flag is false the activity shows a message and finishes before any view or
        // fragment is created, so viewPager and both fragment fields stay null.
        if (!VideoAppDelegate.CTGT_VALIDE) {
            Toast.makeText(this, getString(R.string.ebg_video_identity_info_overtime), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(getLayoutResId());
        // Runs after setContentView, so subclass overrides can already find views in the inflated
        // layout.
        setupViews();
        // 获取传入
        cameraInfo = getIntent().getParcelableExtra("KEY_CAMERAINFO");
        viewPager = findViewById(R.id.viewPager);

        // Insertion order fixes the page indices: realplay is page 0 and playback is page 1, which
        // getInitialPage, showRealplay and showPlayback all rely on.
        List<Fragment> fragments = new ArrayList<>(2);

        realplayFragment = new RealplayFragment();
        // Subclass configuration is applied from this callback rather than here, so it happens
        // only once the fragment reports it is ready.
        realplayFragment.setReadyCallback(() -> syncRealplayFragment()); // 初始化后监听回调
        playbackFragment = new PlaybackFragment();
        playbackFragment.setReadyCallback(() -> syncPlaybackFragment()); // 初始化后监听回调

        fragments.add(realplayFragment);
        fragments.add(playbackFragment);

        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getInitialPage());
    }

    /**
     * 本方法会在RealplayFragment准备就绪时调用, 内部继续调用抽象方法应用差异化设置, 并
     * 通过需要做自身的传入参数处理
     */
    private void syncRealplayFragment() {
        // 根据不同业务定义Realplay的Fragment
        Fragment extraFragment = getRealplayExtraFragment();
        if (extraFragment != null) {
            realplayFragment.addContentFragment(extraFragment);
        }
        realplayFragment.applySettings(getRealplaySettings());

        // Only the page shown first receives the Intent camera; the other page gets a camera only
        // through showRealplay or showPlayback.
        if (getInitialPage() == 0 && cameraInfo != null) {
            realplayFragment.setCameraInfo(cameraInfo);
        }
    }

    /**
     * 本方法会在PlaybackFragment准备就绪时调用, 内部继续调用抽象方法应用差异化设置, 并
     * 需要做自身的传入参数处理等
     */
    private void syncPlaybackFragment() {
        Fragment extraFragment;
        extraFragment = getPlaybackExtraFragment();
        if (extraFragment != null) {
            playbackFragment.addFragment(extraFragment);
        }
        playbackFragment.setUiConfig(getPlaybackMenu());

        // Same rule for playback: only an initial playback page takes the Intent camera, and a
        // PlaybackCameraInfo is passed on unchanged.
        if (getInitialPage() == 1 && cameraInfo != null) {
            // 没有默认播放时间的则使用今天0点作为播放时间
            if (cameraInfo instanceof PlaybackCameraInfo) {
                playbackFragment.setCameraInfo((PlaybackCameraInfo)cameraInfo);
            } else {
                // A plain CameraInfo is copied into a PlaybackCameraInfo with type "1" and a day
                // start at local midnight, so a call at 15:42:10.500 yields the milliseconds of
                // 00:00:00.000 on the same day.
                PlaybackCameraInfo info = new PlaybackCameraInfo();
                info.copyFrom(cameraInfo);
                info.setPlaybackType("1");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY,0);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                calendar.set(Calendar.MILLISECOND,0);
                info.setDayStart(calendar.getTimeInMillis());
                playbackFragment.setCameraInfo(info);
            }
        }
    }

    /**
     * 子类可重写, 提供自定义布局
     */
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.ebg_video_play_activity;
    }

    /**
     * 子类可重写, 定义更多视图和处理方法等
     */
    protected void setupViews() {

    }

    @Override
    public void onBackPressed() {
        // In landscape a back press only forces portrait; a second press in portrait performs the
        // normal back action, and the requested orientation stays portrait from then on.
        Configuration mConfiguration = getResources().getConfiguration();
        int orientation = mConfiguration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 切换到回放界面 (内部方法, 也提供public方法给子类调用
     */
    public void showPlayback(PlaybackCameraInfo info) {
        // The page is switched before the camera is passed on, and the null check skips the
        // hand-off when the fragment field is unset.
        viewPager.setCurrentItem(1);
        if (playbackFragment != null) {
            playbackFragment.setCameraInfo(info);
        }
    }

    /**
     * 切换到实况界面 (内部方法, 也提供public方法给子类调用
     */
    public void showRealplay(CameraInfo info) {
        viewPager.setCurrentItem(0);
        if (realplayFragment != null) {
            realplayFragment.setCameraInfo(info);
        }
    }

    /**
     *  取ViewPager的初始化页索引
     */
    protected abstract int getInitialPage();

    /**
     *  取实况Fragment的扩展Fragment内容
     * @return 返回null则不添加额外的Fragment到实况Fragment中
     */
    protected abstract Fragment getRealplayExtraFragment();

    /**
     *  取回放Fragment的扩展Fragment内容
     * @return 返回null则不添加额外的Fragment到回放Fragment中
     */
    protected abstract Fragment getPlaybackExtraFragment();

    /**
     *  取实况Fragment的差异化配置
     */
    protected abstract RealplaySettings getRealplaySettings();

    /**
     *  取回放Fragment的差异化配置
     */
    protected abstract PlaybackConfig getPlaybackMenu();
}
