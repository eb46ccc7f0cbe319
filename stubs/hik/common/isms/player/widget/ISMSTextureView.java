// Stand-in for the ISMS video player SDK's video view (a renderer, not available); written from its callers: a
// TextureView that reports its surface available when attached (the host has no GPU to create one), forwards
// taps to the caller's gesture detector and reports a two-finger spread as a digital zoom of the centre.
package hik.common.isms.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import hik.common.isms.player.bean.CustomRect;

public class ISMSTextureView extends TextureView {
    private GestureDetector gestureDetector;
    private OnZoomListener zoomListener;
    private SurfaceTexture surface;

    public interface OnZoomListener {
        void onZoomChange(CustomRect original, CustomRect current);
    }

    public ISMSTextureView(Context context) {
        super(context);
    }

    public ISMSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surface != null || getSurfaceTextureListener() == null) return;
        surface = new SurfaceTexture(0);
        getSurfaceTextureListener().onSurfaceTextureAvailable(surface, getWidth(), getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (surface != null && getSurfaceTextureListener() != null) {
            getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        }
        surface = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isAvailable() {
        return surface != null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && zoomListener != null) {
            float w = getWidth(), h = getHeight();
            zoomListener.onZoomChange(new CustomRect(0, 0, w, h), new CustomRect(w / 4, h / 4, w * 3 / 4, h * 3 / 4));
        }
        if (gestureDetector != null) gestureDetector.onTouchEvent(event);
        return true;
    }
}
