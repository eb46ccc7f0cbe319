package hik.business.ebg.video.ptz;

import android.widget.ViewAnimator;

import androidx.fragment.app.FragmentManager;

import hik.business.ebg.video.widget.PTZView;
import hik.business.ebg.video.widget.SelZoomView;

/**
 * 竖屏云台面板：放在画面下方的容器里；转动时画面中央显示方向箭头，变倍时显示放大或缩小
 */
public class PTZVertical extends PTZHorizontal {
    private SelZoomView selZoomView;
    private ViewAnimator viewAnimator;

    public void setSelZoomView(SelZoomView selZoomView) {
        this.selZoomView = selZoomView;
    }

    public void setViewAnimator(ViewAnimator viewAnimator) {
        this.viewAnimator = viewAnimator;
    }

    @Override
    void onDirection(PTZView.Direction direction) {
        viewAnimator.setDisplayedChild(viewAnimator.indexOfChild(arrowView));
        super.onDirection(direction);
    }

    @Override
    boolean zoom(boolean in, boolean start) {
        boolean sent = super.zoom(in, start);
        viewAnimator.setDisplayedChild(viewAnimator.indexOfChild(selZoomView));
        selZoomView.show(sent && start ? in : null);
        return sent;
    }

    public void show(FragmentManager fragmentManager, int containerId) {
        fragmentManager.beginTransaction().replace(containerId, this).commitNow();
    }

    @Override
    public void close() {
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitNow();
    }
}
