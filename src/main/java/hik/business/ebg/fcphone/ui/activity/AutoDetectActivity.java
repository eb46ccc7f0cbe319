/*
 * Runs an automatic face capture that keeps re-arming itself until a photo passes the check and is
 * saved or uploaded. When the camera view fires its take listener, a pool thread takes the frame
 * from CameraInterface, rotates it, optionally crops it and scales it. A UI-thread step then shows
 * a status tip, and a second pool thread saves the file, compresses it and runs FaceChecker. A
 * passing face is either uploaded with the person id, phone and token, or returned at once as the
 * FACE_URL extra with RESULT_OK. Every failure path calls scheduleAutoCapture so the view tries
 * again.
 */
package hik.business.ebg.fcphone.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.ebg.fcphone.R;
import hik.business.ebg.fcphone.constant.Constant;
import hik.business.ebg.fcphone.views.camera.AutoDetectView;
import hik.business.ebg.fcphone.views.camera.CameraInterface;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.facedetect.DetectionFaceSDK;
import hik.common.isms.facedetect.data.InfoCallback;
import hik.hui.toast.HuiToast;

import unnamed.ImageRotationHelper;
import com.blankj.utilcode.util.SizeUtils;
import unnamed.ErrorMessages;
import unnamed.FaceChecker;
import unnamed.FaceConfig;
import unnamed.FaceDataSourceHolder;
import unnamed.ImageUtils;
import unnamed.NetworkUtils3;
import unnamed.ServiceManager;

import static hik.business.ebg.fcphone.constant.Constant.FACE_URL;
import static hik.business.ebg.fcphone.constant.Constant.PERSON_ID;
import static hik.business.ebg.fcphone.constant.Constant.PHONE;

/**
 * 名称: AutoDetectActivity<br>
 * 作用: 拍照界面<br>
 */
public class AutoDetectActivity extends BaseActivity {

