/*
 * Shows one person's details and face photo for a given person id and lets the user capture or
 * re-capture the face. The id comes from the arguments set by newInstance; loadPersonInfo hands it
 * to the presenter, which answers through showPersonInfo, showError, onFaceCaptured and
 * showFaceLoadFailure. Capture needs the loaded PersonInfo, goes through a permission request and
 * FaceImageHelper, and returns via onActivityResult, where a picked image is cropped and the
 * cropped file is then shown.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.PersonInfo;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseFragment;

import unnamed.FaceSelectCallback;
import unnamed.FaceImageHelper;
import unnamed.FaceImage;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.AuditTextUtils;

/**
 * <pre>
 *     desc   : 人员信息
 * </pre>
 */
public class PeopleFaceInfoFragment
        extends MvpBaseFragment<PeopleFaceInfoContract.IPeopleInfoView, PeopleFaceInfoPresenter>
        implements PeopleFaceInfoContract.IPeopleInfoView {

    /**
     * Read from the arguments in onCreate; stays null without arguments, which blocks capture and
     * makes the presenter report an error.
     */
    private String personId;

    /**
     * Set only by showPersonInfo; capture and crop read its phone, so details must load first.
     */
    private PersonInfo personInfo;

    private TextView takePhotoButton;
    private ImageView portraitView;
    private TextView portraitTipView;
    private TextView nameView;
    private ImageView sexView;
    private TextView phoneView;
    private TextView idCardView;
    private TextView addressView;

    /**
     * Stores the id in the arguments bundle under the key personId, where onCreate reads it back.
     */
    public static PeopleFaceInfoFragment newInstance(String peopleId) {
        PeopleFaceInfoFragment fragment = new PeopleFaceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("personId", peopleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personId = getArguments().getString("personId");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bbg_cpaphone_person_face_info_fragment;
    }

    @Override
    public void initViews(View rootView) {
        takePhotoButton = rootView.findViewById(R.id.tv_take_photo);
        portraitView = rootView.findViewById(R.id.iv_portrait);
        nameView = rootView.findViewById(R.id.tv_name);
        sexView = rootView.findViewById(R.id.tv_sex);
        portraitTipView = rootView.findViewById(R.id.tv_portrait_tip);
        phoneView = rootView.findViewById(R.id.tv_phone);
        idCardView = rootView.findViewById(R.id.tv_id_card);
        addressView = rootView.findViewById(R.id.tv_address);
        takePhotoButton.setOnClickListener(this::onTakePhotoClick);
    }

    /**
     * Blocks capture until both the id and the loaded details exist.
     */
    private void onTakePhotoClick(View view) {
        if (personId == null || personInfo == null) {
            showToast("用户数据获取失败，无法进行该操作！");
        } else {
            PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // Reached only after the permissions are granted; the phone comes from
                            // getPhoneSafe and the result arrives in onActivityResult.
                            FaceImageHelper.with(activity)
                                    .build()
                                    .capture(activity, personId, personInfo.getPhoneSafe());
                        }

                        @Override
                        public void onDenied() {
                            showToast("权限获取失败");
                        }
                    })
                    .request();
        }
    }

    /**
     * Runs the base class's load first, then asks the presenter for this person; a null or empty
     * id ends in showError without a request.
     */
    @Override
    public void loadPersonInfo() {
        super.loadPersonInfo();
        presenter.loadPersonInfo(personId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            FaceImageHelper.handleResult(activity, requestCode, data, new FaceSelectCallback() {
                @Override
                public void onFaceUriSelected(Uri imageUri) {
                    // Skipped once the fragment has no activity, since the crop is started from
                    // it.
                    if (activity != null) {
                        FaceImageHelper.startCrop(activity,
                                personId,
                                personInfo.getPhoneSafe(),
                                imageUri.toString());
                    }
                }

                @Override
                public void onFacePathSelected(String croppedImagePath) {
                    // Shows the cropped file at once and switches to re-capture with the tip
                    // hidden.
                    loadPortrait(croppedImagePath);
                    updateFaceButton(true, true);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        FaceImageHelper.release((Context) activity);
        super.onDestroy();
    }

    /**
     * Keeps the details for capture and fills each field through AuditTextUtils; the address view
     * shows the birth place.
     */
    @Override
    public void showPersonInfo(@NonNull PersonInfo personInfo) {
        this.personInfo = personInfo;
        sexView.setBackgroundResource(AuditTextUtils.getPersonSexIcon(this.personInfo.getSex()));
        phoneView.setText(AuditTextUtils.formatPhone(this.personInfo.getPhone()));
        nameView.setText(AuditTextUtils.formatText(this.personInfo.getPersonName()));
        idCardView.setText(AuditTextUtils.formatIdCard(this.personInfo.getCertificateNo()));
        addressView.setText(AuditTextUtils.formatText(this.personInfo.getBirthPlace()));
    }

    @Override
    public void showError(@NonNull String err) {
        showToast(err);
    }

    @Override
    public void onFaceCaptured(@NonNull FaceImage faceImage) {
        loadPortrait(faceImage);
        updateFaceButton(true, true);
    }

    /**
     * showTake true keeps re-capture with the load-failed tip showing; false shows the
     * first-capture prompt. Either way the portrait falls back to the property default.
     */
    @Override
    public void showFaceLoadFailure(boolean showTake, @NonNull String message) {
        portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait_property);
        updateFaceButton(showTake, false);
    }

    /**
     * Takes a FaceImage or a cropped file path, uses the property default portrait as placeholder
     * and on error, and crops to a circle.
     */
    private void loadPortrait(@NonNull Object object) {
        ImageRequestOptions options = new ImageRequestOptions()
                .error(R.mipmap.bbg_cpaphone_default_portrait_property)
                .placeholder(R.mipmap.bbg_cpaphone_default_portrait_property)
                .circleCrop();
        Glide.with(activity)
                .load(object)
                .a(options)
                .a(ImageOptions.defaultOptions())
                .into(portraitView);
    }

    /**
     * Both branches leave the button white on the filled background, visible and clickable; only
     * the label, the tip text and the portrait reset differ. hideTip is read only when isCaptured
     * is true.
     */
    private void updateFaceButton(boolean isCaptured, boolean hideTip) {
        portraitTipView.setText(isCaptured ? R.string.cpaphone_load_face_fail : R.string.cpaphone_face_not_upload);

        if (isCaptured) {
            portraitTipView.setVisibility(hideTip ? View.GONE : View.VISIBLE);
            takePhotoButton.setText("重新采集人脸");
            takePhotoButton.setTextColor(Color.WHITE);
            takePhotoButton.setBackgroundResource(R.drawable.bbg_cpaphone_round_rect_blue_all);
            takePhotoButton.setClickable(true);
            takePhotoButton.setVisibility(View.VISIBLE);
        } else {
            portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait_property);
            portraitTipView.setVisibility(View.VISIBLE);
            takePhotoButton.setText("采集人脸");
            takePhotoButton.setTextColor(Color.WHITE);
            takePhotoButton.setBackgroundResource(R.drawable.bbg_cpaphone_round_rect_blue_all);
            takePhotoButton.setClickable(true);
            takePhotoButton.setVisibility(View.VISIBLE);
        }
    }
}
