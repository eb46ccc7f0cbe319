/*
 * Takes a photo on demand, previews it, and saves or uploads it only after the user confirms. A
 * pool thread decodes the captured bytes, rotates them and posts the preview. It then stores a
 * cropped and scaled copy in the bitmap field and always dismisses the loading dialog. Retake
 * clears that field and restarts the camera preview; confirm shows a detecting dialog and checks
 * and encodes the field on another pool thread. After that, the flow matches the automatic screen:
 * upload, or return the local path with RESULT_OK. Here, though, failures show a toast and close
 * the dialog instead of capturing again.
 */
package hik.business.ebg.fcphone.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.ebg.fcphone.R;
import hik.business.ebg.fcphone.constant.Constant;
import hik.business.ebg.fcphone.views.camera.CameraInterface;
import hik.business.ebg.fcphone.views.camera.CameraView;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.facedetect.DetectionFaceSDK;
import hik.common.isms.facedetect.data.InfoCallback;
import hik.hui.toast.HuiToast;

import com.blankj.utilcode.util.SizeUtils;
import unnamed.ErrorMessages;
import unnamed.FaceChecker;
import unnamed.FaceConfig;
import unnamed.FaceDataSourceHolder;
import unnamed.ImageRotationHelper;
import unnamed.ImageUtils;
import unnamed.LoadingDialogHelper;
import unnamed.NetworkUtils3;
import unnamed.ServiceManager;
import unnamed.ToastBuilder;

import static hik.business.ebg.fcphone.constant.Constant.FACE_URL;
import static hik.business.ebg.fcphone.constant.Constant.PERSON_ID;
import static hik.business.ebg.fcphone.constant.Constant.PHONE;

/**
 * 名称: CameraActivity<br>
 * 作用: 拍照界面<br>
 */
public class CameraActivity extends BaseActivity {

