/*
 * Shows one flagged person's record and lets the user file a check result for it. The
 * "unusualPersonId" extra starts a presenter load. onDetailLoaded stores the bean, rebuilds the
 * sections and shows the handle button only for handleType 1. That button opens a feedback dialog,
 * and its submit goes through submitHandle to the presenter. A successful submit reloads the
 * detail so the page redraws from the new state, and going back returns the id to the caller once
 * handleType is 2.
 */
package hik.business.bbg.pcphone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.bean.PropertyRemindDetailBean;
import hik.business.bbg.pcphone.views.AttentionView;
import hik.business.bbg.pcphone.views.DisposeInfoView;
import hik.business.bbg.pcphone.views.ErrorInfoView;
import hik.business.bbg.pcphone.views.LastVisitView;
import hik.business.bbg.pcphone.views.PersonInfoView;
import hik.business.bbg.pcphone.views.RoomView;

import unnamed.ActivityNavigator;
import unnamed.FeedbackDialog;
import unnamed.PhotoOptions;
import unnamed.PhotoUrl;
import unnamed.RoomListApi;
import unnamed.UserSession;

public class PropertyDetailActivity extends MvpBaseActivity<PropertyDetailContract.IPropertyDetailView, PropertyDetailPresenter> implements PropertyDetailContract.IPropertyDetailView {
    private ImageView backView;
    private TextView titleView;
    private TextView handleView;
    private LinearLayout contentLayout;
    /**
     * Created once in setViews and reused; only a successful submit dismisses it, so after a
     * failure it stays open for another try.
     */
    private FeedbackDialog feedbackDialog;

    //大图展示空间
    private PhotoView photoView;
    //大图关闭按钮
    private ImageView picCloseView;

