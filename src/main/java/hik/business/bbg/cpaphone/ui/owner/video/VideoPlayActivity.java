package hik.business.bbg.cpaphone.ui.owner.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.realplay.BuiRealplayWindow;
import hik.business.ebg.video.realplay.RealplayFragment;
import hik.business.ebg.video.realplay.RealplaySettings;
import hik.business.ebg.video.widget.RealPlayBottomBar;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;

import java.lang.reflect.Field;
import java.util.HashMap;

import unnamed.HiAccountUtils;
import unnamed.RealplayOuterCallback;

public class VideoPlayActivity extends BaseActivity implements PlayerDelegate {
    private RealplayFragment realplayFragment;
    private CameraFragment cameraFragment;
    private String userIndexCode;
    private boolean firstStart = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Play as "admin"; the original user is restored in onDestroy
        HiAccount account = HiAccountUtils.getAccount();
        if (account != null) {
            userIndexCode = account.getUserIndexCode();
            account.setUserIndexCode("admin");
            account.setAccountName("admin");
            HiCoreServerClient.getInstance().setAccountInfo(account);
        }

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            realplayFragment = new RealplayFragment();
            realplayFragment.setReadyCallback(this::initPlayer);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, realplayFragment, RealplayFragment.class.getName())
                    .commitNow();
        }
    }

    private void initPlayer() {
        if (cameraFragment == null) {
            cameraFragment = CameraFragment.newInstance(true);
        }
        Intent intent = getIntent();
        CameraInfo cameraInfo = intent.getParcelableExtra("extra_camera");
        realplayFragment.addContentFragment(cameraFragment);
        realplayFragment.applySettings(createSettings());
        if (cameraInfo != null) {
            cameraFragment.setSelectedCamera(cameraInfo);
            play(cameraInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        RealPlayBottomBar bottomBar = realplayFragment.getBottomBar();
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        View fragmentView = realplayFragment.getView();
        if (firstStart && fragmentView != null && realplayFragment.isAdded()) {
            firstStart = false;
            ConstraintLayout layout = fragmentView.findViewById(R.id.ctrl_bar_realplay);
            layout.findViewById(R.id.btn_quality).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.iv_sound).setVisibility(View.INVISIBLE);

            ImageView capture = new ImageView(this);
            capture.setImageResource(R.mipmap.bbg_pephone_video_capture_side);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    SizeUtils.dp2px(32),
                    SizeUtils.dp2px(32)
            );
            params.rightMargin = SizeUtils.dp2px(8);
            params.rightToLeft = R.id.chb_full_screen;
            params.topToTop = R.id.ctrl_bar_realplay;
            params.bottomToBottom = R.id.ctrl_bar_realplay;
            layout.addView(capture, params);
            capture.setOnClickListener(this::onCaptureClick);
        }
    }

    private void onCaptureClick(View view) {
        try {
            // The play window is not exposed by RealplayFragment, so find it by reflection
            BuiRealplayWindow window = null;
            Field[] fields = RealplayFragment.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (BuiRealplayWindow.class.isAssignableFrom(type)) {
                    window = (BuiRealplayWindow) field.get(realplayFragment);
                    break;
                }
            }
            if (window != null) {
                window.capture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiAccount account = HiAccountUtils.getAccount();
        if (account != null && userIndexCode != null) {
            account.setUserIndexCode(userIndexCode);
            account.setAccountName(userIndexCode);
            HiCoreServerClient.getInstance().setAccountInfo(account);
        }
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (realplayFragment.getSideMenuBar() != null) {
            realplayFragment.getSideMenuBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void play(@NonNull CameraInfo cameraInfo) {
        realplayFragment.setCameraInfo(cameraInfo);
    }

    @NonNull
    private RealplaySettings createSettings() {
        RealplaySettings settings = new RealplaySettings();
        settings.soundEnabled = false;
        settings.highStreamIndexes = new int[0];
        settings.menuAdapter = new RealplayOuterCallback() {
            @Override
            public void onPlaySuccessCapture(HashMap<String, String> hashMap) {
                super.onPlaySuccessCapture(hashMap);
                Log.d("VideoPlayActivity", "onPlaySuccessCapture: hashMap = " + hashMap);
            }
        };
        return settings;
    }
}
