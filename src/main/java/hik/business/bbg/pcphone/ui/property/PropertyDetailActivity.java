/*
 * Shows one property-remind record and lets the user submit a verification reply for it. onCreate
 * reads the person id from the intent and asks the nested DetailModel for the detail.
 * onDetailLoaded stores the record, adopts the id it carries, rebuilds the sections and shows the
 * handle button only while handleType is 1. The button opens a HandleDialog whose commit sends the
 * reply with the account's ids through the model, and a successful check reloads the detail so the
 * page shows its new state. Going back returns RESULT_OK with the id to the caller when the record
 * is handled (handleType 2).
 */
package hik.business.bbg.pcphone.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.github.chrisbanes.photoview.PhotoView;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.CheckParam;
import hik.business.bbg.pcphone.data.bean.PropertyRemindDetailBean;
import hik.business.bbg.pcphone.views.AttentionView;
import hik.business.bbg.pcphone.views.DisposeInfoView;
import hik.business.bbg.pcphone.views.ErrorInfoView;
import hik.business.bbg.pcphone.views.LastVisitView;
import hik.business.bbg.pcphone.views.PersonInfoView;
import hik.business.bbg.pcphone.views.RoomView;
import hik.business.bbg.pcphone.views.dialog.HandleDialog;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.ApiResponse2;
import unnamed.AppLogger;
import unnamed.FunctionSwitchReporter;
import unnamed.HiAccountUtils;
import unnamed.PropertySource;

/**
 *  物业异常详情页面
 */
public class PropertyDetailActivity  extends BaseActivity {

    private final Observer<ApiResponse2<PropertyRemindDetailBean>> detailObserver = this::onDetailLoaded;
    /**
     * Carries the outcome of submitCheck on its own stream, so a check reply never rebuilds the
     * page directly.
     */
    private final Observer<ApiResponse2<String>> checkObserver = this::onCheckResult;
    private LinearLayout contentLayout;
    private HandleDialog handleDialog;
    private PhotoView photoView;
    private ImageView picCloseView;
    private TextView handleView;

