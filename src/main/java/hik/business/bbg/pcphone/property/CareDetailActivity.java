/*
 * Shows one cared-for person's details and lets the user enlarge the face photo or call the
 * number. onCreate reads the "unusualPersonId" extra and asks the presenter to load it, and the
 * presenter answers through showDetail or showError. showDetail rebuilds the content area from
 * three views fed by one CareDetailBean. It also wires the person view's picture and phone
 * callbacks back into this activity. The full-screen photo and its close button are shown together
 * by showPicture and hidden together by a photo tap or the close button.
 */
package hik.business.bbg.pcphone.property;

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
import hik.business.bbg.pcphone.bean.CareDetailBean;
import hik.business.bbg.pcphone.property.CareDetailContract.ICareDetailView;
import hik.business.bbg.pcphone.views.AttentionView;
import hik.business.bbg.pcphone.views.PersonInfoView;
import hik.business.bbg.pcphone.views.RoomView;

import unnamed.ImageOptions;
import unnamed.PhoneNav;
import unnamed.PhotoSource;

/**
 * @Description: 关怀详情
 */

public class CareDetailActivity extends MvpBaseActivity<ICareDetailView, CareDetailPresenter> implements ICareDetailView {

    /**
     * Container rebuilt on every showDetail call; it holds the person, attention and room views in
     * that order.
     */
    private LinearLayout contentLayout;
    private PhotoView photoView;
    private ImageView picCloseButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbg_pcphone_activity_detail);

        TextView titleView = findViewById(R.id.tv_title);
        ImageView backView = findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.ll_content);
        TextView handleView = findViewById(R.id.tv_handle);
        photoView = findViewById(R.id.photo_view);
        picCloseButton = findViewById(R.id.iv_pic_close);

        titleView.setText("人员详情");

        backView.setOnClickListener(v -> onBackClicked(v));
        photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
        picCloseButton.setOnClickListener(v -> onCloseClicked(v));

        // This key must match the extra written by openDetail in the list and search screens, or
        // the presenter receives null.
        String personId = getIntent().getStringExtra("unusualPersonId");
        presenter.loadDetail(personId);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * A tap anywhere on the enlarged photo closes it, the same as the close button.
     */
    private void onPhotoTap(ImageView view, float x, float y) {
        photoView.setVisibility(View.GONE);
        picCloseButton.setVisibility(View.GONE);
    }

    private void onCloseClicked(View v) {
        photoView.setVisibility(View.GONE);
        picCloseButton.setVisibility(View.GONE);
    }

    @Override
    public void showDetail(@NonNull CareDetailBean detail) {
        // Clearing first means a second result replaces the views instead of appending a duplicate
        // set.
        contentLayout.removeAllViews();

        PersonInfoView personInfoView = new PersonInfoView(this);
        personInfoView.setPersonInfo(detail.nameValue, detail.cardId, detail.mobile, detail.sex, detail.faceUrl);
        personInfoView.setPicClickListener(photoSource -> showPicture(photoSource));
        personInfoView.setOnPhoneListener(phone -> onPhoneClick(phone));
        contentLayout.addView(personInfoView);

        AttentionView attentionView = new AttentionView(this);
        attentionView.setData(detail.followPersons);
        contentLayout.addView(attentionView);

        RoomView roomView = new RoomView(this);
        roomView.setData(detail.buildingRoom);
        contentLayout.addView(roomView);
    }

    /**
     * Makes the overlay and its close button visible before loading, so either hiding path can
     * close them again.
     */
    private void showPicture(PhotoSource photoSource) {
        photoView.setVisibility(View.VISIBLE);
        picCloseButton.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(photoSource)
                .b(true)
                .a(ImageOptions.PHOTO_OPTIONS)
                .into(photoView);
    }

    /**
     * Dialing goes through PhoneNav with the number the person view supplies.
     */
    private void onPhoneClick(String phone) {
        PhoneNav.INSTANCE.call(this, phone);
    }

    @Override
    public void showError(@NonNull String errorInfo) {
        // Errors only show a toast; the content area keeps whatever it held before.
        showToast(errorInfo);
    }
}