    /**
     * Set by encodeFace from the saved file path. It is returned as the FACE_URL extra, and the
     * file it names is deleted when FaceChecker rejects the face.
     */
    private String faceUrl;
    private String personId;
    private String phoneNumber;
    private AutoDetectView cameraView;
    /**
     * Copied from FaceConfig.hasPersonInfo in onCreate: true uploads the face to the server, false
     * returns the saved path without uploading.
     */
    private boolean saveToStore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_fcphone_activity_auto_detect);
        phoneNumber = getIntent().getStringExtra(PHONE);
        personId = getIntent().getStringExtra(PERSON_ID);
        saveToStore = FaceConfig.getInstance().hasPersonInfo;
        initViews();
        bindListeners();
    }

    private void initViews() {
        cameraView = findViewById(R.id.jcameraview);
        // Paired with destroyFaceHandler in onDestroy.
        DetectionFaceSDK.getInstance().initFaceHandler();
    }

    private void bindListeners() {
        // The error listener fires when the camera cannot be opened, and the activity then ends
        // with RESULT_ERROR.
        cameraView.setErrorListener(this::finishWithError);
        cameraView.setTakeListener(data -> processCapture(data));
        cameraView.setReturnListener(() -> finish());
    }

    // 打开相机失败
    private void finishWithError() {
        Intent intent = new Intent();
        setResult(Constant.RESULT_ERROR, intent);
        finish();
    }

    //处理拍照
    private void processCapture(byte[] data) {
        // 以App为单位，App下所有线程共用此Executor
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> processPicture());
    }

    private void processPicture() {
        Bitmap bitmap = CameraInterface.getInstance().getBitmap();
        if (bitmap != null && !bitmap.equals("")) {
            try {
                //获取相机旋转角度
                int rotationDegrees = ImageRotationHelper.getInstance().getRotationDegrees(AutoDetectActivity.this, CameraInterface.getInstance().cameraId);
                if (rotationDegrees != 0) {
                    //照片旋转
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationDegrees);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //如果开启了调试模式， 则计算缩放后的中心区域
            if (FaceConfig.getInstance().debugMode) {
                try {
                    int startX = 0;
                    int startY = 0;
                    int w = 0;
                    int h = 0;
                    //按缩放比例算出的高度不超过原图高度时，保留全宽
                    if (bitmap.getWidth() * FaceConfig.getInstance().zoomScale <= bitmap.getHeight()) {
                        w = bitmap.getWidth();
                        h = (int) (bitmap.getWidth() * FaceConfig.getInstance().zoomScale);
                        startY = SizeUtils.dp2px(300);
                    } else {
                        w = (int) (bitmap.getHeight() / FaceConfig.getInstance().zoomScale);
                        h = bitmap.getHeight();
                        //为了百分百截取图形，所以startX ，需要计算出来
                        startX = (bitmap.getWidth() - w) / 2;
                    }

                    // If the rectangle runs past the bitmap, createBitmap throws and the catch
                    // falls back to scaling the whole image.
                    bitmap = ImageUtils.scaleAndCompress(Bitmap.createBitmap(bitmap, startX, startY, w, h));
                } catch (Exception e) {
                    e.fillInStackTrace();
                    bitmap = ImageUtils.scaleAndCompress(bitmap);
                }
            } else {
                bitmap = ImageUtils.scaleAndCompress(bitmap);
            }
            Bitmap finalBitmap = bitmap;
            // Copied into a final local because the lambda cannot capture the reassigned bitmap
            // variable.
            runOnUiThread(() -> detectFace(finalBitmap));
        } else {
            // When no frame is available, capture is re-armed instead of running detection.
            runOnUiThread(() -> resetCapture());
        }
    }

    private void resetCapture() {
        cameraView.scheduleAutoCapture();
    }

    private void detectFace(Bitmap bitmap) {
        // 人脸检测与质量评估
        startDetection(bitmap);
    }

    /**
     * Writes the file before compressing, so faceUrl already names the saved file when
     * checkAndUpload builds the result or deletes a rejected file.
     */
    private byte[] encodeFace(Bitmap bitmap) {
        faceUrl = ImageUtils.saveBitmap(ImageUtils.subDir, bitmap);
        return ImageUtils.compressToBytes(bitmap);
    }

    @MainThread
    private void startDetection(Bitmap bitmap) {
        // The camera view's error tip is also used as the progress line.
        cameraView.setErrorTip(getString(R.string.ebg_fcphone_string_detecting_face));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> verifyFace(bitmap));
    }

    /**
     * Runs on a pool thread. Any exception from saving, compressing or checking becomes the
     * generic face error tip and a new auto capture.
     */
    private void verifyFace(Bitmap bitmap) {
        try {
            final byte[] faceData = encodeFace(bitmap);
            checkAndUpload(personId, faceData, bitmap);
        } catch (Exception e) {
            e.fillInStackTrace();
            showErrorMessage(getString(R.string.ebg_fcphone_face_error_tip));
        }
    }

    private void showErrorMessage(String message) {
        runOnUiThread(() -> showError(message));
    }

    /**
     * Called on the UI thread through showErrorMessage; it shows the message and re-arms capture.
     */
    private void showError(String message) {
        cameraView.setErrorTip(message);
        if (cameraView != null) {
            cameraView.scheduleAutoCapture();
        }
    }

    /**
     * Runs on a pool thread. The UI calls it makes are posted through runOnUiThread, except
     * finish() and setResult.
     */
    private void checkAndUpload(String personId, byte[] faceData, Bitmap bitmap) {
        // FaceChecker reports a rejection reason through this callback, which shows it and deletes
        // the saved file.
        if (FaceChecker.checkFace(this, bitmap, error -> showErrorTipOnUi(error))) {
            if (saveToStore) {
                // The uploading tip is posted before the person and network checks; if either
                // fails, its own message replaces the tip and capture restarts.
                runOnUiThread(() -> showUploading());
                if (personId == null) {
                    showErrorMessage(getString(R.string.ebg_fcphone_failed_to_obtain_personal_data));
                    return;
                }

                if (!NetworkUtils3.isNetworkConnected()) {
                    showErrorMessage(getString(R.string.ebg_fcphone_network_exception));
                    return;
                }

                uploadFace(personId, faceData);
            } else {
                // Without person info the face is not uploaded; only the local path is handed
                // back.
                Intent intent = new Intent();
                intent.putExtra(FACE_URL, faceUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // A rejected face simply re-arms capture; the callback has already shown the reason.
            if (cameraView != null) {
                cameraView.scheduleAutoCapture();
            }
        }
    }

    private void showErrorTipOnUi(String error) {
        runOnUiThread(() -> showErrorTipAndRetry(error));
    }

    private void showErrorTipAndRetry(String error) {
        // An empty reason falls back to the default auto-capture tip.
        cameraView.setErrorTip(TextUtils.isEmpty(error) ? getString(R.string.ebg_fcphone_face_error_tip_auto) : error);
        try {
            // Copies the path now, so the file deleted on the pool thread is the one rejected even
            // if a later capture changes faceUrl.
            final String rejectedUrl = faceUrl;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> ImageUtils.deleteFile(rejectedUrl));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void deleteFaceFile() {
        ImageUtils.deleteFile(faceUrl);
    }

    private void showUploading() {
        cameraView.setErrorTip(getString(R.string.ebg_fcphone_string_uploading_face));
    }

    private void uploadFace(String personId, byte[] faceData) {
        // Uploads the compressed bytes for personId, together with the phone number from the
        // intent and the current service token.
        FaceDataSourceHolder.getInstance().getDataSource().upLoadPersonFacePicWithPersonId(personId, phoneNumber, ServiceManager.getInstance().getCurrentToken(), faceData, new InfoCallback() {
            @Override
            public void onSuccess(Object data) {
                onUploadSuccess((String) data);
            }

            @Override
            public void onError(HikApiException error) {
                // Shows the server error message, or a retry message if none is available, then
                // re-arms capture.
                cameraView.setErrorTip(ErrorMessages.getErrorMessage(AutoDetectActivity.this, error, getString(R.string.ebg_fcphone_string_upload_failed_please_try_again)));
                if (cameraView != null) {
                    cameraView.scheduleAutoCapture();
                }
            }

            private void onUploadSuccess(String faceUrl) {
                HuiToast.showToast(AutoDetectActivity.this, R.mipmap.ebg_fcphone_toast_success, getString(R.string.ebg_fcphone_string_face_picture_uploaded_successfully));
                Intent intent = new Intent();
                // The parameter shadows the field, so the qualified name returns the local saved
                // path rather than the string the server returned.
                intent.putExtra(FACE_URL, AutoDetectActivity.this.faceUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Starts the preview each time the screen returns; onPause resets the view to idle.
        cameraView.startPreview();
        super.onResume();
    }

    @Override
    public void onPause() {
        cameraView.resetToIdle();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Errors from tearing down the face handler are swallowed so CameraInterface.release still
        // runs.
        try {
            DetectionFaceSDK.getInstance().destroyFaceHandler();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        CameraInterface.release();
        super.onDestroy();
    }
}