    /**
     * Holds the processed image used for detection and upload. It is written by the capture
     * thread, cleared by retake and read when the user confirms.
     */
    private Bitmap bitmap = null;
    private CameraView cameraView;
    private TextView confirmBtn;
    private TextView recaptureBtn;
    private ImageView previewImage;
    private RelativeLayout previewLayout;
    /**
     * faceUrl is set by encodeFace to the saved file path, and the other two come from the
     * launching intent.
     */
    private String faceUrl, personId, phoneNumber;
    private boolean saveToStore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_fcphone_activity_camera);
        phoneNumber = getIntent().getStringExtra(PHONE);
        personId = getIntent().getStringExtra(PERSON_ID);
        saveToStore = FaceConfig.getInstance().hasPersonInfo;
        initViews();
        bindListeners();
    }

    private void initViews() {
        cameraView = findViewById(R.id.jcameraview);
        previewImage = findViewById(R.id.iv_preview);
        recaptureBtn = findViewById(R.id.tv_retake);
        confirmBtn = findViewById(R.id.tv_confirm);
        previewLayout = findViewById(R.id.rl_pre_root);
        // The confirm label tells the user whether confirming will upload the face or only finish.
        confirmBtn.setText(saveToStore ? getString(R.string.ebg_fcphone_string_save_to_store) : getString(R.string.ebg_fcphone_string_completed));
        DetectionFaceSDK.getInstance().initFaceHandler();
    }

    private void bindListeners() {
        cameraView.setErrorListener(this::finishWithError);
        cameraView.setTakeListener(data -> processCapture(data));
        cameraView.setReturnListener(() -> finish());
        recaptureBtn.setOnClickListener(v -> retakePhoto(v));
        confirmBtn.setOnClickListener(v -> confirmCapture(v));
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
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> processPicture(data));
    }

    private void processPicture(byte[] data) {
        try {
            // A decode failure jumps to the outer catch, so the field stays unchanged while the
            // dialog is still dismissed.
            Bitmap bitmap = CameraInterface.getInstance().decodeBitmap(data);
            try {
                //获取相机旋转角度
                int rotationDegrees = ImageRotationHelper.getInstance().getRotationDegrees(CameraActivity.this, CameraInterface.getInstance().cameraId);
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
            Bitmap finalBitmap = bitmap;
            // The preview shows the rotated but uncropped image; the cropped, scaled copy is what
            // is stored for upload.
            runOnUiThread(() -> showPreview(finalBitmap));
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

                    // this.bitmap is the field; the bare bitmap is the local rotated image.
                    this.bitmap = ImageUtils.scaleAndCompress(Bitmap.createBitmap(bitmap, startX, startY, w, h));
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // If the crop rectangle falls outside the image, createBitmap throws and the
                    // whole rotated image is scaled instead.
                    this.bitmap = ImageUtils.scaleAndCompress(bitmap);
                }

            } else {
                this.bitmap = ImageUtils.scaleAndCompress(bitmap);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            // Runs in finally, so the loading dialog closes whether processing succeeded or
            // failed.
            runOnUiThread(() -> dismissLoadingAfterCapture());
        }
    }

    private void showPreview(Bitmap bitmap) {
        previewLayout.setVisibility(View.VISIBLE);
        Glide.with(CameraActivity.this).load(bitmap).into(previewImage);
        cameraView.setCaptureLayoutVisible(View.GONE);
    }

    /**
     * Static because it only touches the LoadingDialogHelper singleton.
     */
    private static void dismissLoadingAfterCapture() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    private void retakePhoto(View v) {
        // Drops the processed image so a confirm can only act on a new capture.
        bitmap = null;
        previewLayout.setVisibility(View.GONE);
        cameraView.setCaptureLayoutVisible(View.VISIBLE);
        // Makes the capture controls clickable again before restarting the preview.
        cameraView.setCaptureLayoutClickable(true);
        cameraView.startPreview();
    }

    private void confirmCapture(View v) {
        startDetection();
    }

    private byte[] encodeFace() {
        faceUrl = ImageUtils.saveBitmap(ImageUtils.subDir, bitmap);
        return ImageUtils.compressToBytes(bitmap);
    }

    @MainThread
    private void startDetection() {
        // Dismisses before showing, so the helper then shows only the detecting message.
        LoadingDialogHelper.getInstance().dismiss();
        LoadingDialogHelper.getInstance().show(this, getString(R.string.ebg_fcphone_string_detecting_face));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> verifyFace());
    }

    /**
     * Runs on a pool thread. Any exception becomes the generic face error toast, and the dialog is
     * closed.
     */
    private void verifyFace() {
        try {
            final byte[] faceData = encodeFace();
            checkAndUpload(personId, faceData);
        } catch (Exception e) {
            e.fillInStackTrace();
            showErrorMessage(getString(R.string.ebg_fcphone_face_error_tip));
        }
    }

    private void showErrorMessage(String message) {
        runOnUiThread(() -> showErrorToast(message));
    }

    /**
     * Closes the dialog but does not restart the camera; the user must retake or confirm again.
     */
    private void showErrorToast(String message) {
        ToastBuilder.make(this).setMessage(message).show();
        dismissLoadingOnUi();
    }

    private void checkAndUpload(String personId, byte[] faceData) {
        // Checks the bitmap field, the same image encodeFace just saved and compressed.
        if (FaceChecker.checkFace(this, bitmap, error -> showErrorTipOnUi(error))) {
            if (saveToStore) {
                // The uploading dialog is posted before the person and network checks; if either
                // fails, showErrorMessage closes it.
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
                // Without person info, confirming returns the saved path without uploading.
                Intent intent = new Intent();
                intent.putExtra(FACE_URL, faceUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // A rejected face only closes the dialog; the rejection reason arrives through the
            // callback.
            dismissLoadingOnUi();
        }
    }

    private void showErrorTipOnUi(String error) {
        runOnUiThread(() -> showErrorAndRetry(error));
    }

    private void showErrorAndRetry(String error) {
        // An empty reason falls back to the generic face error tip.
        ToastBuilder.make(this).setMessage(TextUtils.isEmpty(error) ? getString(R.string.ebg_fcphone_face_error_tip) : error).show();
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void showUploading() {
        LoadingDialogHelper.getInstance().show(this, getString(R.string.ebg_fcphone_string_uploading_face));
    }

    private void uploadFace(String personId, byte[] faceData) {
        // Sends the compressed bytes with the person id, the phone number from the intent and the
        // current token.
        FaceDataSourceHolder.getInstance().getDataSource().upLoadPersonFacePicWithPersonId(personId, phoneNumber, ServiceManager.getInstance().getCurrentToken(), faceData, new InfoCallback() {
            @Override
            public void onSuccess(Object data) {
                onUploadSuccess((String) data);
            }

            @Override
            public void onError(HikApiException error) {
                // Shows the server's message, or a retry message if none is available, and closes
                // the dialog so the user can confirm again.
                ToastBuilder.make(CameraActivity.this).setMessage(ErrorMessages.getErrorMessage(CameraActivity.this, error, getString(R.string.ebg_fcphone_string_upload_failed_please_try_again))).show();
                dismissLoadingOnUi();
            }

            private void onUploadSuccess(String faceUrl) {
                HuiToast.showToast(CameraActivity.this, R.mipmap.ebg_fcphone_toast_success, getString(R.string.ebg_fcphone_string_face_picture_uploaded_successfully));
                dismissLoadingOnUi();
                Intent intent = new Intent();
                // The qualified field is used because the parameter of the same name holds the
                // server's string, not the local path.
                intent.putExtra(FACE_URL, CameraActivity.this.faceUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Posts to the UI thread, so pool threads and upload callbacks can call it.
     */
    private void dismissLoadingOnUi() {
        runOnUiThread(() -> dismissLoadingDialog());
    }

    private static void dismissLoadingDialog() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the automatic screen, the preview starts after super.onResume, and onPause goes
        // back to preview instead of idle.
        cameraView.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.resetToPreview();
    }

    @Override
    public void onDestroy() {
        // The dismissal is posted to the UI thread, so it runs after the rest of onDestroy.
        dismissLoadingOnUi();
        try {
            // Errors from tearing down the face handler are swallowed so the camera is still
            // released.
            DetectionFaceSDK.getInstance().destroyFaceHandler();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        CameraInterface.release();
        super.onDestroy();
    }
}
