/*
 * Shows the details of one related person, identified by the person_relation_id extra, and lets
 * the user view the face photo full screen or dial the phone number. onCreate sets up the views
 * and asks PersonInfoModel to load the details. The model switches the loading state, publishes
 * the response through detailLiveData and reports the outcome, and onDetailResult rebuilds the
 * content area from it. showPhoto shows the full-screen photo and its close button together, and a
 * tap on the photo or on the close button hides both together.
 */
package hik.business.bbg.pcphone.ui.owner;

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
import hik.business.bbg.pcphone.data.bean.PersonDetailInfo;
import hik.business.bbg.pcphone.views.PersonInfoView;
import hik.business.bbg.pcphone.views.RoomView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.AppLogger;
import unnamed.ApiResponse2;
import unnamed.FunctionSwitchReporter;
import unnamed.OwnerSource;

/**
 * 功能：人员详情
 */
public class PersonInfoActivity extends BaseActivity {
    private String personRelationId;

    private PersonInfoModel model;

    private PhotoView photoView;

    private ImageView picCloseView;

    private LinearLayout contentLayout;

    private Observer<ApiResponse2<PersonDetailInfo>> observer = this::onDetailResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        model = new ViewModelProvider(this).get(PersonInfoModel.class);

        setContentView(R.layout.bbg_pcphone_activity_detail);

        // May be null if the extra is absent; it is passed unchanged to the detail request.
        personRelationId = getIntent().getStringExtra("person_relation_id");

        TextView titleView = findViewById(R.id.tv_title);
        ImageView backBtnView = findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.ll_content);
        photoView = findViewById(R.id.photo_view);
        picCloseView = findViewById(R.id.iv_pic_close);

        titleView.setText("家属详情");

        backBtnView.setOnClickListener(this::onBackClick);
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        picCloseView.setOnClickListener(this::onCloseClick);

        // The observer registered here receives each response in onDetailResult, which fills the
        // contentLayout found above.
        model.bindActivity(this);
        model.detailLiveData.observe(this, observer);

        loadDetail();
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    /**
     * A tap anywhere on the zoomable photo closes it, just as the close button does.
     */
    private void onPhotoTap(ImageView view, float x, float y) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    public void loadDetail() {
        model.loadPersonDetail(personRelationId);
    }

    private void onDetailResult(ApiResponse2<PersonDetailInfo> response) {
        PersonDetailInfo detailInfo = response.getData();
        // Content is rebuilt only when the call succeeded and returned data. Otherwise the server
        // message is shown as a toast and the current content stays.
        if (response.isSuccess() && detailInfo != null) {
            // Cleared first so that a repeated load does not add a second set of views.
            contentLayout.removeAllViews();

            PersonInfoView personInfoView = new PersonInfoView(this);
            personInfoView.setData(
                    detailInfo.personRelationName,
                    detailInfo.cardId,
                    detailInfo.mobile,
                    detailInfo.sex,
                    detailInfo.faceUrl);
            personInfoView.setPicClickListener(this::showPhoto);
            personInfoView.setOnPhoneListener(this::onPhoneClick);
            contentLayout.addView(personInfoView);

            // The room view is added after the person view, so it appears below it.
            RoomView roomView = new RoomView(this);
            roomView.setData(detailInfo.buildingRoom);

            contentLayout.addView(roomView);
        } else {
            showToast(response.getMsg());
        }
    }

    /**
     * Receives the URL from PersonInfoView's picture click. Memory and disk caching are both
     * skipped, so the photo is fetched again each time it is opened.
     */
    private void showPhoto(GlideUrl url) {
        photoView.setVisibility(View.VISIBLE);
        picCloseView.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(photoView);
    }

    /**
     * Passes the number from PersonInfoView to the dialer helper.
     */
    private void onPhoneClick(String phone) {
        Navigator.DialerHelper.dial(this, phone);
    }

    /**
     * Loads one person's details and publishes the response to detailLiveData for the activity.
     */
    public static final class PersonInfoModel extends RxViewModel {

        /**
         * 数据仓库
         */
        private final OwnerSource repository = new OwnerSource();

        final MutableLiveData<ApiResponse2<PersonDetailInfo>> detailLiveData = new MutableLiveData<>();

        /**
         * 请求人员详情
         *
         * @param personRelationId 人员详情ID
         */
        public void loadPersonDetail(String personRelationId) {
            // Loading is switched on before the request and switched off again in onDetailLoaded.
            getLoading().setValue(true);

            repository.getPersonDetail(personRelationId)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(this::onDetailLoaded));
        }

        /**
         * 人员详情加载回调
         *
         * @param response 详情数据
         */
        private void onDetailLoaded(ApiResponse2<PersonDetailInfo> response) {
            // Loading is cleared before the response is published to the activity.
            getLoading().setValue(false);

            detailLiveData.setValue(response);

            // Reports the outcome under switch code 2 (the reminder list uses 4) and logs only
            // failures.
            boolean success = response.isSuccess();
            // 上报埋点
            FunctionSwitchReporter.reportSwitch(2, success);

            if (!success) {
                AppLogger.e("PersonInfoActivity", "getPersonDetailInfo onCallFail() called with: e = [" + response + "]");
            }
        }


    }
}
