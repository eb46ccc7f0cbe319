/*
 * A camera screen built on a FrameLayout: it inflates a preview surface, a capture bar, a focus
 * indicator and buttons for flash, camera switch and back, then routes their input to a
 * CameraStateMachine and the shared CameraInterface. When the preview surface is created, the
 * camera is opened on a worker thread, and cameraHasOpened starts the preview and posts the flash
 * button update to the main thread. Pressing capture shows a loading dialog and asks the state
 * machine to capture. showPicture stores the bytes and confirms after a short delay, and
 * confirmState hands the stored bytes to the take listener. Taps focus and two-finger moves zoom,
 * with flashMode kept in step with the menu labels and the controller.
 */
package hik.business.ebg.fcphone.views.camera;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import hik.business.ebg.fcphone.R;
import hik.business.ebg.fcphone.views.camera.listener.CameraViewListener;
import hik.business.ebg.fcphone.views.camera.listener.ErrorListener;
import hik.business.ebg.fcphone.views.camera.listener.ReturnListener;
import hik.business.ebg.fcphone.views.camera.listener.TakeListener;

import unnamed.CameraStateMachine;
import com.blankj.utilcode.util.ScreenUtils;
import unnamed.FaceConfig;
import unnamed.LoadingDialogHelper;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener,
        CameraInterface.CameraOpenOverCallback, CameraViewListener {


    private VideoView previewView;

    private ImageView flashButton;
    private ImageView switchButton;
    private ImageView backButton;

    private CaptureLayout captureLayout;
    private FocusView focusView;

    private LinearLayout lightingLayout;
    private TextView tipText;

    private TextView closeFlashText;
    private TextView openFlashText;
    private TextView autoFlashText;



    /**
     * Height divided by width of the display, set on the first measure and then kept; it stays 0
     * until that first onMeasure runs.
     */
    private float screenRatio = 0f;
    private TakeListener takeListener;
    private ReturnListener returnListener;
    // 闪光灯模式：33 自动，34 打开，35 关闭
    private int flashMode = 33;
    /**
     * Number of pixels the pinch distance must change before one zoom call is sent; it is set from
     * the screen width.
     */
    private int zoomStep = 0;
    /**
     * Bytes of the last capture, kept until confirmState passes them on.
     */
    private byte[] pictureData;
    /**
     * Finger distance used as the zoom baseline; it is reset whenever readyToZoom is true.
     */
    private float lastDistance;
    private boolean readyToZoom = true;
    /**
     * Bound to the looper of the thread that builds the view, so cameraHasOpened can update
     * buttons from whatever thread calls it.
     */
    final Handler mainHandler = new Handler();

    private CameraStateMachine cameraController;


    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initParams must run first, because initView ends with updateFlashMode, which calls into
        // cameraController.
        initParams();
        initView();
    }

    private void initParams() {
        // Example: a 1080-pixel-wide screen gives 1080 / 16 = 67.5, truncated to 67 pixels per
        // zoom step.
        this.zoomStep = (int) (ScreenUtils.getScreenWidth() / 16f);
        cameraController = new CameraStateMachine(getContext(), this);
    }

    private void initView() {
        setWillNotDraw(false);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ebg_fcphone_camera_view, this);
        previewView = root.findViewById(R.id.video_preview);
        backButton = root.findViewById(R.id.image_back);
        switchButton = root.findViewById(R.id.image_switch);
        flashButton = root.findViewById(R.id.image_flash);
        captureLayout = root.findViewById(R.id.capture_layout);
        focusView = root.findViewById(R.id.fouce_view);
        lightingLayout = root.findViewById(R.id.ll_lighting);
        closeFlashText = root.findViewById(R.id.tv_close);
        openFlashText = root.findViewById(R.id.tv_open);
        autoFlashText = root.findViewById(R.id.tv_auto);
        tipText = root.findViewById(R.id.tv_tip);
        previewView.getHolder().addCallback(this);

        switchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        autoFlashText.setOnClickListener(this);
        openFlashText.setOnClickListener(this);
        closeFlashText.setOnClickListener(this);
        captureLayout.setCaptureListener(
                () -> takePicture()
        );
        // Applies the default auto mode to both the icon and the controller before any user
        // choice.
        updateFlashMode();
    }

    private void takePicture() {
        LoadingDialogHelper.getInstance().show(getContext(), getContext().getString(R.string.ebg_fcphone_string_please_wait));
        //拍摄过程中，拍摄按钮不可点击
        captureLayout.setClickable(false);
        focusView.setVisibility(View.INVISIBLE);
        cameraController.capture();
    }

    /**
     * True hides the flash menu and shows the tip, back and switch buttons. False opens the menu
     * and hides the tip and back button. The switch button is visible in both cases.
     */
    private void setCaptureControlsVisible(boolean showOnlyCaptureButton) {
        if (showOnlyCaptureButton) {
            lightingLayout.setVisibility(View.INVISIBLE);
            tipText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
        } else {
            lightingLayout.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_switch) {
            cameraController.swtich(previewView.getHolder(), screenRatio);
        } else if (id == R.id.image_back) {
            if (returnListener != null) {
                returnListener.onReturn();
            }
        } else if (id == R.id.image_flash) {
            // Acts as a toggle: a click while the flash menu is open closes it, and any other
            // click opens it.
            if (lightingLayout.getVisibility() == VISIBLE) {
                setCaptureControlsVisible(true);
            } else {
                setCaptureControlsVisible(false);
            }

        } else if (id == R.id.tv_auto) {
            // Each choice stores the mode, closes the menu, and then re-applies the icon, label
            // colours and controller setting.
            flashMode = 33;
            setCaptureControlsVisible(true);
            updateFlashMode();
        } else if (id == R.id.tv_open) {
            flashMode = 34;
            setCaptureControlsVisible(true);
            updateFlashMode();
        } else if (id == R.id.tv_close) {
            flashMode = 35;
            setCaptureControlsVisible(true);
            updateFlashMode();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float screenHeight = dm.heightPixels;
        float screenWidth = dm.widthPixels;
        if (screenRatio == 0f) {
            //全面屏下，屏幕高度除以宽度
            screenRatio = screenHeight / screenWidth;
        }
    }


    @Override
    public void cameraHasOpened(boolean isSupportFlash) {
        // Runs on the thread that calls back, and only the view changes are posted to mainHandler.
        CameraInterface.getInstance().doStartPreview(previewView.getHolder(), screenRatio);
        mainHandler.post(() -> {
            updateFlashButtonVisible(isSupportFlash);
        });
    }


    /**
     * 更新闪光灯按钮
     */
    private void updateFlashButtonVisible(boolean isSupportFlash) {
        // When sampleSize is 1 and flash is not supported, the button is hidden and the same
        // controls as a closed flash menu are shown; for any other sampleSize the button is always
        // visible.
        if (FaceConfig.getInstance().sampleSize == 1) {
            if (isSupportFlash) {
                flashButton.setVisibility(View.VISIBLE);
            } else {
                flashButton.setVisibility(View.GONE);
                lightingLayout.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        } else {
            flashButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 开始预览
     */
    public void startPreview() {
        // Type 4 stretches the preview to fill this layout and resets the capture button.
        // screenRatio is 0 here if no measure has happened yet.
        resetState(4);
        CameraInterface.getInstance().setSwitchView(switchButton, flashButton);
        cameraController.start(previewView.getHolder(), screenRatio);
    }

    public void resetToPreview() {
        resetState(1);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening the camera is moved off the UI thread, and the camera then reports back through
        // cameraHasOpened on this view.
        new Thread(() -> {
            CameraInterface.getInstance().doOpenCamera(this, 1);
            CameraInterface.getInstance().addFlashModeChangeListener(mode -> {
                // Mode 0 shows the flash button and re-sends the current flashMode; any other mode
                // hides it and shows the closed-menu controls.
                if (mode == 0) {
                    flashButton.setVisibility(View.VISIBLE);
                    updateFlashMode();
                } else {
                    flashButton.setVisibility(View.GONE);
                    lightingLayout.setVisibility(View.INVISIBLE);
                    tipText.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
            });
        }).start();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraInterface.getInstance().handleSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraInterface.getInstance().doDestroyCamera();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-pointer down and up events fall to the default
        // case. The method returns true, so this view keeps every touch sequence.
        switch (event.getAction()) {
            //单指触摸聚焦
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    focusAt(event.getX(), event.getY());
                }
                break;
            //两指移动时缩放
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // A single finger moving clears the baseline, so the next two-finger move
                    // starts a new measurement.
                    readyToZoom = true;
                }
                if (event.getPointerCount() == 2) {
                    float x0 = event.getX(0);
                    float y0 = event.getY(0);
                    float x1 = event.getX(1);
                    float y1 = event.getY(1);
                    float distance = (float) Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
                    if (readyToZoom) {
                        lastDistance = distance;
                        readyToZoom = false;
                    }
                    float distanceChange = distance - lastDistance;
                    // The cast applies to distanceChange, then integer division follows. With
                    // zoomStep 67, a change of 70 gives 1 and zooms, while a change of -50 gives 0
                    // and is ignored.
                    int changeMagnitude = (int) distanceChange / zoomStep;
                    if (changeMagnitude != 0) {
                        // After each zoom the baseline is re-armed, so the next move measures from
                        // the new distance and zooms in steps rather than by the full change.
                        readyToZoom = true;
                        cameraController.zoom(distance - lastDistance);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                readyToZoom = true;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 聚焦
     */
    private void focusAt(float x, float y) {
        // The callback hides the focus indicator once the controller reports back.
        cameraController.focus(x, y, () -> hideFocusView());
    }

    private void hideFocusView() {
        focusView.setVisibility(View.INVISIBLE);
    }

    public void setTakeListener(TakeListener takeListener) {
        this.takeListener = takeListener;
    }


    /**
     * The listener goes to the shared CameraInterface, not to this view.
     */
    public void setErrorListener(ErrorListener errorLisenter) {
        CameraInterface.getInstance().setErrorListener(errorLisenter);
    }


    @Override
    public void resetState(int type) {
        // Type 1 only resets the capture button, type 4 also resizes the preview, and other types
        // only reset the button.
        switch (type) {
            case 1:
                break;
            case 4:
                previewView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }
        captureLayout.resetCaptureButton();
    }

    @Override
    public void confirmState(int type) {
        setCaptureControlsVisible(true);
        // Only type 1 delivers the picture, and the bytes may be null if showPicture has not run.
        if (1 == type) {
            if (this.takeListener != null) {
                this.takeListener.captureSuccess(pictureData);
            }

        }
        captureLayout.resetCaptureButton();
    }


    @Override
    public void showPicture(byte[] bytes, boolean isVertical) {
        //拍照完数据流返回
        pictureData = bytes;

        CameraView view = this;
        // The new Handler binds to the looper of the calling thread, and confirmation runs 100 ms
        // later, with no user review step.
        new Handler().postDelayed(() -> {
            view.confirmPicture();
        }, 100);

    }

    //自动执行确认
    private void confirmPicture() {
        cameraController.confirm();
    }


    @Override
    public boolean handlerFocus(float x, float y) {
        // Returns false in two cases: when the flash menu is open, which is closed instead, and
        // when the touch is below the top edge of the capture bar.
        if (lightingLayout.getVisibility() == VISIBLE) {
            setCaptureControlsVisible(true);
            return false;
        }
        if (y > captureLayout.getTop()) {
            return false;
        }
        focusView.setVisibility(View.INVISIBLE);
        return true;

    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != previewView) {
            previewView.stopPlayback();
            previewView.setOnCompletionListener(null);
            previewView.setOnPreparedListener(null);
            // After detach this view no longer holds the preview, and its listeners are cleared.
            previewView = null;
        }
        super.onDetachedFromWindow();
    }

    private void updateFlashMode() {
        // All labels are reset to white first, so exactly one is highlighted for 33, 34 or 35.
        openFlashText.setTextColor(Color.WHITE);
        closeFlashText.setTextColor(Color.WHITE);
        autoFlashText.setTextColor(Color.WHITE);
        // Any other value leaves every label white and sends no flash mode to the controller.
        switch (flashMode) {
            case 33: {
                flashButton.setImageResource(R.mipmap.ebg_fcphone_flash_auto);
                // The Camera.Parameters string is passed through to the state machine.
                cameraController.flash(Camera.Parameters.FLASH_MODE_AUTO);

                autoFlashText.setTextColor(ContextCompat.getColor(getContext(), R.color.ebg_fcphone_color_blue_enable));
                break;
            }
            case 34: {
                flashButton.setImageResource(R.mipmap.ebg_fcphone_flash_on);
                cameraController.flash(Camera.Parameters.FLASH_MODE_ON);

                openFlashText.setTextColor(ContextCompat.getColor(getContext(), R.color.ebg_fcphone_color_blue_enable));
                break;
            }
            case 35: {
                flashButton.setImageResource(R.mipmap.ebg_fcphone_flash_off);
                cameraController.flash(Camera.Parameters.FLASH_MODE_OFF);
                closeFlashText.setTextColor(ContextCompat.getColor(getContext(), R.color.ebg_fcphone_color_blue_enable));
                break;
            }


        }


    }

    /**
     * Lets the host re-enable capture after takePicture disabled it.
     */
    public void setCaptureLayoutClickable(boolean clickable) {
        captureLayout.setClickable(clickable);
    }

    public void setCaptureLayoutVisible(int visibility) {
        captureLayout.setVisibility(visibility);
    }

    public void setReturnListener(ReturnListener returnListener) {
        this.returnListener = returnListener;
    }
}
