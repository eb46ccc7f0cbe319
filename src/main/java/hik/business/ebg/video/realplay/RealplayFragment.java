/*
 * Hosts a BuiRealplayWindow inside a fragment. initView binds the window to the activity, the
 * child fragment manager, the bottom bar and the PTZ container, then calls readyCallback. The
 * lifecycle callbacks pause, resume and destroy playback through the window.
 */
package hik.business.ebg.video.realplay;

import android.view.View;

import androidx.fragment.app.Fragment;

import hik.business.ebg.video.OnFragmentReadyCallback;
import hik.business.ebg.video.R;
import hik.business.ebg.video.VideoBaseFragment;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.widget.RealPlayBottomBar;

public class RealplayFragment extends VideoBaseFragment {

    private BuiRealplayWindow realplayWindow;
    private OnFragmentReadyCallback readyCallback;

    @Override
    public int getLayoutRes() {
        return R.layout.ebg_video_realplay_fragment;
    }

    @Override
    public void initView(View view) {
        RealPlayBottomBar bottomBar = view.findViewById(R.id.realplay_bottom_bar);
        realplayWindow = view.findViewById(R.id.window);
        realplayWindow
                .bind(getActivity())
                .setFragmentManager(getChildFragmentManager())
                .setBottomBar(bottomBar)
                .setContainerId(R.id.ptzContainer);
        // The callback fires only if it was set before initView runs. Callers should wait for
        // onReady before calling setCameraInfo or applySettings, because both use realplayWindow,
        // which is null until this point.
        if (null != readyCallback) {
            readyCallback.onReady();
        }
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        // Throws NullPointerException if initView has not run yet.
        realplayWindow.updateCameraInfo(cameraInfo);
    }

    public void applySettings(RealplaySettings settings) {
        realplayWindow.setRealplaySettings(settings);
    }

    public void setReadyCallback(OnFragmentReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    public void addContentFragment(Fragment fragment) {
        // A null fragment, or a fragment not yet attached to a manager, is ignored without error.
        if (null != fragment && null != getFragmentManager()) {
            // Uses the manager that holds this fragment, not the child manager that was given to
            // the window, so the container id is looked up through that outer manager.
            getFragmentManager().beginTransaction().add(R.id.realplayContentFrame, fragment).commit();
        }
    }

    public RealPlayBottomBar getBottomBar() {
        return realplayWindow.getBottomBar();
    }

    public View getSideMenuBar() {
        return realplayWindow.getSideMenubar();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused after the base class's onPause and resumed after the base class's
        // onResume.
        realplayWindow.pauseRealplay();
    }

    @Override
    public void onResume() {
        super.onResume();
        realplayWindow.resumeRealplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realplayWindow.destroyRealplay();
    }
}
