/*
 * Hosts a camera preview that opens the camera when its surface appears and, 1500 ms later, hands
 * the latest preview frame to the AutoDetectListener. Surface callbacks drive the life cycle.
 * surfaceCreated opens the camera on a new thread, cameraHasOpened starts the preview and reveals
 * the tip and back views, and surfaceDestroyed stops the camera and cancels the pending capture.
 * Taps request focus through CameraStateMachine, and two-finger pinches become zoom calls. The
 * CameraInterface singleton holds the camera, the error listener and the last frame, and this view
 * drives it through calls.
 */
package hik.business.ebg.fcphone.views.camera;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import hik.business.ebg.fcphone.R;
import hik.business.ebg.fcphone.views.camera.listener.AutoDetectListener;
import hik.business.ebg.fcphone.views.camera.listener.CameraViewListener;
import hik.business.ebg.fcphone.views.camera.listener.ErrorListener;
import hik.business.ebg.fcphone.views.camera.listener.ReturnListener;

import unnamed.CameraStateMachine;
import com.blankj.utilcode.util.ScreenUtils;

public class AutoDetectView extends FrameLayout implements SurfaceHolder.Callback,
        View.OnClickListener,
        CameraInterface.CameraOpenOverCallback,
        CameraViewListener {
    private CameraStateMachine cameraController;

    private VideoView previewView;

    private AutoDetectListener autoDetectListener;

    private ReturnListener returnListener;

    private FocusView focusView;

    private TextView tipView;

    private TextView errorTipView;

    private ImageView backButton;
    // 屏幕高宽比
    private float screenRatio = 0;

    /**
     * Change in pinch distance, in pixels, needed before a zoom is applied. It is set to a
     * sixteenth of the screen density in dpi, so 480 dpi gives 30.
     */
    private int zoomStep = 0;

    /**
     * When true, the next two-finger move records a new baseline in lastPinchDistance instead of
     * measuring from the old one.
     */
    private boolean pinchReady = true;

    private float lastPinchDistance = 0.0F;

    /**
     * Holds the single pending auto-capture. Each scheduling replaces it after clearing the old
     * one, so at most one capture is queued.
     */
    private Handler hideHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed. Read and written on the main thread only.
     */
    private boolean surfaceReady = false;

    /**
     * Bound to the looper of the constructing thread. It is used to post view changes from the
     * camera callback and the opener thread.
     */
    final Handler handler = new Handler();

    public AutoDetectView(Context context) {
        this(context, null);
    }

    public AutoDetectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoDetectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCamera();
        initViews();
    }

    private void initCamera() {
        float density = ScreenUtils.getScreenDensityDpi();
        zoomStep = (int) (density / 16.0F);
        cameraController = new CameraStateMachine(getContext(), this);
    }

    private void initViews() {
        setWillNotDraw(false);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.ebg_fcphone_auto_detect_view, this);
        this.previewView = view.findViewById(R.id.video_preview);
        this.backButton = view.findViewById(R.id.image_back);
        this.focusView = view.findViewById(R.id.fouce_view);
        this.tipView = view.findViewById(R.id.tv_tip);
        this.errorTipView = view.findViewById(R.id.tv_error_tip);
        previewView.getHolder().addCallback(this);
        this.backButton.setOnClickListener(this);
    }

    public void setErrorTip(String tip) {
        this.errorTipView.setText(tip);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_switch) {
            cancelAutoCapture();
            // A pending capture is cancelled before switching cameras and rescheduled afterwards,
            // so the frame handed on is taken after the switch.
            cameraController.swtich(previewView.getHolder(), screenRatio);
            scheduleAutoCapture();
        } else if (id == R.id.image_back) {
            if (returnListener != null) {
                returnListener.onReturn();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float heightPixels = (float) dm.heightPixels;
        float widthPixels = (float) dm.widthPixels;
        if (screenRatio == 0) {
            screenRatio = heightPixels / widthPixels;
        }
    }

    @Override
    public void cameraHasOpened(boolean opened) {
        // Called from the opener thread. The preview starts here, while view changes are posted to
        // the handler and skipped when the camera did not open.
        CameraInterface.getInstance().doStartPreview(previewView.getHolder(), screenRatio);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!opened) {
                    return;
                }
                tipView.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
            }

        });
    }

    public void startPreview() {
        // Type 4 sets the preview to match its parent (-1 is MATCH_PARENT) before the camera
        // starts.
        resetState(4);
        cameraController.start(previewView.getHolder(), screenRatio);
    }

    public void resetToIdle() {
        resetState(1);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Opening runs on its own thread. surfaceReady lets the later post tell whether the
        // surface was destroyed in the meantime.
        new Thread(this::openCamera).start();
    }

    private void openCamera() {
        CameraInterface.getInstance().doOpenCamera(this, 0);
        // A nonzero result id reveals the tip and back views, the same views cameraHasOpened
        // shows.
        CameraInterface.getInstance().setOpenResultListener(id -> showTips(id));
        // Scheduled on the main thread, and only while the surface still exists.
        handler.post(() -> {
            if (surfaceReady) {
                scheduleAutoCapture();
            }
        });
    }

    private void showTips(int id) {
        if (id == 0) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraInterface.getInstance().onSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared first, so an opener post still queued will not schedule a capture
        // after the camera stops.
        surfaceReady = false;
        CameraInterface.getInstance().stopCamera();
        cancelAutoCapture();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Always returns true, so this view consumes the touch events it receives.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    focusAt(event.getX(), event.getY());
                }
                if (event.getPointerCount() == 2) {
                }
                break;
            case MotionEvent.ACTION_UP:
                pinchReady = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    pinchReady = true;
                }
                if (event.getPointerCount() == 2) {
                    float pinchX1 = event.getX(0);
                    float pinchY1 = event.getY(0);
                    float pinchX2 = event.getX(1);
                    float pinchY2 = event.getY(1);
                    float pinchDistance = (float) Math.sqrt(Math.pow(pinchX1 - pinchX2, 2)
                            + Math.pow(pinchY1 - pinchY2, 2));
                    if (pinchReady) {
                        lastPinchDistance = pinchDistance;
                        pinchReady = false;
                    }
                    // Example: with zoomStep 30, a baseline of 200 px and a current distance of
                    // 245 px, i is 45 and t is 1. zoom is then called with 45 and pinchReady
                    // resets the baseline. At 220 px, t is 0 and nothing happens. A shrinking
                    // pinch passes a negative value.
                    int i = (int) (pinchDistance - lastPinchDistance);
                    int t = i / zoomStep;
                    if (t != 0) {
                        pinchReady = true;
                        cameraController.zoom(pinchDistance - lastPinchDistance);
                    }
                }
                break;
        }
        return true;
    }

    private void focusAt(float x, float y) {
        // hideFocus is handed to the controller as the callback that hides the focus view.
        cameraController.focus(x, y, this::hideFocus);
    }

    private void hideFocus() {
        this.focusView.setVisibility(INVISIBLE);
    }

    public void setTakeListener(AutoDetectListener detectListener) {
        this.autoDetectListener = detectListener;
    }

    @Override
    public void showPicture(byte[] data, boolean isVertical) {
    }

    @Override
    public void resetState(int type) {
        // Only type 4 changes anything; type 1 and any other value leave the view as it is.
        switch (type) {
            case 1:
                break;
            case 4: {
                this.previewView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                break;
            }
        }
    }

    public void setErrorListener(ErrorListener errorListener) {
        CameraInterface.getInstance().setErrorListener(errorListener);
    }

    @Override
    public void confirmState(int type) {
    }

    @Override
    public boolean handlerFocus(float x, float y) {
        this.focusView.setVisibility(INVISIBLE);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The preview's listeners are removed and its reference dropped when the view leaves the
        // window.
        if (this.previewView != null) {
            this.previewView.stopPlayback();
            this.previewView.setOnCompletionListener(null);
            this.previewView.setOnPreparedListener(null);
            this.previewView = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Any earlier pending capture is removed before a new one is posted 1500 ms ahead on the main
     * looper.
     */
    public void scheduleAutoCapture() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
        hideHandler = new Handler(Looper.getMainLooper());
        hideHandler.postDelayed(() -> autoCapture(), 1500);
    }

    private void autoCapture() {
        // The frame is delivered only when the context is an Activity that is not finishing and a
        // listener is set; otherwise the capture is silently dropped.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                if (autoDetectListener != null) {
                    autoDetectListener.autocaptureSuccess(CameraInterface.getInstance().getLastFrame());
                }
            }
        }
    }

    private void cancelAutoCapture() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    public void setReturnListener(ReturnListener returnListener) {
        this.returnListener = returnListener;
    }
}
