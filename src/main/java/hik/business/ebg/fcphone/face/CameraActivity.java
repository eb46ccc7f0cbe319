/*
 * Takes a face photo and lets the user retake it or confirm it. On confirm, a worker thread saves
 * the photo, runs a face check, and then either uploads it for personId or returns its file path.
 * The extras PHONE, PERSONID and need_upload drive this flow. The face SDK handler is set up in
 * initViews and destroyed in onDestroy. bitmap holds the last capture, and prepareImageBytes fills
 * imagePath and savedBitmap before handleFaceData and the upload callback read them. A loading
 * dialog appears on confirm, switches to an uploading message, and is dismissed through
 * hideProgressOnUiThread.
 */
package hik.business.ebg.fcphone.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import hik.business.ebg.fcphone.R;
import hik.business.ebg.fcphone.views.camera.CameraView;
import hik.common.isms.facedetect.DetectionFaceSDK;
import hik.common.isms.facedetect.data.InfoCallback;

import java.util.concurrent.Executor;

import unnamed.ErrorHelper;
import unnamed.FaceApiException;
import unnamed.FaceApiManager;
import unnamed.FaceChecker;
import unnamed.ImageUtils;
import unnamed.LoadingDialogManager;
import unnamed.LogUtils;
import unnamed.MessageDialog;
import unnamed.NetworkUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;
import unnamed.UserInfoManager;

