/*
 * Shows one person's detail page, opened with the "person_relation_id" intent extra. onCreate
 * binds the views, shows the waiting HUD and asks the presenter for the detail. The presenter then
 * calls back showDetail or showError, and each of them hides the wait. showDetail rebuilds the
 * content area from two views: a person view and a room view. Tapping the person's picture opens a
 * full-screen PhotoView overlay with a close icon, and tapping the photo or the icon hides it
 * again.
 */
package hik.business.bbg.pcphone.owner;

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
import hik.business.bbg.pcphone.bean.PersonDetailInfo;
import hik.business.bbg.pcphone.views.PersonInfoView;
import hik.business.bbg.pcphone.views.RoomView;

import unnamed.ActivityNavigator;
import unnamed.CacheStrategy;
import unnamed.PictureModel;

public class PersonInfoActivity extends MvpBaseActivity<PersonInfoContract.IPersonInfoView, PersonInfoPresenter> implements PersonInfoContract.IPersonInfoView {
    private String personRelationId;
    private TextView titleView;
    private ImageView backView;
    private LinearLayout contentLayout;
    private PhotoView photoView;
    private ImageView closeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_detail);
        // If the extra is absent this is null, and it is passed to the presenter unchanged.
        personRelationId = getIntent().getStringExtra("person_relation_id");
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        contentLayout = findViewById(R.id.ll_content);
        photoView = findViewById(R.id.photo_view);
        closeView = findViewById(R.id.iv_pic_close);

        titleView.setText("家属详情");
        backView.setOnClickListener(this::onBackClick);
        photoView.setOnPhotoTapListener(this::onPhotoTap);
        closeView.setOnClickListener(this::onCloseClick);
        // The wait started here is dismissed only by showDetail or showError, so each load must
        // end in one of the two.
        showWaitHUI(null);
        loadDetail();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * A tap anywhere on the photo closes the overlay, just as the close icon does.
     */
    private void onPhotoTap(ImageView view, float x, float y) {
        photoView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }

    private void onCloseClick(View view) {
        photoView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }

    public void loadDetail() {
        presenter.loadDetail(personRelationId);
    }

    @Override
    public void showDetail(@NonNull PersonDetailInfo detail) {
        hideWait();
        // Clearing the layout first means a repeated showDetail replaces the views instead of
        // stacking a second copy.
        contentLayout.removeAllViews();
        PersonInfoView personView = new PersonInfoView(this);
        personView.setPersonInfo(detail.personRelationName, detail.cardId, detail.mobile, detail.sex, detail.faceUrl);
        // The person view's picture and phone callbacks are routed to showPhoto and dialPhone
        // below.
        personView.setPicClickListener(this::showPhoto);
        personView.setOnPhoneListener(this::dialPhone);
        contentLayout.addView(personView);

        RoomView roomView = new RoomView(this);
        roomView.setData(detail.buildingRoom);
        contentLayout.addView(roomView);
    }

    private void showPhoto(PictureModel photo) {
        photoView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        // Both the memory cache and the disk cache are skipped, so the picture is fetched afresh
        // every time it is opened.
        Glide.with(this).load(photo).skipMemoryCache(true).diskCacheStrategy(CacheStrategy.NONE).into(photoView);
    }

    private void dialPhone(String mobile) {
        ActivityNavigator.PHONE.call(this, mobile);
    }

    @Override
    public void showError(@NonNull String msg) {
        hideWait();
        showToast(msg);
    }
}
