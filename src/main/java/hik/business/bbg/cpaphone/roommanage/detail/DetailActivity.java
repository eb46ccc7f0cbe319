/*
 * Shows one room relation passed in the intent and lets the user act on it according to its
 * related type. Type 0 lists roommates with unbinding, type 1 shows the tenancy with relet or
 * renewal resubmission, and any other type can resubmit an application. onCreate binds the shared
 * house info header, then inflates exactly one section into the same ViewStub. The sections drive
 * the activity's submit button and title bar and write edited dates into roomItem, which the
 * confirm methods later validate and send. Every action goes through a confirm dialog before
 * reaching DetailPresenter, whose callbacks either toast an error or finish with RESULT_OK.
 */
package hik.business.bbg.cpaphone.roommanage.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RenewDto;
import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.cpaphone.bean.RoommateItem;
import hik.business.bbg.cpaphone.views.recycler.ComplexDecoration;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.common.bbg.picktime.TimePickDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AuditTextUtils;
import unnamed.DialogUtils;
import unnamed.SimpleTextWatcher;

/**
 * 户室详情
 */
public class DetailActivity extends MvpBaseActivity<DetailContract.IDetailView,
        DetailPresenter> implements DetailContract.IDetailView {

    /**
     * Kept so TenantSection can switch the title when the relet form is opened.
     */
    private TitleBar titleBar;
    /**
     * One button shared by all sections; each section sets its visibility, text, enabled state and
     * click listener for its own flow.
     */
    private TextView submitButton;
    private DetailActivity.HouseInfoSection houseInfoSection;
    /**
     * At most one of roommateSection, tenantSection and reapplySection is created per onCreate,
     * chosen by related type; the other two stay null.
     */
    private DetailActivity.RoommateSection roommateSection;
    private DetailActivity.TenantSection tenantSection;
    private DetailActivity.ReapplySection reapplySection;
    /**
     * The single confirm dialog currently held; every path that creates a new one dismisses the
     * old one first, and onDestroy dismisses the last one.
     */
    private Dialog confirmDialog;

    /**
     * Created lazily on the first showDatePicker call and then reused for every later pick.
     */
    private TimePickDialog datePicker;
    /**
     * Read from the intent in onCreate; rentWatcher writes edited dates back into it, so
     * confirmSubmit and the presenter see the user's choices.
     */
    private RoomItem roomItem;
    /**
     * Shared by the sections for parsing and formatting yyyy-MM-dd dates, both for fillReletDates
     * and for the picker's results.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_house_detail);

        titleBar = TitleBar.from(this)
                .setTitle(R.string.bbg_cpaphone_room_detail)
                .setOnBackClickListener((v) -> this.onBackClick((View) v));
        submitButton = findViewById(R.id.btn_submit);

        // Built before the null check so the header views are looked up even when the extra is
        // missing.
        houseInfoSection = new DetailActivity.HouseInfoSection(this);
        ViewStub viewStub = findViewById(R.id.view_stub);

        // The item comes from the "extra_house_info" parcelable extra; nothing else on this page
        // loads the room.
        roomItem = getIntent().getParcelableExtra("extra_house_info");
        // Without an item the page only toasts and returns, so no section is inflated and the
        // activity stays open.
        if (roomItem == null) {
            showToast(R.string.bbg_cpaphone_get_room_detail_fail);
            return;
        }

        // 户室信息区域
        houseInfoSection.bindHouseInfo(roomItem);
        // The related type picks which section is inflated; a ViewStub can be inflated only once,
        // so only one section can use it.
        switch (roomItem.getRelatedType()) {
            case 0:
                // The roommate view has no audit status row, so it is hidden before the roommate
                // list loads.
                houseInfoSection.hideStatusRow();
                roommateSection = new DetailActivity.RoommateSection(this, viewStub);
                // 获取同屋人列表
                presenter.loadRoommates(roomItem.getRoomCode());
                break;
            case 1:
                tenantSection = new DetailActivity.TenantSection(this, viewStub);
                tenantSection.bind(roomItem);
                break;
            default:
                reapplySection = new DetailActivity.ReapplySection(this, viewStub);
                reapplySection.bindReapply(roomItem);
                break;
        }

    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still on screen does not outlive the
        // activity window.
        DialogUtils.dismiss(confirmDialog);
        super.onDestroy();
    }

    /**
     * 显示同屋人列表
     */
    @Override
    public void showRoommates(List<RoommateItem> data) {
        // roommateSection exists only for related type 0, which is also the only branch that calls
        // loadRoommates.
        roommateSection.setRoommates(data);
    }

    /**
     * 显示同屋人查询错误<br/>
     */
    @Override
    public void showQueryError(@NonNull String msg) {
        showToast(msg);
    }

    // --------------------- 以下是解绑 ------------------------

    /**
     * 解绑成功<br/>
     *
     * @param roommateItem 同屋人信息
     */
    @Override
    public void onUnbindSuccess(@NonNull RoommateItem roommateItem) {
        // 刷新同屋人列表
        roommateSection.refreshRoommate(roommateItem);
        // The list was already updated locally by refreshRoommate, so no reload is requested.
        showToast(R.string.bbg_cpaphone_unbind_success);
    }

    /**
     * 显示同屋人解绑错误<br/>
     *
     * @param msg 错误信息
     */
    @Override
    public void showUnbindError(@NonNull String msg) {
        showToast(msg);
    }

    /**
     * 显示解绑同屋人对话框
     *
     * @param roommateItem 同屋人
     */
    public void showUnbindDialog(final RoommateItem roommateItem) {
        // A null roommate is ignored without showing a dialog.
        if (roommateItem == null) {
            return;
        }

        // Any earlier dialog is dismissed first so confirmDialog never loses track of one still
        // showing.
        DialogUtils.dismiss(confirmDialog);
        confirmDialog = DialogUtils.createConfirmDialog(
                DetailActivity.this,
                getString(R.string.bbg_cpaphone_unbind_tenant, roommateItem.getName()),
                (dialog1, which) -> onUnbindConfirmed(roommateItem, dialog1, which)
        );
        confirmDialog.show();
    }

    /**
     * 确定要解绑用户
     *
     * @param roommateItem 待解绑的租户
     * @param dialog1      对话框
     * @param which        被点按钮
     */
    private void onUnbindConfirmed(RoommateItem roommateItem, DialogInterface dialog1, int which) {
        // The dialog is closed before the request starts; the outcome returns through
        // onUnbindSuccess or showUnbindError.
        dialog1.dismiss();
        presenter.unbindRoommate(roommateItem);
    }

    // ------------- 以下是申请人申请和续住 -------------

    /**
     * 申请人申请成功
     */
    @Override
    public void onApplySuccess() {
        showToast(R.string.bbg_cpaphone_apply_success);
        // RESULT_OK tells the caller the submission went through before the page closes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 申请人申请失败
     *
     * @param msg 失败原因
     */
    @Override
    public void showApplyError(@NonNull String msg) {
        showToast(msg);
    }

    /**
     * 续住成功
     */
    @Override
    public void onRenewSuccess() {
        // Renewal success reuses the apply-success text and closes the page the same way.
        showToast(R.string.bbg_cpaphone_apply_success);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 续住失败
     *
     * @param msg 失败原因
     */
    @Override
    public void showRenewError(@NonNull String msg) {
        showToast(msg);
    }

    /**
     * 户室信息区域
     */
    final static class HouseInfoSection {
        TextView communityText;
        TextView roomText;
        TextView statusText;
        TextView unpassedText;
        TextView identityText;
        TableRow statusRow;
        TableRow unpassedRow;
        View statusLine;
        View unpassedLine;

        /**
         * Looks views up in the activity's content view, so setContentView must have run before
         * this constructor.
         */
        HouseInfoSection(Activity root) {
            communityText = root.findViewById(R.id.tv_community);
            roomText = root.findViewById(R.id.tv_room);
            statusText = root.findViewById(R.id.tv_status);
            unpassedText = root.findViewById(R.id.tv_unpassed);
            identityText = root.findViewById(R.id.tv_identity);
            statusLine = root.findViewById(R.id.line_status);
            unpassedLine = root.findViewById(R.id.line_unpassed);
            statusRow = root.findViewById(R.id.rt_status);
            unpassedRow = root.findViewById(R.id.tr_unpassed);
        }

        /**
         * A null item leaves every header view as it is in the layout.
         */
        void bindHouseInfo(RoomItem item) {
            if (item == null) {
                return;
            }
            // Index 0 of the split path fills the community field and index 1 fills the room
            // field.
            String[] paths = AuditTextUtils.splitRoomPath(item.getRoomPathName());
            communityText.setText(paths[0]);
            roomText.setText(paths[1]);

            // 身份
            identityText.setText(AuditTextUtils.getRelatedTypeText(item.getRelatedType()));
            // 审核状态
            int textColor = AuditTextUtils.getStatusColor(
                    item.getRelatedType(),
                    item.getCheckStatus(),
                    item.getLeftExpireDays()
            );
            // A color id of 0 or less leaves the current text color; only a positive resource id
            // is resolved and applied.
            if (textColor > 0) {
                statusText.setTextColor(
                        ContextCompat.getColor(statusText.getContext(), textColor)
                );
            }
            statusText.setText(
                    AuditTextUtils.getStatusText(
                            item.getRelatedType(),
                            item.getCheckStatus(),
                            item.getLeftExpireDays()
                    )
            );
            // 审核失败
            if (item.getCheckStatus() == 2) {
                // The unpassed line and row, with the check result as the reason, are shown only
                // for check status 2; for other statuses they keep their layout visibility.
                unpassedLine.setVisibility(View.VISIBLE);
                unpassedRow.setVisibility(View.VISIBLE);
                unpassedText.setText(item.getCheckResult());
            }
        }

        /**
         * Called by onCreate for related type 0 and by TenantSection when more than 15 rent days
         * are left.
         */
        void hideStatusRow() {
            statusRow.setVisibility(View.GONE);
            statusLine.setVisibility(View.GONE);
        }
    }

    /**
     * 同屋人信息区域
     */

    final static class RoommateSection {
        RecyclerView roommateList;
        TenantAdapter adapter;

        RoommateSection(@NonNull DetailActivity root, @NonNull ViewStub viewStub) {
            // Inflates the owner layout into the shared stub; after this the stub is consumed.
            viewStub.setLayoutResource(R.layout.bbg_cpaphone_include_house_detail_owner);
            View view = viewStub.inflate();
            roommateList = view.findViewById(R.id.recycler_roommates);
            // Nested scrolling is turned off so the list scrolls with its enclosing scroll
            // container rather than on its own.
            roommateList.setNestedScrollingEnabled(false);
            roommateList.setLayoutManager(new LinearLayoutManager(root));
            // Divider drawn in the gray line color, using the adapter's indexLayout.
            roommateList.addItemDecoration(new ComplexDecoration(
                    ContextCompat.getColor(root, R.color.bbg_cpaphone_color_gray_line),
                    2,
                    2,
                    TenantAdapter.indexLayout
            ));

            adapter = new TenantAdapter(root);
            adapter.setAutoNotify(true);
            roommateList.setAdapter(adapter);
        }

        void setRoommates(List<RoommateItem> data) {
            // Replaces the whole list with the loaded roommates.
            adapter.replaceItems(data);
        }

        void refreshRoommate(RoommateItem roommateItem) {
            // Removes only the unbound roommate locally instead of reloading the list.
            adapter.removeItem(roommateItem);
        }
    }

    /**
     * 申请人申请区域
     */
    static final class ReapplySection {
        /**
         * The stub is kept but never inflated; this section adds no views and only drives the
         * activity's submit button.
         */
        final DetailActivity activity;
        final ViewStub stub;

        public ReapplySection(
                @NonNull DetailActivity activity, @NonNull ViewStub stub) {
            this.activity = activity;
            this.stub = stub;
        }

        void bindReapply(@Nullable RoomItem roomItem) {
            // Only check status 2 offers resubmission; for any other status the submit button
            // keeps its layout state.
            if (roomItem == null ||
                    roomItem.getCheckStatus() != 2) {
                return;
            }

            activity.submitButton.setVisibility(View.VISIBLE);
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText(R.string.bbg_cpaphone_resubmit);
            activity.submitButton.setOnClickListener((v) -> onResubmitClick(v));
        }

        private void onResubmitClick(View v) {
            // confirmSubmit validates and sends roomItem's own dates, or its renew dates when a
            // renewal exists.
            activity.confirmSubmit();
        }
    }

    /**
     * 租客信息区域
     */
    final static class TenantSection {
        private final View rootView;
        // 1.租期
        final TextView rentStart;
        final TextView rentEnd;
        // 租客时间和续住按钮的视图切换
        final ViewAnimator animator;
        final TextView reletAgain;
        final TextView rentLeft;

        // 2.续租时间
        final View reletTimeRow;   // 整行
        final TextView reletStart;
        final TextView reletEnd;
        final TextView reletStatus;
        final View reletFailRow;
        final TextView reletFailReason;

        /**
         * Set by showDatePicker before each pick and written by onDatesPicked, so a picked date
         * lands in the field that opened the picker.
         */
        private DetailActivity activity;
        private TextView pickTarget;

        TenantSection(DetailActivity activity, @NonNull ViewStub viewStub) {
            this.activity = activity;
            viewStub.setLayoutResource(R.layout.bbg_cpaphone_include_house_detail_tenant);
            rootView = viewStub.inflate();
            rentStart = rootView.findViewById(R.id.tv_rent_start);
            rentEnd = rootView.findViewById(R.id.tv_rent_end);
            animator = rootView.findViewById(R.id.view_animator_rent);
            reletAgain = rootView.findViewById(R.id.tv_rent_again);
            rentLeft = rootView.findViewById(R.id.tv_rent_left);

            reletTimeRow = rootView.findViewById(R.id.tl_relet_time);
            reletStart = rootView.findViewById(R.id.tv_relet_start);
            reletEnd = rootView.findViewById(R.id.tv_relet_end);
            reletStatus = rootView.findViewById(R.id.tv_relet_status);
            reletFailRow = rootView.findViewById(R.id.tr_relet_fail);
            reletFailReason = rootView.findViewById(R.id.tv_relet_fail_reason);
        }

        /**
         * Branches on check status. In every branch, the fields left out of clearDrawables are
         * exactly the ones that get date-picker click listeners.
         */
        void bind(RoomItem roomItem) {
            if (roomItem == null) {
                return;
            }
            int status = roomItem.getCheckStatus();
            rentStart.setText(AuditTextUtils.formatDate(roomItem.getCheckInTime()));
            String rentEndText = AuditTextUtils.formatDate(roomItem.getExpireTime());
            rentEnd.setText(rentEndText);
            RenewDto renewDto = roomItem.getRenewDto();

            switch (status) {
                case 0:
                    // Status 0 allows no editing, so the drawables on all four date fields are
                    // removed.
                    clearDrawables(rentStart, rentEnd, reletStart, reletEnd);
                    // 续租期间，显示续租时间等
                    if (AuditTextUtils.hasRenew(roomItem)) {
                        Drawable drawable = reletStatus.getBackground();
                        // The color is computed with related type 1 and check status 0 passed as
                        // fixed values, and is applied to the badge background only when that
                        // background is a GradientDrawable.
                        int textColor = AuditTextUtils.getStatusColor(
                                1,
                                0,
                                roomItem.getLeftExpireDays()
                        );
                        if (drawable instanceof GradientDrawable && textColor > 0) {
                            ((GradientDrawable) drawable).setColor(
                                    ContextCompat.getColor(activity, textColor)
                            );
                        }
                        reletStatus.setText(AuditTextUtils.getStatusText(
                                1,
                                renewDto.getRenewCheckStatus(),
                                null)
                        );
                        // Switches the animator to its second child so the relet dates take the
                        // place of the relet entry.
                        animator.setDisplayedChild(1);
                        activity.submitButton.setVisibility(View.GONE);
                        reletStart.setText(AuditTextUtils.formatDate(renewDto.getRenewCheckInTime()));
                        reletEnd.setText(AuditTextUtils.formatDate(renewDto.getRenewExpireTime()));
                        rentLeft.setVisibility(View.GONE);
                    } else {
                        // INVISIBLE rather than GONE keeps the animator's space in the layout.
                        animator.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if (AuditTextUtils.hasRenew(roomItem)) {
                        // 显示续住时间
                        animator.setDisplayedChild(1);
                        int renewStatus = renewDto.getRenewCheckStatus();
                        Drawable drawable = reletStatus.getBackground();
                        int textColor = AuditTextUtils.getStatusColor(
                                1,
                                renewStatus,
                                roomItem.getLeftExpireDays()
                        );
                        if (drawable instanceof GradientDrawable && textColor > 0) {
                            ((GradientDrawable) drawable).setColor(
                                    ContextCompat.getColor(activity, textColor)
                            );
                        }

                        // Renew status 2 makes reletEnd pickable and attaches rentWatcher, which
                        // copies the picked end into renewDto; confirmSubmit then validates those
                        // renew dates because hasRenew is true.
                        if (renewStatus == 2) {
                            // 续租审核未通过，则可重新提交续租
                            clearDrawables(rentStart, rentEnd, reletStart);
                            reletFailRow.setVisibility(View.VISIBLE);
                            String checkResult = renewDto.getRenewCheckResult();
                            // An empty reason leaves the row's layout text in place.
                            if (!TextUtils.isEmpty(checkResult)) {
                                reletFailReason.setText(checkResult);
                            }
                            reletEnd.setOnClickListener((v) -> onRenewEndClick(v));
                            reletEnd.addTextChangedListener(rentWatcher);
                            activity.submitButton.setVisibility(View.VISIBLE);
                            activity.submitButton.setEnabled(true);
                            activity.submitButton.setText(R.string.bbg_cpaphone_resubmit);
                            activity.submitButton.setOnClickListener((v) -> onRenewClick(v));
                        } else {
                            // Any other renew status shows read-only dates and hides the submit
                            // button.
                            clearDrawables(rentStart, rentEnd, reletStart, reletEnd);
                            activity.submitButton.setVisibility(View.GONE);
                        }

                        reletStatus.setText(AuditTextUtils.getStatusText(
                                1,
                                renewStatus,
                                null)
                        );
                        reletStart.setText(AuditTextUtils.formatDate(renewDto.getRenewCheckInTime()));
                        // When renewal was rejected, rentWatcher is already attached, so setting
                        // reletEnd here fires it once and copies the displayed rent dates and
                        // renew end back into roomItem.
                        reletEnd.setText(AuditTextUtils.formatDate(renewDto.getRenewExpireTime()));
                    } else {
                        // 租客区域
                        clearDrawables(rentStart, rentEnd, reletStart);
                        // The relet entry captures the formatted rent end, which fillReletDates
                        // uses as the base for the proposed relet dates.
                        reletAgain.setOnClickListener((v) -> showReletPending(rentEndText, v));
                        Integer leftDays = roomItem.getLeftExpireDays();
                        // Example: 15 days left shows "15", and an overdue value of -3 is clamped
                        // to 0; 16 days, or an unknown null count, takes the else branch instead.
                        if (leftDays != null && leftDays <= 15) {
                            leftDays = Math.max(leftDays, 0);
                            rentLeft.setVisibility(View.VISIBLE);
                            rentLeft.setText(
                                    activity.getString(R.string.bbg_cpaphone_rent_left_days, leftDays)
                            );
                        } else {
                            // With plenty of time left, or an unknown count, the header status row
                            // and the relet entry are hidden.
                            activity.houseInfoSection.hideStatusRow();
                            rentLeft.setVisibility(View.INVISIBLE);
                            // 剩余租期较长，不需要显示续租
                            reletAgain.setVisibility(View.INVISIBLE);
                        }
                        // 续租日期变化时刷新提交按钮状态
                        reletStart.addTextChangedListener(reletWatcher);
                        // Both relet fields are watched, so filling either of them in
                        // fillReletDates or picking an end date re-evaluates whether the button is
                        // enabled.
                        reletEnd.addTextChangedListener(reletWatcher);
                        // 租客续租时间点击事件单独处理
                        reletEnd.setOnClickListener((v) -> onReletEndClick(v));
                        // Only the listener is set here; the button becomes visible when
                        // showReletPending runs.
                        activity.submitButton.setOnClickListener((v) -> onReletClick(v));
                    }
                    break;
                // 申请人重新申请
                case 2:
                    // Status 2 makes the original rent start and end pickable and hides the relet
                    // row; rentWatcher writes the picks into roomItem, which confirmSubmit then
                    // checks.
                    animator.setDisplayedChild(1);
                    rentLeft.setVisibility(View.GONE);
                    reletTimeRow.setVisibility(View.GONE);
                    reletAgain.setVisibility(View.INVISIBLE);
                    rentStart.setOnClickListener((v) -> onRentStartClick(v));
                    rentEnd.setOnClickListener((v) -> onRentEndClick(v));
                    rentStart.addTextChangedListener(rentWatcher);
                    rentEnd.addTextChangedListener(rentWatcher);
                    activity.submitButton.setVisibility(View.VISIBLE);
                    activity.submitButton.setEnabled(true);
                    activity.submitButton.setText(R.string.bbg_cpaphone_resubmit);
                    activity.submitButton.setOnClickListener((v) -> onResubmitClick(v));
                    break;
                default:
            }
        }

        // 申请人租住时间开始时间点击事件
        private void onRentStartClick(View v) {
            activity.showDatePicker(rentStart);
        }

        // 申请人租住时间结束时间点击事件
        private void onRentEndClick(View v) {
            activity.showDatePicker(rentEnd);
        }

        // 申请人重新提交
        private void onResubmitClick(View v) {
            activity.confirmSubmit();
        }

        // 续租时间结束时间点击事件
        private void onRenewEndClick(View v) {
            activity.showDatePicker(reletEnd);
        }

        // 续租审核未通过报错重新提交
        private void onRenewClick(View v) {
            activity.confirmSubmit();
        }

        // 显示续租
        private void showReletPending(final String rentEndText, View v) {
            // Opens the relet form: it hides the status badge, retitles the page and shows the
            // relet button disabled until reletWatcher sees valid dates.
            animator.setDisplayedChild(1);
            reletStatus.setVisibility(View.INVISIBLE);
            activity.titleBar.setTitle(R.string.bbg_cpaphone_room_relet);
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.submitButton.setText(R.string.bbg_cpaphone_relet);
            activity.submitButton.setEnabled(false);

            // The texts set here fire reletWatcher, which then enables the button.
            fillReletDates(rentEndText);
        }

        // 租客续租时间点击事件
        private void onReletEndClick(View v) {
            activity.showDatePicker(reletEnd);
        }

        // 租客提交续租
        private void onReletClick(View v) {
            activity.confirmRelet();
        }

        // 按租期结束时间填充续租时间
        private void fillReletDates(String rentEnd) {
            try {
                Calendar calendar = Calendar.getInstance();
                // Parses the formatted rent end, so a field holding placeholder text ends in the
                // ParseException branch.
                calendar.setTime(activity.dateFormat.parse(rentEnd));
                // Calendar is lenient by default, so adding one day to the last day of a month
                // rolls into the next month, and the last day of a year rolls into the next year.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                String rentEndNext = activity.dateFormat.format(calendar.getTime());
                // 一年租期
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                String rentEndYearAfter = activity.dateFormat.format(calendar.getTime());
                reletStart.setText(rentEndNext);
                reletEnd.setText(rentEndYearAfter);
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the relet fields stay as they were and the button stays
                // disabled.
                activity.showToast(R.string.bbg_cpaphone_get_room_detail_fail);
            }
        }

        private void clearDrawables(TextView... views) {
            // A null or empty argument list is a no-op.
            if (views == null || views.length == 0) {
                return;
            }
            for (TextView tv : views) {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        // 租期和续租部分共用
        private TextWatcher rentWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both rent fields are re-read whichever watched view changed, so roomItem always
                // holds the current pair.
                String rentStartText = rentStart.getText().toString().trim();
                String rentEndText = rentEnd.getText().toString().trim();

                if (activity.roomItem != null) {
                    activity.roomItem.setCheckInTime(rentStartText);
                    activity.roomItem.setExpireTime(rentEndText);

                    // When a renewal exists, only its expire time is updated, because reletEnd is
                    // the only renew field that is editable.
                    if (AuditTextUtils.hasRenew(activity.roomItem)) {
                        activity.roomItem.getRenewDto().setRenewExpireTime(reletEnd.getText().toString().trim());
                    }
                }
            }
        };

        // 续租日期有效时才可提交
        private TextWatcher reletWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String reletStartText = reletStart.getText().toString().trim();
                String reletEndText = reletEnd.getText().toString().trim();

                // The no-data placeholder counts as empty, so a field showing it keeps the button
                // disabled.
                String noData = activity.getString(R.string.bbg_cpaphone_no_data);
                // The button is enabled only when there is a room item with a non-empty room code
                // and both relet dates are real values.
                boolean reletEnable = activity.roomItem != null &&
                        // 至少需要选择一个房间
                        !TextUtils.isEmpty(activity.roomItem.getRoomCode()) &&
                        // 租期信息加载完成，且有效
                        !TextUtils.isEmpty(reletStartText) &&
                        !TextUtils.equals(noData, reletStartText) &&
                        !TextUtils.isEmpty(reletEndText) &&
                        !TextUtils.equals(noData, reletEndText);
                activity.submitButton.setEnabled(reletEnable);
            }
        };
    }

    /**
     * 申请人或续租提交前确认
     */
    private void confirmSubmit() {
        // Called by the resubmit buttons of ReapplySection and TenantSection.
        DialogUtils.dismiss(confirmDialog);
        try {
            // The hasRenew test matches renewRoom's choice, so the dates validated here are the
            // dates the presenter sends.
            if (AuditTextUtils.hasRenew(roomItem)) {
                RenewDto renewDto = roomItem.getRenewDto();
                AuditTextUtils.checkTimeRange(
                        renewDto.getRenewCheckInTime(),
                        renewDto.getRenewExpireTime(),
                        true
                );
            } else {
                AuditTextUtils.checkTimeRange(
                        roomItem.getCheckInTime(),
                        roomItem.getExpireTime(),
                        true
                );
            }
        } catch (Exception e) {
            // A failed check toasts the exception message and shows no dialog.
            showToast(e.getMessage());
            return;
        }

        confirmDialog = DialogUtils.createResConfirmDialog(
                this,
                R.string.bbg_cpaphone_confirm_submit_again,
                (dialog1, which) -> onSubmitConfirmed(dialog1, which)
        );
        confirmDialog.show();
    }

    private void onSubmitConfirmed(DialogInterface dialog1, int which) {
        dialog1.dismiss();
        // The outcome returns through onRenewSuccess or showRenewError.
        presenter.renewRoom(roomItem);
    }

    /**
     * 确认续租
     */
    private void confirmRelet() {
        DialogUtils.dismiss(confirmDialog);
        // Relet dates are read from the text fields, not from roomItem, and validated before any
        // dialog is shown.
        String startTime = tenantSection.reletStart.getText().toString().trim();
        String expireTime = tenantSection.reletEnd.getText().toString().trim();
        try {
            AuditTextUtils.checkTimeRange(startTime, expireTime, false);
            confirmDialog = DialogUtils.createResConfirmDialog(
                    this,
                    R.string.bbg_cpaphone_confirm_relet_again,
                    (dialog1, which) -> onReletConfirmed(startTime, expireTime, dialog1, which)
            );
            confirmDialog.show();
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    private void onReletConfirmed(String startTime, String expireTime, DialogInterface dialog1, int which) {
        dialog1.dismiss();
        presenter.submitApplication(startTime, expireTime, roomItem);
    }

    /**
     * 显示选择日期对话框
     *
     * @param v 日期文本框
     */
    private void showDatePicker(@NonNull TextView v) {
        // The target is set on every call, including calls that reuse an existing picker.
        tenantSection.pickTarget = v;
        // The time range is computed only when the picker is first created, from the target that
        // opened it first; later calls reuse that range.
        if (datePicker == null) {
            datePicker = TimePickDialog.newInstance("yyyyMMdd", 0);
            // 续租日期以续租开始时间为下限，其余以租期开始时间为下限
            boolean isStart = tenantSection.pickTarget == tenantSection.reletStart ||
                    tenantSection.pickTarget == tenantSection.reletEnd;
            long startDate = AuditTextUtils.parseTime(
                    isStart ? tenantSection.reletStart : tenantSection.rentStart,
                    dateFormat
            );
            long endDate = AuditTextUtils.parseTime(tenantSection.reletEnd, dateFormat);
            // A range is set only when the start parses to a positive time; the upper bound is
            // start plus 20 years, or the relet end if that is later.
            if (startDate > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startDate);
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 20);
                datePicker.setTimeRange(startDate, Math.max(calendar.getTimeInMillis(), endDate));
            }

            datePicker.setOnCancelListener(() -> dismissDatePicker());
            datePicker.setOnTimePickListener((dates) -> onDatesPicked(dates));
        }
        // The picker opens on the date currently shown in the target field.
        datePicker.setSelectedTime(AuditTextUtils.parseTime(tenantSection.pickTarget, dateFormat));
        datePicker.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissDatePicker() {
        datePicker.dismiss();
    }

    /**
     * 选择日期后操作
     *
     * @param dates 选中的时间
     */
    private void onDatesPicked(Date[] dates) {
        datePicker.dismiss();
        // Only the first picked date is used; setting the text fires whichever watcher is attached
        // to that field.
        String date = dateFormat.format(dates[0]);
        tenantSection.pickTarget.setText(date);
    }
}