public class CameraActivity extends AppCompatActivity {
    private TextView confirmTv;
    private TextView reTakenTv;
    private ImageView previewIv;
    private RelativeLayout previewRl;
    private CameraView mJCameraView;
    /**
     * Holds the raw capture from the camera listener. A retake sets it back to null.
     */
    private Bitmap bitmap = null;
    private String phone;
    private String personId;
    /**
     * Defaults to true when the extra is missing. When false, the photo's path is returned and
     * nothing is uploaded.
     */
    private boolean needUpload = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.setTransparent(this);
        setTransparentStatusBar();
        setContentView(R.layout.ebg_fcphone_activity_camera);
        phone = getIntent().getStringExtra("PHONE");
        personId = getIntent().getStringExtra("PERSONID");
        needUpload = getIntent().getBooleanExtra("need_upload", true);
        initViews();
        bindListeners();
    }

    /**
     * setStatusBarColor exists only from API 21. The flag lets the window draw the status bar
     * background so that the fixed color takes effect.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#333333"));
        }
    }

    private void initViews() {
        mJCameraView = findViewById(R.id.jcameraview);
        previewIv = findViewById(R.id.iv_preview);
        reTakenTv = findViewById(R.id.tv_retake);
        confirmTv = findViewById(R.id.tv_confirm);
        previewRl = findViewById(R.id.rl_pre_root);
        // The button label tells the user whether confirming will upload the photo or only return
        // it.
        if (needUpload) {
            confirmTv.setText(getString(R.string.ebg_fcphone_string_save_to_store));
        } else {
            confirmTv.setText(getString(R.string.ebg_fcphone_string_completed));
        }
        Log.e("TAG", "initFaceHandler before");
        // Paired with destroyFaceHandler in onDestroy.
        DetectionFaceSDK.getInstance().initFaceHandler();
        Log.e("TAG", "initFaceHandler after");
    }

    private void bindListeners() {
        mJCameraView.setErrorListener(CameraActivity.this::onCameraError);
        mJCameraView.setJCameraListener(CameraActivity.this::showPreview);
        mJCameraView.setReturnListener(this::finish);
        reTakenTv.setOnClickListener(CameraActivity.this::onRetakeClick);
        confirmTv.setOnClickListener(CameraActivity.this::onConfirmClick);
    }

    /**
     * Returns result code 103 with an empty intent instead of RESULT_OK, so the caller can tell a
     * camera failure from a captured face.
     */
    private void onCameraError() {
        LogUtils.e("CAMERA", "camera error");
        Intent intent = new Intent();
        setResult(103, intent);
        finish();
    }

    /**
     * Keeps the raw capture and shows an adjusted copy. prepareImageBytes adjusts the raw bitmap
     * again when the photo is saved.
     */
    private void showPreview(Bitmap bitmap) {
        try {
            previewRl.setVisibility(View.VISIBLE);
            this.bitmap = bitmap;

            previewIv.setImageBitmap(ImageUtils.adjust(this.bitmap));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Throws away the capture, hides the preview layer, and brings back clickable capture controls
     * (0 equals View.VISIBLE) before restarting the camera preview.
     */
    private void onRetakeClick(View view) {
        bitmap = null;
        previewRl.setVisibility(View.GONE);
        mJCameraView.setCaptureLayoutVisible(0);
        mJCameraView.setCaptureLayoutClickable(true);
        mJCameraView.startPreview();

    }

    private void onConfirmClick(View view) {
        startFaceDetection();
    }

    /**
     * Both fields are written on the worker thread by prepareImageBytes. handleFaceData and the
     * upload callbacks read them afterwards.
     */
    private String imagePath;
    private Bitmap savedBitmap;


    /**
     * Runs on a worker thread. The adjusted image is saved and then decoded back from the file, so
     * savedBitmap, the returned bytes and imagePath all describe the same stored image.
     */
    private byte[] prepareImageBytes() {
        Bitmap adjustedBitmap = ImageUtils.adjust(bitmap);
        imagePath = ImageUtils.saveToFile(ImageUtils.CACHE_DIR, adjustedBitmap);
        savedBitmap = BitmapFactory.decodeFile(imagePath);
        return ImageUtils.toBytes(savedBitmap);
    }

    @MainThread
    private void startFaceDetection() {
        // Dismissing first replaces any dialog that is still showing, so the detecting message is
        // the only one visible.
        LoadingDialogManager.getInstance().dismiss();
        LoadingDialogManager.getInstance().show(CameraActivity.this, getString(R.string.ebg_fcphone_string_detecting_face));


        // File writing, decoding and the face check run on the shared AsyncTask pool, off the main
        // thread.
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(CameraActivity.this::detectAndUpload);
    }

    /**
     * Any exception from saving, decoding or checking ends in the generic face error dialog, which
     * also dismisses the progress dialog.
     */
    private void detectAndUpload() {
        try {
            byte[] bytes = prepareImageBytes();
            handleFaceData(personId, bytes);
        } catch (Exception e) {
            e.fillInStackTrace();
            LogUtils.e(e.getMessage());
            showError(getString(R.string.ebg_fcphone_face_error_tip));
        }
    }

    /**
     * Can be called from the worker thread, because it posts the dialog and the progress dismissal
     * to the UI thread.
     */
    private void showError(String errorMessage) {
        runOnUiThread(() ->
                showErrorToast(errorMessage)
        );
    }

    private void showErrorToast(String errorMessage) {
        MessageDialog.create(CameraActivity.this)
                .setMessage(errorMessage)
                .show();

        hideProgressOnUiThread();
    }

    /**
     * Runs on the worker thread, so every dialog change here is posted with runOnUiThread.
     */
    private void handleFaceData(final String personId, byte[] bytes) {
        // Checks savedBitmap, the image reloaded from the file, not the bytes. If the check fails, this
        // code only hides the progress dialog.
        if (FaceChecker.check(CameraActivity.this, savedBitmap)) {
            //如果需要上传头像
            if (needUpload) {
                // The uploading message is shown before the personId and network checks. If either
                // check fails, an error dialog replaces it and the progress is dismissed.
                runOnUiThread(this::showUploadingDialog);
                if (personId == null) {
                    showError(getString(R.string.ebg_fcphone_failed_to_obtain_personal_data));
                } else {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showError(getString(R.string.ebg_fcphone_network_exception));
                    } else {
                        uploadFace(personId, bytes);
                    }
                }
            } else {
                // Without an upload, returns the saved file path under FACE_URL with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("FACE_URL", imagePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            hideProgressOnUiThread();

        }
    }

    private void showUploadingDialog() {
        LoadingDialogManager.getInstance().show(CameraActivity.this, getString(R.string.ebg_fcphone_string_uploading_face));
    }

    /**
     * Sends the image bytes together with phone and the current user id. On success the activity
     * returns the local imagePath, not data from the server.
     */
    private void uploadFace(final String personId, final byte[] bytes) {
        Log.e("TAG", "upLoadPersonFacePicWithPersonId before");
        FaceApiManager.getInstance().getService().upLoadPersonFacePicWithPersonId(personId,
                phone, UserInfoManager.getInstance().getUserId(), bytes, new InfoCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The callback data is cast to String, but onUploadSuccess does not use
                        // it.
                        onUploadSuccess((String) data);
                    }

                    public void onUploadSuccess(String data) {
                        ToastUtils.showWithIcon(CameraActivity.this,
                                R.mipmap.ebg_fcphone_toast_success, getString(R.string.ebg_fcphone_string_face_picture_uploaded_successfully));
                        hideProgressOnUiThread();
                        Intent intent = new Intent();
                        intent.putExtra("FACE_URL", imagePath);
                        setResult(RESULT_OK, intent);
                        Log.e("TAG", "upLoadPersonFacePicWithPersonId after");
                        finish();
                    }

                    @Override
                    public void onError(FaceApiException e) {
                        // ErrorHelper builds the message from the exception, falling back to the
                        // upload-failed string.
                        MessageDialog.create(CameraActivity.this)
                                .setMessage(ErrorHelper.getMessage(CameraActivity.this, e, getString(R.string.ebg_fcphone_string_upload_failed_please_try_again)))
                                .show();
                        hideProgressOnUiThread();
                        Log.e("TAG", "upLoadPersonFacePicWithPersonId after");
                    }
                });
    }

    private void hideProgressOnUiThread() {
        runOnUiThread(CameraActivity::dismissProgress);
    }

    /**
     * Static because it only touches the LoadingDialogManager singleton.
     */
    private static void dismissProgress() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera preview runs only between onResume and onPause, while the activity is in the
        // foreground.
        mJCameraView.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        mJCameraView.stopPreview();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity. An error from destroying the
        // SDK handler is logged and not rethrown, so super.onDestroy still runs.
        hideProgressOnUiThread();
        try {
            Log.e("TAG", "destroyFaceHandler before");
            DetectionFaceSDK.getInstance().destroyFaceHandler();
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e("TAG", String.valueOf(e.getMessage()));
        }
        Log.e("TAG", "destroyFaceHandler after");
        super.onDestroy();
    }
}
