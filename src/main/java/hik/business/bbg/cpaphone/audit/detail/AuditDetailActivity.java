/*
 * Shows one audit request passed in the intent as a serialized AuditItem and lets the reviewer
 * pass or reject it while it is pending. onCreate reads the item, fills the applicant fields and
 * drives three static holders, each owning one table: StatusHolder for the audit state, RentHolder
 * for the lease period and ReletHolder for a renewal request. It shows or hides those tables by
 * the item's relatedType. The pass and reject buttons open dialogs that are built on first use;
 * their confirm callbacks call presenter.submitAudit with status 1 or 2, and the presenter answers
 * through onAuditSuccess or onAuditError.
 */
package hik.business.bbg.cpaphone.audit.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.AuditItem;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import unnamed.AuditTextUtils;
import unnamed.DialogUtils;
import unnamed.RejectReasonDialog;

/**
 * 审核详情
 */
public class AuditDetailActivity extends MvpBaseActivity<AuditDetailContract.IAuditDetailView,
        AuditDetailPresenter>
        implements AuditDetailContract.IAuditDetailView {

    /**
     * Set once in onCreate from the intent. The submit callbacks read personId and roomCode from
     * it, and it is non-null there because the buttons get listeners only after the null check.
     */
    private AuditItem auditItem;

    /**
     * Both dialogs are built on their first click and reused after that, so a field stays null if
     * the user never opens that dialog.
     */
    private RejectReasonDialog reasonDialog;
    private Dialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_audit_detail);

        TitleBar titleBar = TitleBar.with(this)
                .setTitleText(R.string.bbg_cpaphone_tenant_audit_detail)
                .setBackListener(this::onBackClick);

        TextView nameText = findViewById(R.id.tv_tag_name);
        TextView leseeName = findViewById(R.id.tv_lessee_name);
        TextView sexText = findViewById(R.id.tv_lessee_sex);
        TextView communityText = findViewById(R.id.tv_lessee_community);
        TextView homeText = findViewById(R.id.tv_lessee_room);

        // ReletHolder's constructor hides the unpassed-reason divider that StatusHolder also
        // holds. bindStatus runs after all three holders are built, so a rejected status can still
        // show the divider.
        StatusHolder statusHolder = new StatusHolder(this);
        RentHolder rentHolder = new RentHolder(this);
        ReletHolder reletHolder = new ReletHolder(this);

        LinearLayout bottomLayout = findViewById(R.id.ll_bottom);

        auditItem = (AuditItem) getIntent().getSerializableExtra("extra_audit_item");

        // When the item is missing, the name line gets an empty title and a toast is shown. The
        // rest of the screen keeps its layout defaults and no button gets a listener.
        if (auditItem == null) {
            nameText.setText(getString(R.string.bbg_cpaphone_proposer_name, ""));
            showToast("获取审核详情失败");
            return;
        }

        leseeName.setText(auditItem.name);
        sexText.setText(AuditTextUtils.genderText(auditItem.gender));

        // Index 0 is shown as the community and index 1 as the room, so splitRoomPath has to
        // return at least two elements.
        String[] room = AuditTextUtils.splitRoomPath(auditItem.roomPathName);
        communityText.setText(room[0]);
        homeText.setText(room[1]);

        // title is the type label used in the proposer-name line after the switch; the default
        // branch blanks it.
        String title = AuditTextUtils.relatedTypeText(auditItem.relatedType);
        statusHolder.bindStatus(auditItem.relatedType, auditItem.checkStatus, auditItem.checkResult);

        // Type 1 keeps the status and lease tables. Types 3 to 7 keep only the status table and
        // switch the title bar to the relative-audit string. Any other value, such as 2, hides all
        // three tables and leaves the name line without a type label.
        switch (auditItem.relatedType) {
            // 租户
            case 1:

                rentHolder.bindRent(auditItem.checkInTime, auditItem.expireTime);

                // 续租申请：隐藏审核状态，显示续租信息
                if (AuditTextUtils.isReletAudit(auditItem)) {
                    // For a renewal the relet table, with its own status badge and dates, takes
                    // over, so the general status table is hidden.
                    statusHolder.setStatusVisible(false);
                    reletHolder.setReletVisible(true);
                    reletHolder.bindRelet(auditItem);
                }
                break;

            // 亲属
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                titleBar.setTitleText(R.string.bbg_cpaphone_relative_audit_detail);

                rentHolder.setRentVisible(false);
                reletHolder.setReletVisible(false);

                break;

            default:
                statusHolder.setStatusVisible(false);
                rentHolder.setRentVisible(false);
                reletHolder.setReletVisible(false);

                title = "";
                break;
        }
        nameText.setText(getString(R.string.bbg_cpaphone_proposer_name, title));

        // 待审核时显示通过/驳回按钮
        if (auditItem.checkStatus == 0) {
            // Only checkStatus 0 gets the buttons; for other statuses the bottom bar stays as the
            // layout defines it.
            bottomLayout.setVisibility(View.VISIBLE);

            findViewById(R.id.ll_unpass).setOnClickListener(this::onRejectClick);
            findViewById(R.id.ll_pass).setOnClickListener(this::onPassClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onRejectClick(View view) {
        showRejectDialog();
    }

    private void onPassClick(View view) {
        showPassDialog();
    }

    @Override
    public void onDestroy() {
        // Either dialog may still be null here if it was never opened; both are dismissed before
        // super.onDestroy.
        DialogUtils.dismiss(reasonDialog);
        DialogUtils.dismiss(confirmDialog);
        super.onDestroy();
    }

    @Override
    public void onAuditSuccess() {
        showToast("审核成功");
        // RESULT_OK is set before finish so the launching screen sees the successful submit.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAuditError(@NonNull String msg) {
        showToast(msg);
    }

    /**
     * 确认审核通过操作
     */
    private void showPassDialog() {
        // Built once with onPassConfirmed as its confirm action, then shown again on each later
        // pass click.
        if (confirmDialog == null) {
            confirmDialog = DialogUtils.showConfirmDialog(this, "是否确定通过申请？",
                    this::onPassConfirmed);
        }
        confirmDialog.show();
    }

    /**
     * Passing sends an empty reason with status 1 and the item's personId and roomCode.
     */
    private void onPassConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // 1: 通过
        presenter.submitAudit("", 1, auditItem.personId,
                auditItem.roomCode);
    }

    /**
     * 驳回审核
     */
    private void showRejectDialog() {
        if (reasonDialog == null) {
            reasonDialog = new RejectReasonDialog(this);
            reasonDialog.setOnReasonSelectedListener(this::onRejectConfirmed);
        }
        reasonDialog.show();
    }

    /**
     * The reason chosen in the dialog becomes the checkResult of the submit.
     */
    private void onRejectConfirmed(String reason) {
        reasonDialog.dismiss();
        // 2: 驳回
        presenter.submitAudit(reason, 2, auditItem.personId,
                auditItem.roomCode);
    }

    /**
     * Binds the audit status text and its color, and for rejected items the rejection reason row.
     */
    static class StatusHolder {

        private TableLayout statusTable;
        private TextView auditStatusText;

        private View unpassedLine;
        private TableRow unpassedReasonRow;
        private TextView unpassedReasonText;

        public StatusHolder(Activity activity) {
            statusTable = activity.findViewById(R.id.tl_rent_state);
            auditStatusText = activity.findViewById(R.id.tv_audit_status);

            unpassedLine = activity.findViewById(R.id.line_unpassed_reason);
            unpassedReasonRow = activity.findViewById(R.id.tr_unpassed_reason);
            unpassedReasonText = activity.findViewById(R.id.tv_unpass_reason);
        }

        void setStatusVisible(boolean visible) {
            statusTable.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * A color resource id of 0 or below leaves the text color from the layout. For status 2
         * the reason row and divider are shown, but an empty msg keeps the row's existing text.
         */
        public void bindStatus(int auditType, int status, String msg) {

            int colorRes = AuditTextUtils.statusColorRes(auditType, status, null);
            if (colorRes > 0) {
                auditStatusText.setTextColor(ActivityCompat.getColor(
                        auditStatusText.getContext(), colorRes));
            }

            auditStatusText.setText(AuditTextUtils.statusText(status));

            // 未通过时显示原因
            if (status == 2) {
                unpassedReasonRow.setVisibility(View.VISIBLE);
                unpassedLine.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(msg)) {
                    unpassedReasonText.setText(msg);
                }
            }
        }
    }

    /**
     * Shows the lease start and end dates. The constructor clears any compound drawables the
     * layout puts on both date views.
     */
    static class RentHolder {

        private TableLayout rentTimeTable;

        private TextView rentStartText;
        private TextView rentEndText;

        public RentHolder(Activity activity) {
            rentTimeTable = activity.findViewById(R.id.tl_rent_time);
            rentStartText = activity.findViewById(R.id.tv_rent_start);
            rentEndText = activity.findViewById(R.id.tv_rent_end);

            rentStartText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rentEndText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        void setRentVisible(boolean visible) {
            rentTimeTable.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void bindRent(String startTime, String endTime) {
            rentStartText.setText(AuditTextUtils.formatDate(startTime));
            rentEndText.setText(AuditTextUtils.formatDate(endTime));
        }
    }

    /**
     * Shows a renewal request: its status as a colored badge, the renewed dates and, when
     * rejected, the failure reason.
     */
    static class ReletHolder {

        private TableLayout reletTimeTable;

        private TextView reletStatusText;

        private TableRow reletFailRow;
        private TextView reletFailReasonText;

        private TextView reletStartText;
        private TextView reletEndText;

        private View unpassedLine;

        public ReletHolder(Activity activity) {
            reletTimeTable = activity.findViewById(R.id.tl_relet_time);

            reletStatusText = activity.findViewById(R.id.tv_relet_status);

            reletFailRow = activity.findViewById(R.id.tr_relet_fail);
            reletFailReasonText = activity.findViewById(R.id.tv_relet_fail_reason);

            reletStartText = activity.findViewById(R.id.tv_relet_start);
            reletEndText = activity.findViewById(R.id.tv_relet_end);

            unpassedLine = activity.findViewById(R.id.line_unpassed_reason);

            reletStartText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            reletEndText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // This divider has the same id as the one StatusHolder controls, so it starts hidden
            // here. Only bindStatus or bindRelet with status 2 shows it again.
            unpassedLine.setVisibility(View.GONE);
        }

        void setReletVisible(boolean visible) {
            reletTimeTable.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void bindRelet(@NonNull AuditItem item) {

            reletStartText.setText(AuditTextUtils.formatDate(item.renewCheckInTime));
            reletEndText.setText(AuditTextUtils.formatDate(item.renewExpireTime));

            reletStatusText.setText(AuditTextUtils.statusText(item.checkStatus));

            // Type 1 is fixed because bindRelet is only called from the tenant branch of onCreate.
            int colorRes = AuditTextUtils.statusColorRes(1,
                    item.checkStatus, null);

            // The color goes into the badge background, not the text, and only when that
            // background is a GradientDrawable; otherwise the layout's color stays.
            if (colorRes > 0 && reletStatusText.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) reletStatusText.getBackground()).setColor(
                        ContextCompat.getColor(reletStatusText.getContext(), colorRes));
            }

            if (item.checkStatus == 2) {
                reletFailRow.setVisibility(View.VISIBLE);
                unpassedLine.setVisibility(View.VISIBLE);
                reletFailReasonText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.checkResult)) {
                    reletFailReasonText.setText(item.checkResult);
                }
            }

        }
    }
}
