// Stand-in for fcphone's camera wrapper over the phone's camera, a device the host hasn't got (written from its
// callers): it opens no hardware; every picture and preview frame is one still frame drawn here, as JPEG.
package hik.business.ebg.fcphone.views.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import hik.business.ebg.fcphone.views.camera.listener.ErrorListener;

import java.io.ByteArrayOutputStream;

public class CameraInterface {
    private static CameraInterface instance;
    /** 0 back, 1 front. */
    public int cameraId;
    private byte[] frame;

    public interface CameraOpenOverCallback {
        void cameraHasOpened(boolean opened);
    }

    public interface FocusCallback {
        void focusSuccess();
    }

    public interface TakePictureCallback {
        void captureResult(byte[] bytes, boolean isFrontCamera);
    }

    public interface FlashModeListener {
        void onFlashModeChange(int mode);
    }

    public interface OpenResultListener {
        void onOpenResult(int id);
    }

    public static synchronized CameraInterface getInstance() {
        if (instance == null) instance = new CameraInterface();
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void doOpenCamera(CameraOpenOverCallback callback, int id) {
        cameraId = id;
        callback.cameraHasOpened(true);
    }

    public void doStartPreview(SurfaceHolder holder, float screenProp) {
    }

    public void startPreview(SurfaceHolder holder, float screenProp) {
    }

    public void stopPreview() {
    }

    public void stopCamera() {
    }

    public void doDestroyCamera() {
    }

    public void onSurfaceChanged() {
    }

    public void handleSurfaceChanged() {
    }

    public void switchCamera(SurfaceHolder holder, float screenProp) {
        cameraId = 1 - cameraId;
    }

    public void setFlashMode(String mode) {
    }

    public void setZoom(float zoom) {
    }

    public void handleFocus(Context context, float x, float y, FocusCallback callback) {
        callback.focusSuccess();
    }

    public void setErrorListener(ErrorListener listener) {
    }

    public void setSwitchView(ImageView switchView, ImageView flashView) {
    }

    public void addFlashModeChangeListener(FlashModeListener listener) {
    }

    public void setOpenResultListener(OpenResultListener listener) {
    }

    public void takePicture(TakePictureCallback callback) {
        callback.captureResult(getLastFrame(), cameraId == 1);
    }

    /** The preview's last frame as JPEG. */
    public synchronized byte[] getLastFrame() {
        if (frame == null) {
            Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(0xCF, 0xD8, 0xDC));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xF1, 0xC2, 0x7D));
            canvas.drawOval(140, 160, 340, 420, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            frame = out.toByteArray();
        }
        return frame;
    }

    /** The last frame as a bitmap. */
    public Bitmap getBitmap() {
        return decodeBitmap(getLastFrame());
    }

    public Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