    /**
     * Starts as the intent extra and is replaced by the id in each loaded record; reloads, the
     * check request and the back result all use it.
     */
    private String unusualPersonId;
    /**
     * Stays null until the first successful load; onBackPressed reads it to decide on a result.
     */
    private PropertyRemindDetailBean remindDetail;
    private DetailModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_detail);
        viewModel = new ViewModelProvider(this).get(DetailModel.class);
        TextView tvHandle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.ll_content);
        handleView = findViewById(R.id.tv_handle);
        photoView = findViewById(R.id.photo_view);
        picCloseView = findViewById(R.id.iv_pic_close);

        tvHandle.setText("异常处理");
        handleDialog = new HandleDialog(this);
        handleDialog.setReasonHint("填写核实反馈结果");

        ivBack.setOnClickListener(this::onBackClicked);
        handleView.setOnClickListener(this::onHandleClick);
        // Commit closes the dialog and sends the entered text as the feedback.
        handleDialog.setCommitListener(this::onHandleFeedback);
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        picCloseView.setOnClickListener(this::onCloseClick);

        viewModel.bindActivity(this);
        viewModel.checkLiveData.observe(this, checkObserver);
        viewModel.detailLiveData.observe(this, detailObserver);

        Intent intent = getIntent();
        unusualPersonId = intent.getStringExtra("unusualPersonId");
        loadDetail();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onHandleClick(View v) {
        handleDialog.show();
    }

    private void onHandleFeedback(String reason) {
        handleDialog.dismiss();
        submitCheck(reason);
    }

    private void onPhotoTap(ImageView iv, float x, float y) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    private void onCloseClick(View v) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Only a handled record (handleType 2) sets RESULT_OK, with the person id under the
        // "handleType" key; otherwise no result is set here.
        if (null != remindDetail && remindDetail.handleType == 2) {
            Intent intent = new Intent();
            intent.putExtra("handleType", unusualPersonId);
            setResult(RESULT_OK, intent);
        }
        finish();
        super.onBackPressed();
    }

    private void showDetail(PropertyRemindDetailBean bean) {
        // Cleared before the null check, so a null bean leaves an empty page rather than stale
        // sections.
        contentLayout.removeAllViews();
        if (null == bean) {
            return;
        }
        // 人员信息
        PersonInfoView perView = new PersonInfoView(this);
        perView.setData(bean.nameValue, bean.cardId, bean.mobile, bean.sex, bean.faceUrl);
        // The face picture goes through showPictureCached, which bypasses both caches, while
        // visit-record pictures below use showPicture with Glide's default caching.
        perView.setPicClickListener(this::showPictureCached);
        perView.setOnPhoneListener(this::dialPhone);
        contentLayout.addView(perView);
        // Only a handled record gets the handling section, placed between the person info and the
        // remind info.
        if (bean.handleType == 2) {
            // 异常处理信息(仅已处理的使用)
            DisposeInfoView disView = new DisposeInfoView(this);
            disView.setData(bean.handleTime, bean.handleNameValue, bean.checkFeedBack);
            contentLayout.addView(disView);
        }
        // 异常信息
        ErrorInfoView  errView = new ErrorInfoView (this);
        errView.setData(bean.longTimeNoSee, bean.lastTime);
        contentLayout.addView(errView);
        // 关注信息
        AttentionView atView = new AttentionView(this);
        atView.setData(bean.followPersons);
        contentLayout.addView(atView);
        // 最近访问记录
        LastVisitView visitView = new LastVisitView(this);
        visitView.setData(bean.accessEventList);
        visitView.setPicClickListener(this::showPicture);
        contentLayout.addView(visitView);
        // 房屋信息
        RoomView roomView = new RoomView(this);
        roomView.setData(bean.buildingRoom);
        contentLayout.addView(roomView);
    }


    /**
     * Skips both the memory and disk cache, so each open fetches the face picture again.
     */
    private void showPictureCached(final GlideUrl picUrl) {
        photoView.setVisibility(View.VISIBLE);
        picCloseView.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(picUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(photoView);
    }

    private void dialPhone(final String phone) {
        Navigator.DialerHelper.dial(this, phone);
    }

    private void showPicture(final GlideUrl picUrl) {
        photoView.setVisibility(View.VISIBLE);
        picCloseView.setVisibility(View.VISIBLE);
        Glide.with(this).load(picUrl).into(photoView);
    }

    private void updateHandleView(int handleType) {
        // Example: handleType 1 shows the handle button, while 2 or any other value hides it, so a
        // handled record offers no second submit here.
        if (handleType == 1) {
            handleView.setVisibility(View.VISIBLE);
        } else {
            handleView.setVisibility(View.GONE);
        }
    }

    private void loadDetail() {
        viewModel.loadDetail(unusualPersonId);
    }

    private void submitCheck(String checkFeedBack) {
        // The account's user index code is sent as handleNameValue and its person id as
        // handlePersonId.
        String userIndexCode = HiAccountUtils.getUserIndexCode();
        String personId = HiAccountUtils.getPersonId();
        viewModel.submitCheck(checkFeedBack, userIndexCode, unusualPersonId, personId);
    }

    private void onDetailLoaded(ApiResponse2<PropertyRemindDetailBean> response) {
        PropertyRemindDetailBean bean = response.getData();
        if (response.isSuccess() && bean != null) {
            remindDetail = bean;
            // Adopts the server's id so that later reloads, checks and the back result use it.
            unusualPersonId = remindDetail.unusualPersonId;
            showDetail(remindDetail);
            updateHandleView(remindDetail.handleType);
        } else {
            showToast(response.getMsg());
        }
    }

    private void onCheckResult(ApiResponse2<String> response) {
        if (response.isSuccess()) {
            String msg = response.getData();
            // A successful check may carry a message in its data; null data skips the toast but
            // still reloads.
            if (msg != null) {
                showToast(msg);
            }
            // Reloading fetches the new handleType, which hides the button and adds the handling
            // section.
            loadDetail();
        } else {
            showToast(response.getMsg());
        }
    }

    public static final class DetailModel extends RxViewModel {

        private final PropertySource repository = new PropertySource();
        final MutableLiveData<ApiResponse2<PropertyRemindDetailBean>> detailLiveData = new MutableLiveData<>();
        final MutableLiveData<ApiResponse2<String>> checkLiveData = new MutableLiveData<>();

        public void loadDetail(final String unusualPersonId) {
            // Loading is raised here and lowered in onDetailResult when a response arrives; the
            // reload after a check takes the same path.
            getLoading().setValue(true);
            repository.getRemindDetail(unusualPersonId)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(this::onDetailResult));
        }

        private void onDetailResult(final ApiResponse2<PropertyRemindDetailBean> response) {
            getLoading().setValue(false);
            detailLiveData.setValue(response);
            boolean success = response.isSuccess();
            FunctionSwitchReporter.reportSwitch(10, success);
            if (!success) {
                AppLogger.e("PropertyDetailActivity", "getRemindDetail onCallFail() called with: e = [" + response + "]");
            }
        }

        public void submitCheck(String checkFeedBack, String handleNameValue,
                                String unusualPersonId, String handlePersonId) {
            // All four values are strings, so the compiler cannot catch a swap; the caller's
            // argument order must match these assignments.
            CheckParam param = new CheckParam();
            param.checkFeedBack = checkFeedBack;
            param.handleNameValue = handleNameValue;
            param.unusualPersonId = unusualPersonId;
            param.handlePersonId = handlePersonId;

            getLoading().setValue(true);
            repository.checkRemind(param)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::onCheckResult));
        }

        /**
         * Publishes the response whatever its outcome, so the activity can toast either the data
         * message or the error message.
         */
        private void onCheckResult(ApiResponse2<String> response) {
            getLoading().setValue(false);
            checkLiveData.setValue(response);
            boolean success = response.isSuccess();
            FunctionSwitchReporter.reportSwitch(11, success);
            if (!success) {
                AppLogger.e("PropertyDetailActivity", "checkRemind onCallFail() called with: e = [" + response + "]");
            }
        }
    }
}
