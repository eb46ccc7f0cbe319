/*
 * Binds visitor records to rows of a recycler list, showing the name with a gender icon, the visit
 * time range, the phone number, the plate number and the status. When a keyword is set, the
 * matching part of the visitor name is highlighted in the brand color; the keyword applies to
 * every row bound after setKeyword.
 */
package hik.business.bbg.vmphone.recordlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.bean.AppointItem;

import java.util.Locale;

import unnamed.DateUtils;
import unnamed.HighlightUtils;
import unnamed.TextFormatter;

/**
 * <p>
 * 描述：访客记录adapter
 */
public final class VisitItemAdapter extends RecyclerAdapter<AppointItem> {

  private final boolean fromAppointment;

  /**
   * Null means no highlighting; only null is checked, so an empty string is still passed to the
   * highlighter.
   */
  private String keyword;

  public VisitItemAdapter(Context context, boolean fromAppointment) {
    super(context);
    this.fromAppointment = fromAppointment;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  @Override
  public int getLayoutId(int viewType) {
    return R.layout.bbg_vmphone_recycler_item_visit_record;
  }

  @Override
  protected void onBindItem(@NonNull RecyclerViewHolder holder, int position, int viewType,
      @NonNull AppointItem o) {
    String arriveTime = o.getVisitStartTime();
    String leaveTime = o.getVisitEndTime();
    //离开时间为空则取预计结束时间
    if (leaveTime == null) {
      leaveTime = o.getPlannedEndTime();
    }
    String start = DateUtils.formatTime(arriveTime);
    String end = DateUtils.formatTime(leaveTime);
    // When the formatted end is empty, the separator is dropped as well, so the row shows only the
    // start time with no trailing "～".
    String endStr = TextUtils.isEmpty(end) ? "" : ("～" + end);
    String visitTime = String.format(Locale.CHINA, "%s%s", start, endStr);
    CharSequence visitName = o.getVisitorName();
    if (keyword != null && !TextUtils.isEmpty(visitName)) {
      @ColorInt int highlightColor = ContextCompat.getColor(context, R.color.hui_brand);
      visitName = HighlightUtils.highlight(visitName, highlightColor, keyword);
    }
    holder.setText(R.id.tv_visitor_name, visitName)
        .setCompoundDrawables(R.id.tv_visitor_name, 0, 0, DateUtils.getGenderIcon(o.getGender()), 0)
        .setText(R.id.tv_visit_time, visitTime)
        .setText(R.id.tv_visit_phone, TextFormatter.format(o.getPhoneNo()))
        .setText(R.id.tv_visit_car, TextFormatter.format(o.getPlateNo()));
    // The status view starts each bind invisible; whether it is shown again is left to
    // DateUtils.setVisitStatus.
    holder.setVisibility(R.id.tv_visit_status, View.INVISIBLE);
    TextView tvVisitedStatus = (TextView) holder.getView(R.id.tv_visit_status);
    DateUtils.setVisitStatus(tvVisitedStatus, o.getVisitorStatus());
    // The register-again button is hidden on every row this adapter binds.
    holder.setVisibility(R.id.btn_register_again, View.INVISIBLE);
  }
}