    /**
     * Null until the first load succeeds; onBackPressed reads it to decide whether to return a
     * result.
     */
    private PropertyRemindDetailBean detailBean;
    /**
     * Starts as the intent extra and is replaced by the bean's own id after each load, so later
     * reloads and submits use that value.
     */
    private String unusualPersonId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_detail);
        findViews();
        setViews();
    }

    private void findViews() {
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.ll_content);
        handleView = findViewById(R.id.tv_handle);
        photoView = findViewById(R.id.photo_view);
        picCloseView = findViewById(R.id.iv_pic_close);
    }

    private void setViews() {
        titleView.setText("异常处理");
        feedbackDialog = new FeedbackDialog(this);
        feedbackDialog.setHint("填写核实反馈结果");
        backView.setOnClickListener(this::onBackClick);
        handleView.setOnClickListener(this::onHandleClick);
        feedbackDialog.setOnSubmitListener(this::submitFeedback);
        photoView.setOnPhotoTapListener(this::hidePhotoOnTap);
        picCloseView.setOnClickListener(this::hidePhotoOnCloseClick);
        // Must be read before loadDetail below, which passes it to the presenter; a missing extra
        // leaves it null. The wait shown next is hidden by onDetailLoaded or onDetailError.
        unusualPersonId = getIntent().getStringExtra("unusualPersonId");
        showWait(null);
        loadDetail();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onHandleClick(View v) {
        feedbackDialog.show();
    }

    /**
     * The wait shown here is hidden by onHandleSuccess or onHandleError.
     */
    private void submitFeedback(String feedback) {
        showWait(null);
        submitHandle(feedback);
    }

    /**
     * Tapping the photo and pressing the close button both hide the photo and its close button
     * together.
     */
    private void hidePhotoOnTap(ImageView imageView, float x, float y) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    private void hidePhotoOnCloseClick(View v) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        //返回时记录已处理的异常人员
        if (detailBean != null && detailBean.handleType == 2) {
            Intent intent = new Intent();
            intent.putExtra("handleType", unusualPersonId);
            setResult(RESULT_OK, intent);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * @param bean 详情实体
     */
    private void showDetail(PropertyRemindDetailBean bean) {
        // Clearing first keeps repeated loads, such as the one after a successful submit, from
        // stacking duplicate sections. A null bean leaves the area empty.
        contentLayout.removeAllViews();
        if (bean == null) {
            return;
        }

        PersonInfoView infoView = new PersonInfoView(this);
        infoView.setPersonInfo(bean.nameValue, bean.cardId, bean.mobile, bean.sex, bean.faceUrl);
        infoView.setPicClickListener(this::loadPhotoWithOptions);
        infoView.setOnPhoneListener(this::callPhone);
        contentLayout.addView(infoView);

        // The dispose section shows the handler, time and feedback. It appears only for handled
        // records, between the person info and the error info.
        if (bean.handleType == 2) {
            DisposeInfoView disposeView = new DisposeInfoView(this);
            disposeView.setDisposeInfo(bean.handleTime, bean.handleNameValue, bean.checkFeedBack);
            contentLayout.addView(disposeView);
        }

        ErrorInfoView errorInfoView = new ErrorInfoView(this);
        errorInfoView.setErrorInfo(bean.longTimeNoSee, bean.lastTime);
        contentLayout.addView(errorInfoView);

        AttentionView attentionView = new AttentionView(this);
        attentionView.setData(bean.followPersons);
        contentLayout.addView(attentionView);

        LastVisitView lastVisitView = new LastVisitView(this);
        lastVisitView.setData(bean.accessEventList);
        lastVisitView.setPicClickListener(this::loadPhoto);
        contentLayout.addView(lastVisitView);

        RoomView roomView = new RoomView(this);
        roomView.setData(bean.buildingRoom);
        contentLayout.addView(roomView);
    }

    private void loadPhotoWithOptions(PhotoUrl photoUrl) {
        photoView.setVisibility(View.VISIBLE);
        picCloseView.setVisibility(View.VISIBLE);
        // Face pictures from the person section skip Glide's memory cache and use
        // PhotoOptions.DEFAULT. Visit pictures in loadPhoto load with plain defaults.
        Glide.with(this).load(photoUrl).skipMemoryCache(true).apply(PhotoOptions.DEFAULT).into(photoView);
    }

    private void callPhone(String phone) {
        ActivityNavigator.INSTANCE.callPhone(this, phone);
    }

    private void loadPhoto(PhotoUrl photoUrl) {
        photoView.setVisibility(View.VISIBLE);
        picCloseView.setVisibility(View.VISIBLE);
        Glide.with(this).load(photoUrl).into(photoView);
    }

    private void updateHandleButton(int handleType) {
        // Only handleType 1 offers the handle action; any other value, including 2 after a submit,
        // hides it.
        if (handleType == 1) {
            handleView.setVisibility(View.VISIBLE);
        } else {
            handleView.setVisibility(View.GONE);
        }
    }

    //--------------------------------------------Presenter---------------------------------------------------------------------//

    private void loadDetail() {
        presenter.loadDetail(unusualPersonId);
    }

    private void submitHandle(String feedback) {
        // The handler name and person id come from the current session and RoomListApi, not from
        // the loaded record.
        String name = UserSession.getInstance().getUserName();
        String personId = RoomListApi.getPersonId();
        presenter.submitCheck(feedback, name, unusualPersonId, personId);
    }


    @Override
    public void onDetailLoaded(@NonNull PropertyRemindDetailBean bean) {
        hideWait();
        detailBean = bean;
        unusualPersonId = detailBean.unusualPersonId;
        showDetail(detailBean);
        updateHandleButton(detailBean.handleType);
    }

    @Override
    public void onDetailError(@NonNull String message) {
        hideWait();
        showToast(message);
    }

    @Override
    public void onHandleSuccess(@NonNull String message) {
        hideWait();
        showToast(message);
        // The reload brings a fresh handleType, which hides the button and adds the dispose
        // section once it reads 2.
        loadDetail();
        feedbackDialog.dismiss();
    }

    @Override
    public void onHandleError(@NonNull String message) {
        hideWait();
        showToast(message);
    }
}
