/*
 * Shows one cared-for person's details, fetched by the id passed in the launching intent under
 * "unusualPersonId". onCreate wires the views, asks the nested DetailModel to load, and observes
 * its LiveData. The model raises the loading flag, runs the repository call and posts the
 * response, which onDetailLoaded turns into person, follow and room sections. A full-screen
 * PhotoView with a close icon covers the page while a face picture is shown, and tapping either
 * one hides both.
 */
package hik.business.bbg.pcphone.ui.property;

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
import hik.business.bbg.pcphone.data.bean.CareDetailBean;
import hik.business.bbg.pcphone.views.AttentionView;
import hik.business.bbg.pcphone.views.PersonInfoView;
import hik.business.bbg.pcphone.views.RoomView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.ApiResponse2;
import unnamed.AppLogger;
import unnamed.FunctionSwitchReporter;
import unnamed.PropertySource;

/**
 *  关怀人员详情页面
 */
public class CareDetailActivity extends BaseActivity {

    private final Observer<ApiResponse2<CareDetailBean>> detailObserver = this::onDetailLoaded;

    private LinearLayout contentLayout;
    private PhotoView photoView;
    private ImageView picCloseView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_detail);
        DetailModel model = new ViewModelProvider(this).get(DetailModel.class);
        TextView tvHandle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.ll_content);
        TextView handleView = findViewById(R.id.tv_handle);
        photoView = findViewById(R.id.photo_view);
        picCloseView = findViewById(R.id.iv_pic_close);

        tvHandle.setText("人员详情");
        ivBack.setOnClickListener(this::onBackClicked);
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        picCloseView.setOnClickListener(this::onCloseClick);

        model.bindActivity(this);
        model.detailLiveData.observe(this, detailObserver);
        // A missing extra yields null, which is passed to the repository unchanged.
        model.loadDetail(getIntent().getStringExtra("unusualPersonId"));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onPhotoTap(ImageView iv, float x, float y) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    private void onCloseClick(View v) {
        photoView.setVisibility(View.GONE);
        picCloseView.setVisibility(View.GONE);
    }

    /**
     * Only a successful response that carries data rebuilds the page; a failure or an empty body
     * keeps what is already shown and toasts the server message instead.
     */
    private void onDetailLoaded(ApiResponse2<CareDetailBean> response) {
        CareDetailBean bean = response.getData();
        if (response.isSuccess() && bean != null) {
            // Cleared first so that a second delivery does not stack a duplicate set of sections;
            // after recreation the retained response arrives on observe and the new load delivers
            // another.
            contentLayout.removeAllViews();
            // 人员信息
            PersonInfoView perView = new PersonInfoView(this);
            perView.setData(bean.nameValue, bean.cardId, bean.mobile, bean.sex, bean.faceUrl);
            perView.setPicClickListener(this::showPicture);
            perView.setOnPhoneListener(this::dialPhone);
            contentLayout.addView(perView);
            // 关注信息
            AttentionView atView = new AttentionView(this);
            atView.setData(bean.followPersons);
            contentLayout.addView(atView);
            // 房屋信息
            RoomView roomView = new RoomView(this);
            roomView.setData(bean.buildingRoom);
            contentLayout.addView(roomView);
        } else {
            showToast(response.getMsg());
        }
    }


    /**
     * Both the memory and disk caches are bypassed, so every open fetches the picture again.
     */
    private void showPicture(final GlideUrl picUrl) {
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


    /**
     * ViewModelProvider keeps this for the activity, so it outlives a configuration change while
     * the new activity re-observes its LiveData.
     */
    public static final class DetailModel extends RxViewModel {

        private final PropertySource repository = new PropertySource();
        final MutableLiveData<ApiResponse2<CareDetailBean>> detailLiveData = new MutableLiveData<>();

        /**
         * The loading flag goes up before the request, and onDetailResult lowers it when a
         * response is delivered.
         */
        public void loadDetail(final String unusualPersonId) {
            getLoading().setValue(true);
            repository.getCareDetail(unusualPersonId)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(this::onDetailResult));
        }

        private void onDetailResult(final ApiResponse2<CareDetailBean> response) {
            getLoading().setValue(false);
            // Every delivered response is published, successful or not; the activity decides
            // whether to draw or toast.
            detailLiveData.setValue(response);
            boolean success = response.isSuccess();
            // Reports the success flag under a fixed code, and each request on these pages uses
            // its own code.
            FunctionSwitchReporter.reportSwitch(8, success);
            if (!success) {
                AppLogger.e("CareDetailActivity", "getCareDetailInfo onCallFail() called with: e = [" + response + "]");
            }
        }
    }
}
