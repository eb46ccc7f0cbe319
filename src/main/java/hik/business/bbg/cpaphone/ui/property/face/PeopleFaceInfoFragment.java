/*
 * Shows one person's basic details and face portrait, and lets the user capture a new face photo.
 * The view model is shared with the hosting activity; it loads the person info and face URL, and
 * this fragment observes the loading, person-info and face results to fill its views. Capturing
 * needs the person info loaded first and the camera and storage permissions granted. The capture
 * result reaches onActivityResult, which loads the picked image and refreshes the portrait tip and
 * button.
 */
package hik.business.bbg.cpaphone.ui.property.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.PersonInfo;
import hik.business.bbg.hipublic.base.fragment.LazyInitFragment;

import unnamed.CpaDisplayUtils;
import unnamed.ApiResponse2;
import unnamed.FaceCaptureLauncher;

/**
 * 人脸采集，业主基本信息模块
 */
public class PeopleFaceInfoFragment extends LazyInitFragment {

    private TextView takePhotoText;
    private ImageView portraitView;
    private TextView nameView;
    private ImageView sexView;
    private TextView portraitTipView;
    private TextView phoneView;
    private TextView idCardView;
    private TextView addressView;

    /**
     * Scoped to the activity, so this fragment and the room fragment share one model instance and
     * its LiveData.
     */
    private PeopleInfoModel viewModel;
    /**
     * Set only when a person-info result succeeds with data; takePhoto refuses to start without
     * it, and a failed face result uses it to decide whether an image may exist.
     */
    private PersonInfo personInfo;
    private String personId;

    public static PeopleFaceInfoFragment newInstance(String personId) {
        PeopleFaceInfoFragment fragment = new PeopleFaceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("personId", personId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personId = getArguments().getString("personId");
        }
        // The cast assumes the host is a FragmentActivity; the activity scope is what lets the
        // sibling fragment reuse the same model.
        viewModel = ViewModelProviders.of((FragmentActivity) mActivity).get(PeopleInfoModel.class);
        viewModel.getLoadingLiveData().observe(this, this::showLoading);
        viewModel.getPersonInfoLiveData().observe(this, this::showPersonInfo);
        viewModel.getFaceLiveData().observe(this, this::showPortraitResult);
    }

    private void showLoading(Boolean isLoading) {
        if (isLoading) {
            showWaitHUI(null);
        } else {
            hideWait();
        }
    }

    /**
     * On failure or null data only the message is toasted and the earlier field values stay; on
     * success the phone and certificate number are shown masked and empty name or birthplace show
     * a dash.
     */
    private void showPersonInfo(ApiResponse2<PersonInfo> result) {
        if (!result.isSuccess() || result.getData() == null) {
            showToast(result.getMsg());
            return;
        }
        personInfo = result.getData();
        sexView.setBackgroundResource(CpaDisplayUtils.getGenderFaceIconRes(personInfo.getSex()));
        phoneView.setText(CpaDisplayUtils.maskPhoneNumber(personInfo.getPhone()));
        nameView.setText(CpaDisplayUtils.orDash(personInfo.getPersonName()));
        idCardView.setText(CpaDisplayUtils.maskIdNumber(personInfo.getCertificateNo()));
        addressView.setText(CpaDisplayUtils.orDash(personInfo.getBirthPlace()));
    }

    /**
     * A failed load or null URL resets to the default portrait and marks the load as failed;
     * otherwise the URL is loaded and its emptiness decides whether a face counts as uploaded.
     */
    private void showPortraitResult(ApiResponse2<String> result) {
        String imageUrl = result.getData();
        if (!result.isSuccess() || imageUrl == null) {
            // Here hasImage means the person info arrived, not that a picture exists, so the
            // failure tip keeps the "recapture" label when the person is known.
            boolean hasImage = !(personInfo == null);
            portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait_property);
            updatePortraitState(hasImage, false);
            return;
        }
        loadPortrait(imageUrl);
        // For example, a successful response with "" gives hasImage false and loadSuccess true, so
        // updatePortraitState shows the "not uploaded" tip, resets the default portrait and labels
        // the button "采集人脸".
        boolean hasImage = !TextUtils.isEmpty(imageUrl);
        updatePortraitState(hasImage, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bbg_cpaphone_person_face_info_fragment;
    }

