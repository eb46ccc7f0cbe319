/*
 * Shows one visitor record's details, taking the record either from a parcelable intent extra or,
 * when none is passed, looking it up by a QR code extra through the presenter. Both paths end in
 * bindItem, which fills the text fields, adds an optional region view from a module provider and
 * asks the presenter for the visitor picture, which comes back through showVisitorImage. The
 * screen the record came from, kept in fromPage, decides which passage screen the title bar's
 * right button opens.
 */
package hik.business.bbg.vmphone.recorddetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.appointment.AppointmentActivity;
import hik.business.bbg.vmphone.appointment.passage.DetailActivity;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.register.RegisterActivity;
import hik.business.bbg.vmphone.register.passage.PassageActivity;
import hik.common.hi.framework.manager.HiModuleManager;

import unnamed.ActivityNavigator;
import unnamed.ContentViewHolder;
import unnamed.DateUtils;
import unnamed.GlideOptions;
import unnamed.ReceptionistViewProvider;

/**
 * <p>
 * 访客记录详情界面
 */
public class RecordDetailActivity
    extends MvpBaseActivity<RecordDetailContract.RecordDetailView, RecordDetailPresenter>
    implements RecordDetailContract.RecordDetailView {

  /**
   * Screen class the record came from, read from the intent or set to RegisterActivity on the QR
   * code path; onPassageClick compares it by identity.
   */
  private Class fromPage;

  private ContentViewHolder viewHolder;

  private String qrCode;

  private TitleBar titleBar;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bbg_vmphone_activity_record_detail);
    titleBar = TitleBar.with(this).setTitleRes(R.string.bbg_vmphone_visitor_detail)
        .setOnBackClickListener(this::onBackClick).setRightVisibility(View.GONE);

    // Holder over the whole content view; bindItem and showVisitorImage look up all their views
    // through it.
    viewHolder = ContentViewHolder.create(findViewById(android.R.id.content));
    AppointItem visitItem = getIntent().getParcelableExtra("extra_visit_item");
    fromPage = (Class) getIntent().getSerializableExtra("extra_from_page");
    // A passed record is shown at once with no network call; otherwise the QR code path loads it
    // later and bindItem runs from showAppointItem. If neither extra is present, the fields stay
    // unfilled.
    if (visitItem != null) {
      bindItem(visitItem);
    } else {
      //通过二维码查询
      qrCode = getIntent().getStringExtra("extra_visit_qrcode");
      if (!TextUtils.isEmpty(qrCode)) {
        // Records found by QR code are treated as coming from the register flow, so the passage
        // button opens PassageActivity.
        fromPage = RegisterActivity.class;
        presenter.queryVisitor(qrCode);
      }
    }
  }

  private void onBackClick(View view) {
    finish();
  }

  @Override
  public void showAppointItem(@NonNull AppointItem visitDataBean) {
    bindItem(visitDataBean);
  }

  @Override
  public void showError(@NonNull String msg) {
    showToast(msg);
  }

  @Override
  public void showVisitorImage(@Nullable String imgData) {
    ImageView ivVisitorImg = (ImageView) viewHolder.getView(R.id.iv_visitor_image);
    // Clearing the background leaves only the loaded image or the fallback icon visible.
    ivVisitorImg.setBackground(null);
    // The presenter turns a failed picture request into an empty string, so a failure lands here
    // and shows the no-face icon without a load attempt.
    if (!TextUtils.isEmpty(imgData)) {
      GlideOptions options = new GlideOptions()
          .placeholder(R.mipmap.bbg_vmphone_ic_default_face).error(R.mipmap.bbg_vmphone_ic_no_face);
      Glide.with(this)
          .load(imgData)
          .apply(options)
          .into(ivVisitorImg);
    } else {
      ivVisitorImg.setImageResource(R.mipmap.bbg_vmphone_ic_no_face);
    }
  }

  private void bindItem(@NonNull AppointItem visitDataBean) {
    // The passage-record button is added only for statuses other than 3; for status 3 the right
    // side stays hidden as set in onCreate.
    if (visitDataBean.getVisitorStatus() != 3) {
      //查看过闸记录按钮
      titleBar.setRightText(R.string.bbg_vmphone_visitor_passage)
          .setOnRightTextClickListener(v -> onPassageClick(visitDataBean, v));
    }
    TextView tvVisitedStatus = (TextView) viewHolder.getView(R.id.tv_visited_status);
    DateUtils.setVisitStatus(tvVisitedStatus, visitDataBean.getVisitorStatus());

    //受访人
    ReceptionistViewProvider provider = HiModuleManager.getInstance()
        .getNewObjectWithInterface(ReceptionistViewProvider.class);
    // The region view is optional: with no registered provider, or when the provider returns null,
    // the container keeps its layout visibility.
    if (provider != null) {
      View regionsView = provider.createRegionView(this, visitDataBean.getReceptionistId());
      if (regionsView != null) {
        FrameLayout layout = (FrameLayout) viewHolder.getView(R.id.fl_region_container);
        layout.setVisibility(View.VISIBLE);
        layout.addView(regionsView, 0);
      }
    }

    viewHolder.setText(R.id.tv_visited_owner, valueOrDash(visitDataBean.getReceptionistName()));
    String arriveTime = visitDataBean.getVisitStartTime();
    String leaveTime = visitDataBean.getVisitEndTime();
    //离开时间为空则取预计结束时间
    if (leaveTime == null) {
      leaveTime = visitDataBean.getPlannedEndTime();
    }
    viewHolder.setText(R.id.tv_arrive_time, valueOrDash(DateUtils.formatTime(arriveTime)));
    viewHolder.setText(R.id.tv_leave_time, valueOrDash(DateUtils.formatTime(leaveTime)));
    viewHolder.setText(R.id.tv_visitor_reason, valueOrDash(visitDataBean.getVisitPurpose()));
    //---------------访客信息------------------
    viewHolder.setText(R.id.tv_visitor_name, valueOrDash(visitDataBean.getVisitorName()));
    viewHolder.setVisibility(R.id.fl_visitor_count, View.GONE);
    viewHolder.setText(R.id.tv_visitor_phone, valueOrDash(visitDataBean.getPhoneNo()));
    viewHolder.setText(R.id.tv_visitor_sex, DateUtils.getGenderText(visitDataBean.getGender()));
    // The ID number is filled only for certificate type 111; for any other type the field keeps
    // its layout text.
    if (visitDataBean.getCertificateType() == 111) {
      viewHolder.setText(R.id.tv_visitor_idcard, valueOrDash(visitDataBean.getCertificateNo()));
    }
    viewHolder.setText(R.id.tv_visitor_plate_no, valueOrDash(visitDataBean.getPlateNo()));

    String picUrl = visitDataBean.getPicUri();
    String svrIndex = visitDataBean.getSvrIndexCode();
    viewHolder.setVisibility(R.id.iv_visitor_image, View.VISIBLE);
    // The picture request needs both the picture URI and the server index code; if either is
    // empty, no request is sent and the image view only keeps whatever drawable the layout gives
    // it.
    if (!TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(svrIndex)) {
      presenter.loadPicture(picUrl, svrIndex);
    }
  }

  private void onPassageClick(AppointItem appointItem, View v) {
    // Opens DetailActivity for records from the appointment screen and PassageActivity for records
    // from the register flow; any other or null fromPage makes the click do nothing.
    if (fromPage == AppointmentActivity.class) {
      ActivityNavigator.from(this, DetailActivity.class)
          .putExtra("extra_record_info", appointItem).start();
    } else if (fromPage == RegisterActivity.class) {
      ActivityNavigator.from(this, PassageActivity.class)
          .putExtra("extra_record_info", appointItem).start();
    }
  }

  /**
   * Null or empty values are shown as "-" so that blank fields still show a visible placeholder.
   */
  private String valueOrDash(String value) {
    if (TextUtils.isEmpty(value)) {
      return "-";
    }
    return value;
  }
}
