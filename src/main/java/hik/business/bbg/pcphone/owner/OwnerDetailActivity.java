/*
 * Shows one flagged person's record and lets the user file a handling note for it. The person id
 * arrives in the "unusualPersonId" extra and is sent to OwnerDetailPresenter. The reply comes back
 * through showDetail, which rebuilds the content views and the handle button. Tapping the handle
 * button opens HandleDialog, and committing its text calls submitHandle; on success the detail is
 * fetched again so the page shows the new state. Photo taps from the person and visit views share
 * one full-screen PhotoView overlay, which a tap on the photo or on the close icon hides again.
 */
package hik.business.bbg.pcphone.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.RemindDetailInfo;
import hik.business.bbg.pcphone.views.DisposeInfoView;
import hik.business.bbg.pcphone.views.ErrorInfoView;
import hik.business.bbg.pcphone.views.LastVisitView;
import hik.business.bbg.pcphone.views.PersonInfoView;
import hik.business.bbg.pcphone.views.RoomView;
import hik.business.bbg.pcphone.views.dialog.HandleDialog;

import unnamed.HiAccountUtils;

/**
 * 异常人员详情
 **/
public class OwnerDetailActivity extends MvpBaseActivity<OwnerDetailContract.IOwnerDetailView, OwnerDetailPresenter> implements OwnerDetailContract.IOwnerDetailView {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private LinearLayout mLlContent;
    private TextView mTvHandle;
    private PhotoView photoViewFace;
    private ImageView ivPicClose;
    /**
     * Last detail received from the presenter. It is null until the first showDetail, and
     * onBackPressed reads it to decide whether to return a result.
     */
    private RemindDetailInfo mRemindDetailInfo;
    private HandleDialog mRemarkDialog;
    /**
     * Starts as the intent extra and is replaced by the id in each detail reply. Both the load
     * request and the submit request send this value.
     */
    private String unusualPersonId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_detail);
        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);
        mLlContent = findViewById(R.id.ll_content);
        mTvHandle = findViewById(R.id.tv_handle);
        photoViewFace = findViewById(R.id.photo_view);
        ivPicClose = findViewById(R.id.iv_pic_close);

        mTvTitle.setText("异常处理");
        mRemarkDialog = new HandleDialog(this);
        mRemarkDialog.setReasonHint("填写人员异常原因");

        mIvBack.setOnClickListener(this::onBackClick);
        mTvHandle.setOnClickListener(this::onHandleClick);
        mRemarkDialog.setCommitListener(this::onRemarkConfirm);
        photoViewFace.setOnPhotoTapListener(this::onPhotoTap);
        ivPicClose.setOnClickListener(this::onPhotoCloseClick);

        unusualPersonId = getIntent().getStringExtra("unusualPersonId");
        // The wait indicator is cleared by whichever of showDetail or showError the presenter
        // calls.
        showWait(null);
        loadDetail();
    }

    /**
     * 后退
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 处理异常
     */
    private void onHandleClick(View v) {
        mRemarkDialog.show();
    }

    private void onRemarkConfirm(String text) {
        // The indicator is hidden again in showSubmitSuccess or showSubmitError. The dialog stays
        // open until the submit succeeds.
        showWait(null);
        submitHandle(text);
    }

    /**
     * Tapping the enlarged photo closes the overlay just as the close icon does.
     */
    private void onPhotoTap(ImageView view, float x, float y) {
        photoViewFace.setVisibility(View.GONE);
        ivPicClose.setVisibility(View.GONE);
    }

    private void onPhotoCloseClick(View view) {
        photoViewFace.setVisibility(View.GONE);
        ivPicClose.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // 已处理时把人员 id 回传给列表页
        if (null != mRemindDetailInfo && mRemindDetailInfo.handleType == 2) {
            // The person id is sent under the "handleType" key, which OwnerRemindActivity reads in
            // onActivityResult. setResult has to run before finish for the result to reach the
            // caller. If the detail never loaded, no result is set.
            Intent data = new Intent();
            data.putExtra("handleType", unusualPersonId);
            setResult(RESULT_OK, data);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * 详情界面
     */
    private void renderDetail(@Nullable RemindDetailInfo remindDetailInfo) {
        // Clearing first lets the reload after a successful submit replace the old views instead
        // of stacking a second copy. A null detail leaves the container empty.
        mLlContent.removeAllViews();
        if (null == remindDetailInfo) {
            return;
        }
        PersonInfoView infoView = new PersonInfoView(this);
        infoView.setData(remindDetailInfo.nameValue, remindDetailInfo.cardId,
                remindDetailInfo.mobile, remindDetailInfo.sex, remindDetailInfo.faceUrl);
        infoView.setPicClickListener(this::loadPhotoCropped);
        infoView.setOnPhoneListener(this::callPhone);
        mLlContent.addView(infoView);
        // The handling record (time, handler name and feedback) is added only for handleType 2, so
        // it sits between the person card and the error info.
        if (remindDetailInfo.handleType == 2) {
            DisposeInfoView disposeInfoView = new DisposeInfoView(this);
            disposeInfoView.setData(remindDetailInfo.handleTime, remindDetailInfo.handleNameValue, remindDetailInfo.checkFeedBack);
            mLlContent.addView(disposeInfoView);
        }
        ErrorInfoView erInfoView = new ErrorInfoView(this);
        erInfoView.setData(remindDetailInfo.longTimeNoSee, remindDetailInfo.lastTime);
        mLlContent.addView(erInfoView);
        LastVisitView vistView = new LastVisitView(this);
        vistView.setData(remindDetailInfo.accessEventList);
        vistView.setPicClickListener(this::loadPhoto);
        mLlContent.addView(vistView);
        RoomView roomView = new RoomView(this);
        roomView.setData(remindDetailInfo.buildingRoom);
        mLlContent.addView(roomView);
    }

    /**
     * The overlay is made visible before the image loads. The face photo is loaded with
     * both caches skipped, while visit photos in loadPhoto are not.
     */
    private void loadPhotoCropped(GlideUrl photoSource) {
        photoViewFace.setVisibility(View.VISIBLE);
        ivPicClose.setVisibility(View.VISIBLE);
        Glide.with(this).load(photoSource).skipMemoryCache(true).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(photoViewFace);
    }

    private void callPhone(String cellPhone) {
        Navigator.DialerHelper.dial(this, cellPhone);
    }

    private void loadPhoto(GlideUrl photoUrl) {
        photoViewFace.setVisibility(View.VISIBLE);
        ivPicClose.setVisibility(View.VISIBLE);
        // Visit photos use Glide's default caching.
        Glide.with(this).load(photoUrl).into(photoViewFace);
    }

    /**
     * 更新处理按钮
     */
    private void updateHandleButton(int handleType) {
        // Only handleType 1 shows the button. Any other value hides it, so the dialog can no
        // longer be opened once the detail reports another type.
        if (handleType == 1) {
            mTvHandle.setVisibility(View.VISIBLE);
        } else {
            mTvHandle.setVisibility(View.GONE);
        }
    }

    /**
     * 更新数据
     */
    private void loadDetail() {
        presenter.loadDetail(unusualPersonId);
    }

    /**
     * 提交处理
     */
    private void submitHandle(String text) {
        // The handler's name and id come from the signed-in account, not from the detail.
        String handlePersonName = HiAccountUtils.getPersonName();
        String handlePersonId = HiAccountUtils.getPersonId();
        presenter.submitHandle(text, handlePersonName, unusualPersonId, handlePersonId);
    }

    /**
     * 显示提醒详情
     */
    @Override
    public void showDetail(@NonNull RemindDetailInfo remindDetailInfo) {
        hideWait();
        mRemindDetailInfo = remindDetailInfo;
        // Adopting the server's id keeps later submits and the back result tied to the record
        // actually shown.
        unusualPersonId = remindDetailInfo.unusualPersonId;
        renderDetail(mRemindDetailInfo);
        updateHandleButton(mRemindDetailInfo.handleType);
    }

    /**
     * 显示提示信息
     */
    @Override
    public void showError(@NonNull String msg) {
        hideWait();
        showToast(msg);
    }

    /**
     * 显示提交异常成功消息
     */
    @Override
    public void showSubmitSuccess(@NonNull String msg) {
        hideWait();
        showToast(msg);
        // 刷新界面
        loadDetail();
        // The dialog is dismissed only on success. The reload above shows no wait indicator, so
        // the page refreshes in place.
        mRemarkDialog.dismiss();
    }

    /**
     * 显示提交异常错误信息
     */
    @Override
    public void showSubmitError(@NonNull String msg) {
        hideWait();
        showToast(msg);
    }
}
