/*
 * Lets the user crop, reset or rotate the image named in the intent, then crops it off the main
 * thread, saves it to a temp file and checks the face in it. If the check passes, it either
 * uploads the face for the person or returns the saved path to the caller. The Done button calls
 * startFaceDetection on the main thread, which shows a loading dialog and hands cropAndDetectFace
 * to a pool thread; from there handleFaceResult branches on saveToStore. Results go back as a
 * FACE_URL extra, with "-1" meaning the user backed out. faceUrl is written on the worker thread
 * and read later by the success paths and the delete step.
 */
package hik.business.ebg.fcphone.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.ebg.fcphone.R;
import hik.business.ebg.fcphone.constant.Constant;
import hik.business.ebg.fcphone.views.cropview.PicCropView;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.facedetect.DetectionFaceSDK;
import hik.common.isms.facedetect.data.InfoCallback;
import hik.hui.toast.HuiToast;

import unnamed.ErrorMessages;
import unnamed.FaceChecker;
import unnamed.FaceConfig;
import unnamed.FaceDataSourceHolder;
import unnamed.ImageUtils;
import unnamed.LoadingDialogHelper;
import unnamed.NetworkUtils3;
import unnamed.ServiceManager;
import unnamed.ToastBuilder;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    private PicCropView cropView;

    /**
     * Path of the cropped bitmap saved to disk. It is set on the worker thread before the face
     * check, then either returned to the caller or deleted after a failed check.
     */
    private String faceUrl;

    private String imagePath;

    private String phone;

    private String personId;

    /**
     * Taken from FaceConfig in onCreate. When true, the cropped face is uploaded against personId;
     * when false, the saved file path is returned without uploading. It also picks the Done button
     * label.
     */
    private boolean saveToStore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_fcphone_activity_crop);
        imagePath = getIntent().getStringExtra(Constant.IMAGE);
        phone = getIntent().getStringExtra(Constant.PHONE);
        personId = getIntent().getStringExtra(Constant.PERSON_ID);
        saveToStore = FaceConfig.getInstance().hasPersonInfo;
        cropView = findViewById(R.id.cropView);
        TextView tvDone = findViewById(R.id.tv_done);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        ImageView roundView = findViewById(R.id.tv_round);
        ImageView ivBack = findViewById(R.id.iv_back);
        tvDone.setText(saveToStore ? getString(R.string.ebg_fcphone_string_save_to_store) : getString(R.string.ebg_fcphone_string_completed));
        tvDone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        roundView.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // The crop view loads the image named by the IMAGE extra. The face handler is initialised
        // here so detection can run later, and it is released in onDestroy.
        cropView.load(Uri.parse(imagePath)).build().start(this);
        DetectionFaceSDK.getInstance().initFaceHandler();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // "-1" in place of a URL tells the caller that no face was chosen, while still reporting
        // RESULT_OK.
        intent.putExtra(Constant.FACE_URL, "-1");
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_done) {
            startFaceDetection();
        } else if (id == R.id.tv_cancel) {
            cropView.reset();
        } else if (id == R.id.tv_round) {
            cropView.rotate();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * 开始人脸检测
     */
    @MainThread
    private void startFaceDetection() {
        LoadingDialogHelper.getInstance().dismiss();
        LoadingDialogHelper.getInstance().show(this, getString(R.string.ebg_fcphone_string_detecting_face));
        // Cropping, saving and encoding run on the shared AsyncTask pool. Every later UI change is
        // posted back with runOnUiThread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this::cropAndDetectFace);
    }

    /**
     * 裁剪人脸并执行检测
     */
    private void cropAndDetectFace() {
        try {
            // Runs on a pool thread. Any exception from cropping, scaling, saving or checking ends
            // in the same generic face error toast, with the loading dialog dismissed.
            Bitmap output = ImageUtils.scaleAndCompress(cropView.getOutput());
            byte[] picture = saveAndEncodeFace(output);
            // Null bytes are treated as a failed detection, the same as an exception.
            if (picture != null) {
                handleFaceResult(personId, picture, output);
            } else {
                showDetectError(this.getString(R.string.ebg_fcphone_face_error_tip));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            showDetectError(this.getString(R.string.ebg_fcphone_face_error_tip));
        }
    }

    private void showDetectError(String error) {
        runOnUiThread(() -> showErrorToast(error));
    }

    private void showErrorToast(String error) {
        ToastBuilder.make(this).setMessage(error).show();
        hideLoading();
    }

    /**
     * Runs on the worker thread. FaceChecker reports a failure reason through the callback, which
     * is posted to the main thread; the false branch here only removes the dialog. On success, the
     * uploading dialog is shown. A null personId or a missing network connection then shows an
     * error toast and hides the dialog instead of uploading.
     */
    private void handleFaceResult(String personId, byte[] picture, Bitmap bitmap) {
        boolean faceOk = FaceChecker.checkFace(this, bitmap, info -> onFaceCheckFailed(info));
        if (faceOk) {
            if (saveToStore) {
                runOnUiThread(this::showUploadingDialog);
                if (personId == null) {
                    showDetectError(getString(R.string.ebg_fcphone_failed_to_obtain_personal_data));
                } else if (!NetworkUtils3.isNetworkConnected()) {
                    showDetectError(this.getString(R.string.ebg_fcphone_network_exception));
                } else {
                    uploadFacePic(personId, picture);
                }
            } else {
                // Without an upload, the caller receives the local path saved by
                // saveAndEncodeFace.
                Intent intent = new Intent();
                intent.putExtra(Constant.FACE_URL, faceUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            hideLoading();
        }
    }

    private void onFaceCheckFailed(String info) {
        runOnUiThread(() -> showFaceCheckError(info));
    }

    private void showFaceCheckError(String info) {
        // An empty reason falls back to the generic face error text. The saved temp file is then
        // deleted on a pool thread.
        ToastBuilder.make(this).setMessage(TextUtils.isEmpty(info) ? getString(R.string.ebg_fcphone_face_error_tip) : info).show();
        // 删除操作
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> deleteTempFile());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void deleteTempFile() {
        ImageUtils.deleteFile(faceUrl);
    }

    private void showUploadingDialog() {
        LoadingDialogHelper.getInstance().show(this, getString(R.string.ebg_fcphone_string_uploading_face));
    }

    /**
     * Saves the bitmap under ImageUtils.subDir and records its path in faceUrl, then returns the
     * compressed bytes used for upload. faceUrl is set even when the later face check fails.
     */
    private byte[] saveAndEncodeFace(Bitmap bitmap) {
        faceUrl = ImageUtils.saveBitmap(ImageUtils.subDir, bitmap);
        return ImageUtils.compressToBytes(bitmap);
    }

    private void uploadFacePic(String personId, byte[] picture) {
        // Sends the phone from the intent and the current session token with the picture. On
        // success the caller receives faceUrl as FACE_URL and the screen closes. On error, the
        // message from ErrorMessages (defaulting to the retry text) is shown and the dialog
        // hidden.
        FaceDataSourceHolder.getInstance().getDataSource().upLoadPersonFacePicWithPersonId(personId, phone, ServiceManager.getInstance().getCurrentToken(), picture, new InfoCallback() {
            @Override
            public void onSuccess(Object o) {
                showUploadSuccess((String) o);
            }

            public void showUploadSuccess(String result) {
                HuiToast.showToast(CropImageActivity.this,
                        R.mipmap.ebg_fcphone_toast_success, CropImageActivity.this.getString(R.string.ebg_fcphone_string_face_picture_uploaded_successfully));
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra(Constant.FACE_URL, faceUrl);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(HikApiException e) {
                ToastBuilder
                        .make(CropImageActivity.this)
                        .setMessage(ErrorMessages.getErrorMessage(CropImageActivity.this, e, CropImageActivity.this.getString(R.string.ebg_fcphone_string_upload_failed_please_try_again))).show();
                hideLoading();
            }
        });
    }

    /**
     * Can be called from the worker thread or the main thread, because the dismiss is always
     * posted to the UI thread.
     */
    private void hideLoading() {
        runOnUiThread(CropImageActivity::dismissLoading);
    }

    private static void dismissLoading() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the face handler released. An exception from the release is
        // swallowed so super.onDestroy still runs.
        hideLoading();
        try {
            DetectionFaceSDK.getInstance().destroyFaceHandler();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        super.onDestroy();
    }
}
