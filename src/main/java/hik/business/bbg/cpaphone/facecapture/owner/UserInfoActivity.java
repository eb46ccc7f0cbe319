/*
 * Shows the signed-in resident's own details and face photo, and lets them capture or re-capture
 * the face. With no room, a no-room fragment fills the content and nothing is loaded; otherwise a
 * stub is inflated, views are bound and the presenter loads data, answering through showUserInfo,
 * showError, onFaceCaptured and showFaceLoadFailure. A capture passes through a permission
 * request, FaceImageHelper, onActivityResult and a crop, and ends by redrawing the portrait and
 * refreshing the shared face state.
 */
package hik.business.bbg.cpaphone.facecapture.owner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.FaceCaptureResponse;
import hik.business.bbg.cpaphone.roommanage.empty.NoRoomFragment;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import unnamed.FaceSelectCallback;
import unnamed.FaceImageHelper;
import unnamed.FaceImage;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.RoomSession;
import unnamed.ResidentDataManager;
import unnamed.AuditTextUtils;

/**
 * <pre>
 *     desc   : 用户信息
 * </pre>
 */
public class UserInfoActivity
        extends MvpBaseActivity<UserInfoContract.IUserInfoView, UserInfoPresenter>
        implements UserInfoContract.IUserInfoView {
    private TextView takePhotoButton;
    private ImageView portraitView;
    private TextView nameView;
    private ImageView sexView;
    private TextView portraitTipView;
    private TextView phoneView;
    private TextView idCardView;
    private LinearLayout emptyLayout;
    private RelativeLayout detailLayout;
    private TextView emptyView;
    /**
     * 采集人脸请求所需的数据
     */
    private FaceCaptureResponse faceCaptureResponse;

    /**
     * Stays true until showUserInfo runs, and decides in showError whether the empty layout
     * replaces the details.
     */
    private boolean showEmptyOnError = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
        TitleBar.with(this)
                .setTitle("用户信息")
                .setOnBackClickListener(this::onBackClick);

        // In this branch no view fields are looked up and loadUserInfo is never called, so no
        // presenter callbacks are triggered from this screen.
        if (ResidentDataManager.getInstance().hasNoRoom()) {
            NoRoomFragment.newInstance(5).show(getSupportFragmentManager(), R.id.fl_content);
        } else {
            // The user-info layout exists only after this inflate, so every id below is looked up
            // afterwards.
            ViewStub stub = findViewById(R.id.vs_real_content);
            stub.setLayoutResource(R.layout.bbg_cpaphone_activity_userinfo);
            stub.inflate();

            takePhotoButton = findViewById(R.id.tv_take_photo);
            portraitView = findViewById(R.id.iv_portrait);
            nameView = findViewById(R.id.tv_name);
            sexView = findViewById(R.id.tv_sex);
            portraitTipView = findViewById(R.id.tv_portrait_tip);
            phoneView = findViewById(R.id.tv_phone);
            idCardView = findViewById(R.id.tv_id_card);
            detailLayout = findViewById(R.id.rl_detail);
            emptyLayout = findViewById(R.id.ll_empty);
            emptyView = findViewById(R.id.tv_empty_view);
            emptyView.setText("暂无用户信息");
            takePhotoButton.setOnClickListener(this::onTakePhotoClick);

            // Loads last, because the presenter's callbacks write straight into the fields bound
            // above.
            presenter.loadUserInfo();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Capture needs the loaded response and its mobile, which the capture and crop steps pass on;
     * a missing one toasts and stops before any permission request.
     */
    private void onTakePhotoClick(View view) {
        if (faceCaptureResponse == null) {
            showToast("用户数据获取失败，无法进行该操作！");
        } else if (faceCaptureResponse.mobile == null) {
            showToast("用户手机号为空，无法进行该操作！");
        } else {
            // The camera opens only from onGranted; onDenied just toasts.
            PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            startFaceCapture();
                        }

                        @Override
                        public void onDenied() {
                            showToast("获取权限失败");
                        }
                    })
                    .request();
        }
    }

    /**
     * Keyed by the session's person id and the mobile from the last loaded response; the result
     * returns through onActivityResult.
     */
    private void startFaceCapture() {
        FaceImageHelper.with(this)
                .build()
                .capture(this, RoomSession.getInstance().getPersonId(), faceCaptureResponse.mobile);
    }

    @Override
    public void onDestroy() {
        FaceImageHelper.release((Context) this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry an Intent reach the helper; cancelled or empty
        // results leave the screen unchanged.
        if (resultCode == RESULT_OK && data != null) {
            FaceImageHelper.handleResult(this, requestCode, data, new FaceSelectCallback() {
                @Override
                public void onFaceUriSelected(Uri imageUri) {
                    // A picked source image is cropped next with the same person id and mobile;
                    // the cropped path returns later through onFacePathSelected.
                    FaceImageHelper.startCrop(UserInfoActivity.this,
                            RoomSession.getInstance().getPersonId(),
                            faceCaptureResponse.mobile,
                            imageUri.toString());
                }

                @Override
                public void onFacePathSelected(String croppedImagePath) {
                    // Shows the cropped file at once, switches to re-capture with the tip hidden,
                    // then refreshes the shared face state.
                    loadPortrait(croppedImagePath);
                    updateFaceButton(true, true);
                    ResidentDataManager.getInstance().refreshFaceState();
                }
            });
        }
    }

    @Override
    public void showUserInfo(@NonNull FaceCaptureResponse faceCaptureResponse) {
        showEmptyOnError = false;

        this.faceCaptureResponse = faceCaptureResponse;
        emptyLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        sexView.setBackgroundResource(AuditTextUtils.getSexIcon(this.faceCaptureResponse.sex));
        phoneView.setText(AuditTextUtils.formatPhone(this.faceCaptureResponse.mobile));
        nameView.setText(AuditTextUtils.formatText(this.faceCaptureResponse.name));
        // Also stores the name in RoomSession, so loading updates session state as well as the
        // screen.
        RoomSession.getInstance().setUserName(this.faceCaptureResponse.name);
        idCardView.setText(AuditTextUtils.formatIdCard(this.faceCaptureResponse.certNo));
    }

    @Override
    public void showError(@NonNull String error) {
        showToast(error);

        // Before details arrive, the empty layout replaces the detail layout; once they have been
        // shown, a later failure only toasts.
        if (showEmptyOnError) {
            emptyLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFaceCaptured(@NonNull FaceImage faceImage) {
        loadPortrait(faceImage);
        updateFaceButton(true, true);
        ResidentDataManager.getInstance().refreshFaceState();
    }

    /**
     * showTake true keeps the load-failed tip visible over the default portrait with the
     * re-capture button; false shows the first-capture prompt and refreshes the shared face state.
     */
    @Override
    public void showFaceLoadFailure(boolean showTake, @NonNull String message) {
        portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait);
        updateFaceButton(showTake, false);
        if (!showTake) {
            ResidentDataManager.getInstance().refreshFaceState();
        }
    }

    /**
     * isCaptured true gives the load-failed tip and an outlined re-capture button; false resets
     * the portrait and gives the not-uploaded tip with a filled capture button. hideTip is read
     * only when isCaptured is true.
     */
    private void updateFaceButton(boolean isCaptured, boolean hideTip) {
        portraitTipView.setText(isCaptured ? R.string.cpaphone_load_face_fail : R.string.cpaphone_face_not_upload);
        if (isCaptured) {
            portraitTipView.setVisibility(hideTip ? View.GONE : View.VISIBLE);

            takePhotoButton.setVisibility(View.VISIBLE);
            takePhotoButton.setText("重新采集人脸");
            takePhotoButton.setTextColor(ActivityCompat.getColor(this, R.color.hui_brand));
            takePhotoButton.setBackgroundResource(R.drawable.bbg_cpaphone_round_rect_blue);
            takePhotoButton.setClickable(true);
        } else {
            portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait);
            portraitTipView.setVisibility(View.VISIBLE);

            takePhotoButton.setText("采集人脸");
            takePhotoButton.setTextColor(Color.WHITE);
            takePhotoButton.setBackgroundResource(R.drawable.bbg_cpaphone_round_rect_blue_all);
            takePhotoButton.setVisibility(View.VISIBLE);
            takePhotoButton.setClickable(true);
        }
    }

    /**
     * Takes a FaceImage from the presenter or a cropped file path, uses the property default
     * portrait as placeholder and on error, and crops it to a circle.
     */
    private void loadPortrait(@NonNull Object object) {
        ImageRequestOptions options = new ImageRequestOptions()
                .error(R.mipmap.bbg_cpaphone_default_portrait_property)
                .placeholder(R.mipmap.bbg_cpaphone_default_portrait_property)
                .circleCrop();
        Glide.with(this)
                .load(object)
                .a(ImageOptions.defaultOptions())
                .a(options)
                .into(portraitView);
    }
}