    @Override
    public void initView(View contentView) {
        takePhotoText = contentView.findViewById(R.id.tv_take_photo);
        portraitView = contentView.findViewById(R.id.iv_portrait);
        nameView = contentView.findViewById(R.id.tv_name);
        sexView = contentView.findViewById(R.id.tv_sex);
        portraitTipView = contentView.findViewById(R.id.tv_portrait_tip);
        phoneView = contentView.findViewById(R.id.tv_phone);
        idCardView = contentView.findViewById(R.id.tv_id_card);
        addressView = contentView.findViewById(R.id.tv_address);
        takePhotoText.setOnClickListener(this::onTakePhotoClick);
    }

    private void onTakePhotoClick(View view) {
        takePhoto();
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        // The person-info load starts here rather than in onCreate, so it runs only once the base
        // class performs its lazy initialisation.
        viewModel.loadPersonInfo(personId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures or results without data are ignored, leaving the current portrait
        // untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The launcher reads the request code and data and calls back with the picked image path.
        FaceCaptureLauncher.handleFragmentResult(this, requestCode, data, this::onPortraitPicked);
    }

    private void onPortraitPicked(String path) {
        // A freshly captured image counts as present and loaded, which hides the tip and relabels
        // the button.
        loadPortrait(path);
        updatePortraitState(true, true);
    }

    private void takePhoto() {
        // Both the id and the loaded person are needed because the capture screen is given the id
        // and the person's phone.
        if (personId == null || personInfo == null) {
            showToast("用户数据获取失败，无法进行该操作！");
            return;
        }

        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The capture screen is started from the hosting activity, so its result arrives
                // at the activity first, which passes it on to this fragment.
                FaceCaptureLauncher.fromActivity(mActivity).builder()
                        .withPersonInfo(personId, personInfo.getPhoneSafe())
                        .show();
            }

            @Override
            public void onDenied() {
                showToast("权限获取失败");
            }
        }).request();
    }

    /**
     * Accepts either a remote URL or a local file path; the default portrait shows while loading
     * and on error, and the image is cropped to a circle.
     */
    private void loadPortrait(@NonNull Object image) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.bbg_cpaphone_default_portrait_property)
                .placeholder(R.mipmap.bbg_cpaphone_default_portrait_property)
                .circleCrop();
        Glide.with(mActivity)
                .load(image)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(portraitView);
    }

    /**
     * Sets the tip text, the tip visibility and the button label from the two flags: with no image
     * the default portrait is restored and the tip stays visible; with an image the tip hides only
     * if loading succeeded.
     */
    private void updatePortraitState(boolean hasImage, boolean loadSuccess) {
        portraitTipView.setText(loadSuccess ?
                (hasImage ? "" : getString(R.string.cpaphone_face_not_upload))
                : getString(R.string.cpaphone_load_face_fail));

        if (hasImage) {
            portraitTipView.setVisibility(loadSuccess ? View.GONE : View.VISIBLE);
            takePhotoText.setText("重新采集人脸");
        } else {
            portraitView.setImageResource(R.mipmap.bbg_cpaphone_default_portrait_property);
            portraitTipView.setVisibility(View.VISIBLE);
            takePhotoText.setText("采集人脸");
        }

        // Every call ends by styling the button and making it visible and clickable, whatever the
        // flags were.
        takePhotoText.setTextColor(Color.WHITE);
        takePhotoText.setBackgroundResource(R.drawable.bbg_cpaphone_round_rect_blue_all);
        takePhotoText.setClickable(true);
        takePhotoText.setVisibility(View.VISIBLE);
    }
}
