package hik.business.ebg.fcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import hik.business.bbg.cpaphone.Cpa;
import hik.business.bbg.cpaphone.ui.owner.face.UserInfoActivity;
import hik.business.ebg.fcphone.ui.activity.AutoDetectActivity;
import hik.business.ebg.fcphone.ui.activity.CameraActivity;
import hik.business.ebg.fcphone.ui.activity.CropImageActivity;
import hik.business.ebg.fcphone.views.camera.CameraInterface;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.IsfdFaceService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCaptureTest {
    private static final String PERSON = "person-owner-1";

    /** Signs in with camera and storage granted and no face stored, opens my info from its menu action and taps 采集人脸. */
    private static void openMyFace() {
        Platform.server().service(IsfdFaceService.class).faces.remove(PERSON);
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Cpa.open("cpaphone_menu_face_capture") instanceof UserInfoActivity);
        assertTrue(Screens.texts(), Screens.click("采集人脸"));
    }

    /** Lets the app's background threads and timed work run until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Screens.settle();
            SystemClock.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void photoTakenIsCheckedUploadedAndHandedBack() {
        openMyFace();
        assertTrue(Screens.click("拍照"));
        Activity camera = Platform.last();
        assertTrue(camera instanceof CameraActivity);
        ViewGroup captureLayout = (ViewGroup) Screens.byId(camera.getWindow().getDecorView(), "capture_layout");
        tap(captureLayout.getChildAt(0));
        View preview = camera.findViewById(R.id.rl_pre_root);
        waitFor(() -> preview.getVisibility() == View.VISIBLE);
        assertTrue(Screens.click("保存入库"));
        waitFor(camera::isFinishing);
        Screens.settle();

        assertNotNull(Platform.server().service(IsfdFaceService.class).pictureUrl(PERSON));
        assertTrue(Screens.texts(), Screens.texts().contains("重新采集人脸"));
    }

    @Test
    public void autoDetectCapturesAndUploadsTheFace() {
        openMyFace();
        assertTrue(Screens.texts(), Screens.click("自动抓拍"));
        Activity detect = Platform.last();
        assertTrue(detect instanceof AutoDetectActivity);
        // the host's part: the preview's surface is created
        SurfaceView preview = detect.findViewById(R.id.video_preview);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        waitFor(detect::isFinishing);
        Screens.settle();

        assertNotNull(Platform.server().service(IsfdFaceService.class).pictureUrl(PERSON));
        assertTrue(Screens.texts(), Screens.texts().contains("重新采集人脸"));
    }

    @Test
    public void albumPictureIsCroppedAndUploaded() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.jpg"))) {
            out.write(CameraInterface.getInstance().getLastFrame());
        }
        openMyFace();
        assertTrue(Screens.click("从相册选择"));
        Activity gallery = Platform.last();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if ("me.jpg".equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        assertTrue(Screens.click("确定"));
        Activity crop = Platform.last();
        assertTrue(crop instanceof CropImageActivity);
        assertTrue(Screens.click("保存入库"));
        waitFor(crop::isFinishing);
        Screens.settle();
        assertTrue(Screens.texts(), Screens.texts().contains("重新采集人脸"));
        // what was uploaded is the square cut from the middle of the picture
        IsfdFaceService faces = Platform.server().service(IsfdFaceService.class);
        byte[] uploaded = faces.pictures.get(faces.pictureUrl(PERSON));
        Bitmap face = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(face.getWidth(), face.getHeight());
    }

    @Test
    public void cancelledCaptureHandsNothingBack() {
        openMyFace();
        assertTrue(Screens.click("拍照"));
        Activity camera = Platform.last();
        assertTrue(Screens.click("#image_back"));
        assertTrue(camera.isFinishing());
        Screens.settle();
        assertNull(Platform.server().service(IsfdFaceService.class).pictureUrl(PERSON));
        assertTrue(Screens.texts(), Screens.texts().contains("人脸未上传"));
    }
}
