package hik.business.ebg.video.ptz;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.ebg.video.R;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.widget.ArrowView;
import hik.business.ebg.video.widget.PTZView;
import hik.business.ebg.video.widget.ZoomView;

/**
 * 横屏云台面板：方向盘和变倍，盖在画面上；显示或隐藏时告知所在的播放窗口
 */
public class PTZHorizontal extends Fragment {
    protected ArrowView arrowView;
    protected CameraInfo cameraInfo;
    protected PTZController controller;

    /** The play window under the panel: told when the panel hides or shows. */
    public interface Callback {
        void onPTZHorizontalHiddenChange(boolean hidden);
    }

    public void setArrowView(ArrowView arrowView) {
        this.arrowView = arrowView;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setController(PTZController controller) {
        this.controller = controller;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0x66000000);
        PTZView ptzView = new PTZView(getContext(), null);
        ptzView.setOnDirectionChangeListener((now, last) -> onDirection(now));
        panel.addView(ptzView, new LinearLayout.LayoutParams(SizeUtils.dp2px(160), SizeUtils.dp2px(160)));
        ZoomView zoomView = new ZoomView(getContext(), null);
        zoomView.setZoomAction(new ZoomView.ZoomAction() {
            @Override
            public void onTouchZoomIn(boolean isStart) {
                zoom(true, isStart);
            }

            @Override
            public void onTouchZoomOut(boolean isStart) {
                zoom(false, isStart);
            }
        });
        panel.addView(zoomView);
        TextView closeView = new TextView(getContext());
        closeView.setText(R.string.ebg_video_close);
        closeView.setTextColor(0xFFFFFFFF);
        closeView.setPadding(32, 32, 32, 32);
        closeView.setOnClickListener(v -> close());
        panel.addView(closeView);
        return panel;
    }

    void onDirection(PTZView.Direction direction) {
        if (direction == PTZView.Direction.CENTER) {
            controller.stop();
            arrowView.reset();
        } else if (controller.move(direction)) {
            arrowView.show(direction);
        }
    }

    boolean zoom(boolean in, boolean start) {
        return controller.zoom(in, start);
    }

    /** Adds the panel into the container, hidden. */
    public void addAndHide(int containerId, FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(containerId, this).hide(this).commitNow();
    }

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().show(this).commitNow();
    }

    public void close() {
        if (isAdded() && !isHidden()) getParentFragmentManager().beginTransaction().hide(this).commitNow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && controller != null) {
            controller.stop();
            arrowView.reset();
        }
        for (ViewParent p = getView() == null ? null : getView().getParent(); p != null; p = p.getParent()) {
            if (p instanceof Callback) {
                ((Callback) p).onPTZHorizontalHiddenChange(hidden);
                break;
            }
        }
    }
}
