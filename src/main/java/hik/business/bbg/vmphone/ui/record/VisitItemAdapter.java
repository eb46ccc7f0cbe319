/*
 * Binds AppointItem records into rows of the visit-record list. Each row shows the visitor name
 * with matches of the current keyword highlighted, a gender avatar beside the name, a start–end
 * time range, phone and plate (a dash when blank), and a status bound by VisitorUtils. setKeyword
 * only stores the term, so it affects only rows bound after it is called.
 */
package hik.business.bbg.vmphone.ui.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointItem;

import java.util.Locale;

import unnamed.TextHighlighter;
import unnamed.VisitorUtil;
import unnamed.VisitorUtils;

/**
 * 访客记录列表适配器
 */
public final class VisitItemAdapter extends RecyclerAdapter {

    private final boolean enabled;
    private String keyword;

    public VisitItemAdapter(Context context, boolean enabled) {
        super(context);
        this.enabled = enabled;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.bbg_vmphone_recycler_item_visit_record;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerViewHolder holder,
                               int itemType, int dataType, @NonNull Object data) {
        // Every data object in this adapter must be an AppointItem; any other type fails this cast
        // with a ClassCastException.
        bindVisitItem(holder, itemType, dataType, (AppointItem) data);
    }

    protected void bindVisitItem(@NonNull RecyclerViewHolder holder,
                                 int itemType, int dataType, @NonNull AppointItem data) {
        String visitTime = data.getVisitStartTime();
        // The actual end time wins; the planned end is used only when the actual end is null.
        String leaveTime = data.getVisitEndTime() == null ?
                data.getPlannedEndTime() : data.getVisitEndTime();
        String timeStart = VisitorUtils.formatServerTime(visitTime);
        String timeEnd = VisitorUtils.formatServerTime(leaveTime);
        // With a formatted start "A" and end "B" the row reads "A～B"; with no end time it reads
        // just "A", without a dangling separator.
        if (TextUtils.isEmpty(timeEnd)) {
            timeEnd = "";
        } else {
            timeEnd = "～" + timeEnd;
        }
        // "%s%s" only joins the two parts, so the locale has no visible effect on the output.
        String timeString = String.format(Locale.CHINA, "%s%s", timeStart, timeEnd);

        CharSequence visitorName = data.getVisitorName();
        // 对搜索词进行特殊标记
        if (keyword != null && visitorName != null && visitorName.length() != 0) {
            int keywordColor = ContextCompat.getColor(mContext, R.color.hui_brand);
            visitorName = TextHighlighter.highlight(visitorName, keywordColor, keyword);
        }

        holder.setText(R.id.tv_visitor_name, visitorName)
                .setCompoundDrawables(R.id.tv_visitor_name,
                        0, 0, VisitorUtils.getGenderAvatarRes(data.getGender()), 0)
                .setText(R.id.tv_visit_time, timeString)
                .setText(R.id.tv_visit_phone, VisitorUtil.trimOrDash(data.getPhoneNo()))
                .setText(R.id.tv_visit_car, VisitorUtil.trimOrDash(data.getPlateNo()));
        // Visibility is reset to INVISIBLE on every bind, so a recycled row does not keep the
        // previous row's state; the view and status then go to bindVisitStatus.
        holder.setVisibility(R.id.tv_visit_status, View.INVISIBLE);
        TextView statusView = holder.getView(R.id.tv_visit_status);
        VisitorUtils.bindVisitStatus(statusView, data.getVisitorStatus());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the same.
        holder.setVisibility(R.id.btn_register_again, View.INVISIBLE);
    }

}
