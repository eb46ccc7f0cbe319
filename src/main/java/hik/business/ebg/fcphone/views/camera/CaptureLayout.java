/*
 * Hosts a single CaptureButton sized to 72 dp and relays its capture callback to whatever listener
 * the caller registered. The button always gets a non-null forwarding listener, so every valid
 * press animates and ends in the button's blocking state. The caller's listener is looked up only
 * when the animation finishes, so it may be set before or after construction. resetCaptureButton
 * must be called before another capture can happen.
 */
package hik.business.ebg.fcphone.views.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.ebg.fcphone.views.camera.listener.CaptureListener;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 按钮布局
 */
public class CaptureLayout extends FrameLayout {
    private CaptureButton captureButton; // 按钮控件

    private CaptureListener captureListener; // 按钮监听

    // 设置拍照监听器
    public void setCaptureListener(CaptureListener listener) {
        captureListener = listener;
    }

    public CaptureLayout(@NonNull Context context) {
        this(context, null);
    }

    public CaptureLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCaptureButton();
    }

    private void initCaptureButton() {
        setWillNotDraw(false);

        // 创建一个按钮控件
        captureButton = new CaptureButton(getContext(), SizeUtils
                .dp2px(72.0f));
        // 将按钮放到Layout布局中
        LayoutParams captureLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The margin is in raw pixels. Because CaptureButton measures itself to a fixed size, the
        // fill-parent params only give the centred gravity space to position it.
        captureLayoutParam.bottomMargin = 30;
        captureLayoutParam.gravity = Gravity.CENTER;
        captureButton.setLayoutParams(captureLayoutParam);
        // 设置点击监听
        captureButton.setCaptureLisenter(new CaptureListener() {
            @Override
            public void takePictures() {
                if (captureListener != null) {
                    captureListener.takePictures();
                }
            }
        });
        // 显示到界面
        addView(captureButton);
    }

    /**
     * 重置状态
     */
    public void resetCaptureButton() {
        captureButton.resetState();
    }
}
