/*
 * Shows the image named by the IMAGE extra in a crop view, where the user can rotate it and toggle
 * a round mask. On done, a worker thread takes the crop, saves it, runs a face check, and then
 * uploads the image or returns its saved path. The flow goes from detectAndUpload to
 * captureCroppedBytes, which fills bitmap and faceUrl, and then to handleFaceData on the same
 * thread. Back returns RESULT_OK with FACE_URL set to "-1" instead of a path, so callers must
 * check that value. The face SDK handler is set up in onCreate and destroyed in onDestroy.
 */
package hik.business.ebg.fcphone.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AppCompatActivity;

import hik.business.ebg.fcphone.R;
import hik.business.ebg.fcphone.views.cropview.PicCropView;
import hik.common.isms.facedetect.DetectionFaceSDK;
import hik.common.isms.facedetect.data.InfoCallback;

import java.util.concurrent.Executor;

import unnamed.ErrorHelper;
import unnamed.FaceApiException;
import unnamed.FaceApiManager;
import unnamed.FaceChecker;
import unnamed.ImageUtils;
import unnamed.LoadingDialogManager;
import unnamed.MessageDialog;
import unnamed.NetworkUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;
import unnamed.UserInfoManager;

public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private String sourceUri;
    private PicCropView cropView;
    /**
     * The view with id tv_cancel is stored as rotateTv, and onClick makes it rotate the crop.
     */
    private TextView doneTv, rotateTv;
    private ImageView roundTv, backTv;
    private Bitmap bitmap;
    private String phone;
    /**
     * Path of the saved cropped image. It stays null until captureCroppedBytes runs and is the
     * value sent under FACE_URL.
     */
    private String faceUrl;
    private String personId;
    private boolean needUpload = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.setTransparent(this);
        setTransparentStatusBar();
        setContentView(R.layout.ebg_fcphone_activity_crop);
        sourceUri = getIntent().getStringExtra("IMAGE");
        phone = getIntent().getStringExtra("PHONE");
        personId = getIntent().getStringExtra("PERSONID");
        needUpload = getIntent().getBooleanExtra("need_upload", true);
        cropView = findViewById(R.id.cropView);
        doneTv = findViewById(R.id.tv_done);
        rotateTv = findViewById(R.id.tv_cancel);
        roundTv = findViewById(R.id.tv_round);
        backTv = findViewById(R.id.iv_back);
        if (needUpload) {
            doneTv.setText(getString(R.string.ebg_fcphone_string_save_to_store));
        } else {
            doneTv.setText(getString(R.string.ebg_fcphone_string_completed));
        }
        doneTv.setOnClickListener(this);
        rotateTv.setOnClickListener(this);
        roundTv.setOnClickListener(this);
        backTv.setOnClickListener(this);

        // Loads the source image into the crop view once, at startup.
        cropView.of(Uri.parse(sourceUri)).configure().initialize(this);
        Log.e("TAG", "initFaceHandler before");
        DetectionFaceSDK.getInstance().initFaceHandler();
        Log.e("TAG", "initFaceHandler after");
    }

    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Sends the "-1" marker with RESULT_OK, so the caller gets a result even when nothing was
     * cropped.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("FACE_URL", "-1");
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
            cropView.rotate();
        } else if (id == R.id.tv_round) {
            cropView.toggleRound();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @MainThread
    private void startFaceDetection() {
        LoadingDialogManager.getInstance().dismiss();
        LoadingDialogManager.getInstance().show(CropImageActivity.this, getString(R.string.ebg_fcphone_string_detecting_face));


        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(CropImageActivity.this::detectAndUpload);

    }


    /**
     * A null byte array and any exception both end in the generic face error dialog, which also
     * dismisses the progress dialog.
     */
    private void detectAndUpload() {
        try {
            byte[] bytes = captureCroppedBytes();
            if (bytes != null) {
                handleFaceData(personId, bytes);
            } else {
                showError(getString(R.string.ebg_fcphone_face_error_tip));
            }
        } catch (Exception e) {
            Log.e("TAG", String.valueOf(e.getMessage()));
            e.fillInStackTrace();
            showError(getString(R.string.ebg_fcphone_face_error_tip));
        }
    }

    private void showError(String errorMessage) {
        runOnUiThread(() ->
                showErrorToast(errorMessage)
        );
    }

    private void showErrorToast(String errorMessage) {
        MessageDialog.create(CropImageActivity.this)
                .setMessage(errorMessage)
                .show();
        hideProgressOnUiThread();
    }

    private void handleFaceData(final String personId, byte[] bytes) {
        // bitmap now holds the image decoded back from the saved file, so the check sees exactly
        // what is stored and uploaded. If the check fails, only the progress dialog is hidden.
        if (FaceChecker.check(CropImageActivity.this, bitmap)) {
            //如果需要上传头像
            if (needUpload) {
                // The uploading message is shown before the personId and network checks. If either
                // check fails, an error dialog replaces it.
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
                // Without an upload, returns the saved crop path under FACE_URL with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("FACE_URL", faceUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            hideProgressOnUiThread();

        }
    }

    private void showUploadingDialog() {
        LoadingDialogManager.getInstance().show(CropImageActivity.this, getString(R.string.ebg_fcphone_string_uploading_face));
    }

    /**
     * Takes the crop output, adjusts it, saves it to the cache directory, then decodes it back
     * into bitmap. This makes bitmap, faceUrl and the returned bytes all describe the same stored
     * image.
     */
    private byte[] captureCroppedBytes() {

        bitmap = cropView.getOutput();
        Bitmap adjustedBitmap = ImageUtils.adjust(bitmap);
        faceUrl = ImageUtils.saveToFile(ImageUtils.CACHE_DIR, adjustedBitmap);
        bitmap = BitmapFactory.decodeFile(faceUrl);
        return ImageUtils.toBytes(bitmap);
    }

    /**
     * Sends the cropped bytes with phone and the current user id. On success the activity returns
     * the local faceUrl, and the callback's data is not used.
     */
    private void uploadFace(final String personId, final byte[] bytes) {
        Log.e("TAG", "upLoadPersonFacePicWithPersonId before");
        FaceApiManager.getInstance().getService().upLoadPersonFacePicWithPersonId(personId,
                phone, UserInfoManager.getInstance().getUserId(), bytes, new InfoCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        onUploadSuccess((String) data);
                    }

                    public void onUploadSuccess(String data) {
                        ToastUtils.showWithIcon(CropImageActivity.this,
                                R.mipmap.ebg_fcphone_toast_success, getString(R.string.ebg_fcphone_string_face_picture_uploaded_successfully));
                        hideProgressOnUiThread();
                        Intent intent = new Intent();
                        intent.putExtra("FACE_URL", faceUrl);
                        setResult(RESULT_OK, intent);
                        Log.e("TAG", "upLoadPersonFacePicWithPersonId after");
                        finish();
                    }

                    @Override
                    public void onError(FaceApiException e) {
                        // ErrorHelper builds the message from the exception, falling back to the
                        // upload-failed string.
                        MessageDialog.create(CropImageActivity.this)
                                .setMessage(ErrorHelper.getMessage(CropImageActivity.this, e, getString(R.string.ebg_fcphone_string_upload_failed_please_try_again)))
                                .show();
                        hideProgressOnUiThread();
                        Log.e("TAG", "upLoadPersonFacePicWithPersonId after");
                    }
                });
    }

    private void hideProgressOnUiThread() {
        runOnUiThread(CropImageActivity::dismissProgress);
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
