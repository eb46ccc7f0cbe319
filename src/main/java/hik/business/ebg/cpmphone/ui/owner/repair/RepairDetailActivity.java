/*
 * Shows one repair record for its owner and lets them rate a finished repair or file it again. The
 * record comes either as a RepairItem extra, which makes RepairModel fetch the detail by repair
 * code, or as a ready RepairDetail extra, which is pushed straight into the same LiveData. Both
 * paths end in showRepairDetail, which fills the common rows and then hides, relabels or reuses
 * rows by repair status. Submitting a rating goes through RepairModel, and onEvaluateResult
 * finishes with RESULT_OK so the caller can reload. Filing again copies the detail into a
 * RepairReq and replaces this screen with RepairActivity.
 */
package hik.business.ebg.cpmphone.ui.owner.repair;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.hipublic.widget.text.OptionItemView;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetail;
import hik.business.ebg.cpmphone.data.bean.RepairItem;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.enums.RepairStatus;
import hik.business.ebg.cpmphone.ui.base.RepairModel;
import hik.business.ebg.cpmphone.views.RatingDialog;
import hik.common.ebg.imagepickview.ImagePickView;
import hik.common.ebg.imageviewer.ImageViewActivity;

import java.util.List;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CpmUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 报修详情
 */
public class RepairDetailActivity extends BaseActivity {
    /**
     * Hidden by default in the layout and made visible only when the repair is already rated.
     */
    private View ratingsLayout;
    private TextView repairStateText;
    private View pendingReasonLayout;
    private Button submitButton;
    private TitleBar titleBar;
    private EmptyView emptyView;
    private OptionItemView repairStateItem;
    private OptionItemView receiptTimeItem;
    private OptionItemView pendingTimeItem;
    private TextView pendingTagText;
    private OptionItemView repairTimeItem;
    private OptionItemView roomItem;
    private QMUIFloatLayout typeLayout;
    private TextView descriptionText;
    private ImagePickView imagePickView;
    private TextView reasonText;
    private RatingBar speedRating;
    private RatingBar attitudeRating;
    private RatingBar resultRating;

    private RepairModel repairModel;

    /**
     * Set only when the screen was opened with a RepairItem extra; it stays null for a
     * RepairDetail extra, and submitEvaluation then sends a null repair code.
     */
    private RepairItem repairItem;

    /**
     * Both dialogs are built on first use and reused on later taps.
     */
    private RatingDialog ratingDialog;
    private Dialog resubmitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_repair_detail);

        // The observers are registered before any load starts, so the result posted below, whether
        // from the network or set directly, reaches showRepairDetail and onEvaluateResult.
        repairModel = new ViewModelProvider(this).get(RepairModel.class);
        repairModel.repairDetail.observe(this, this::showRepairDetail);
        repairModel.evaluateResult.observe(this, this::onEvaluateResult);

        titleBar = TitleBar.fromActivity(this).setCenterTitleRes(R.string.cpmphone_repair_detail)
                .setLeftIconClickListener(this::onBackClick);
        emptyView = EmptyView.attach(findViewById(R.id.scroll_view));

        ratingsLayout = findViewById(R.id.ll_ratings);
        speedRating = findViewById(R.id.rating_speed);
        attitudeRating = findViewById(R.id.rating_attitude);
        resultRating = findViewById(R.id.rating_result);
        repairStateItem = findViewById(R.id.oiv_repair_state);
        repairStateText = findViewById(R.id.tv_repair_state);
        receiptTimeItem = findViewById(R.id.oiv_time_receipt);
        pendingTimeItem = findViewById(R.id.oiv_time_pending);
        pendingReasonLayout = findViewById(R.id.ll_reason_pending);
        pendingTagText = findViewById(R.id.tv_pending_tag);
        reasonText = findViewById(R.id.tv_reason);
        repairTimeItem = findViewById(R.id.oiv_time_repair);
        roomItem = findViewById(R.id.oiv_room);
        typeLayout = findViewById(R.id.float_layout);
        descriptionText = findViewById(R.id.tv_description);
        imagePickView = findViewById(R.id.image_pick_view);
        submitButton = findViewById(R.id.btn_submit);

        // The three bars only display a rating that was already submitted; new ratings are entered
        // in RatingDialog.
        speedRating.setIsIndicator(true);
        attitudeRating.setIsIndicator(true);
        resultRating.setIsIndicator(true);

        // Three cases: a RepairItem means fetch the detail by its code, a RepairDetail is shown as
        // is, and anything else, including a missing extra, shows the empty state.
        Parcelable obj = getIntent().getParcelableExtra("extra_repair_item");
        if (obj instanceof RepairItem) {
            repairItem = (RepairItem) obj;
            emptyView.showLoading();
            repairModel.loadRepairDetail(repairItem.getRepairCode());
        } else if (obj instanceof RepairDetail) {
            // The detail is wrapped as a successful response so that it takes the same rendering
            // path as a fetched one.
            repairModel.repairDetail.setValue(ApiResults.success((RepairDetail) obj));
        } else {
            emptyView.showEmpty();
        }

        // When the soft keyboard hides, the focused view loses focus.
        KeyboardUtil.addKeyboardListener(this, this::clearFocusOnKeyboardHide);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void clearFocusOnKeyboardHide(boolean shown, int height) {
        if (!shown && getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        // The resubmit dialog is dismissed before the activity is destroyed, so its window does
        // not outlive the activity.
        if (resubmitDialog != null) {
            resubmitDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showRepairDetail(ApiResponse2<RepairDetail> result) {
        var detail = result.getData();
        // A failed call and a successful call without data both show the error view with the
        // response message.
        if (!result.isSuccess() || detail == null) {
            emptyView.showError(result.getMsg());
            return;
        }
        emptyView.showContent();
        // The status code is mapped to a RepairStatus, which can be null; bindStatus then clears
        // the label, and the status switch below is skipped.
        var status = CpmUtil.findRepairStatus(detail.getRepairStatus());
        bindStatus(repairStateText, status);
        receiptTimeItem.setRightText(CpmUtil.orDash(detail.getReceiveTime()));
        repairTimeItem.setRightText(CpmUtil.orDash(detail.getRepairTime()));
        roomItem.setRightText(CpmUtil.orDash(detail.getRoomPathName()));
        descriptionText.setText(CpmUtil.orDash(detail.getRepairDesc()));

        // The repair type is shown as one selected tag view, and the tag area is hidden when there
        // is no type.
        var type = detail.getRepairType();
        if (type == null) {
            typeLayout.setVisibility(View.GONE);
        } else {
            var tagView = CpmUtil.createTagView(this, type);
            tagView.setSelected(true);
            typeLayout.addView(tagView);
        }

        // With no pictures, both the image label and the picker are hidden. Otherwise, tapping a
        // thumbnail opens the full list at the tapped index.
        var pictures = detail.getPictures();
        if (pictures == null || pictures.isEmpty()) {
            findViewById(R.id.tv_tag_repair_image).setVisibility(View.GONE);
            imagePickView.setVisibility(View.GONE);
        } else {
            imagePickView.setImagePaths(pictures);
            imagePickView.setOnPreviewImageAction((index, path) -> openImagePreview(pictures, index, path));
        }

        // With an unknown status, the receipt, pending-time and reason rows keep their layout
        // defaults.
        if (status == null) {
            return;
        }
        switch (status) {
            // Not yet accepted: only the status row is left, so its divider is removed because
            // nothing follows it.
            case UNHANDLED: {
                repairStateItem.setShowDivider(false);
                receiptTimeItem.setVisibility(View.GONE);
                pendingTimeItem.setVisibility(View.GONE);
                pendingReasonLayout.setVisibility(View.GONE);
                break;
            }
            // Accepted but not finished: the receipt time becomes the last row, so its divider is
            // removed.
            case UNDER_REPAIR: {
                pendingTimeItem.setVisibility(View.GONE);
                pendingReasonLayout.setVisibility(View.GONE);
                receiptTimeItem.setShowDivider(false);
                break;
            }
            // The pending-time and reason rows are reused to show the finish time and the repair
            // feedback.
            case REPAIRED: {
                pendingTimeItem.setLeftText(R.string.cpmphone_time_repaired);
                pendingTagText.setText(R.string.cpmphone_repaired_feedback);
                pendingTimeItem.setRightText(CpmUtil.orDash(detail.getFinishTime()));
                reasonText.setText(CpmUtil.orDash(detail.getFeedbackDesc()));
                var evaluateFlag = detail.getEvaluateFlag();
                // 0 means not yet rated: the title bar offers to file again and the submit button
                // opens the rating dialog. 1 means rated: the stored grades are shown. Any other
                // value shows neither.
                if (evaluateFlag == 0) {
                    // 未评价
                    titleBar.setRightTextRes(R.string.cpmphone_repair_again)
                            .setRightTextClickListener(v -> showResubmitDialog(detail, v));
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setOnClickListener(v -> showRatingDialog(v));
                } else if (evaluateFlag == 1) {
                    submitButton.setVisibility(View.GONE);
                    ratingsLayout.setVisibility(View.VISIBLE);
                    // The grade string must yield at least three numbers, read in order as speed,
                    // attitude and result.
                    var rates = CpmUtil.parseDateParts(detail.getEvaluateGrade());
                    speedRating.setRating(rates[0]);
                    attitudeRating.setRating(rates[1]);
                    resultRating.setRating(rates[2]);
                }
                break;
            }
            // The receipt row is kept with a divider only when receiveFlag is 0; otherwise it is
            // hidden and the divider moves to the status row. The pending rows are relabelled for
            // cancellation.
            case ABORTED: {
                if (detail.getReceiveFlag() == 0) {
                    receiptTimeItem.setRightText(CpmUtil.orDash(detail.getReceiveTime()));
                    receiptTimeItem.setShowDivider(true);
                } else {
                    repairStateItem.setShowDivider(true);
                    receiptTimeItem.setVisibility(View.GONE);
                }
                pendingTimeItem.setLeftText(R.string.cpmphone_time_abort);
                pendingTagText.setText(R.string.cpmphone_abort_reason);
                pendingTimeItem.setRightText(CpmUtil.orDash(detail.getCancelTime()));
                reasonText.setText(CpmUtil.orDash(detail.getFeedbackDesc()));
                break;
            }
            default:
                break;
        }
    }

    private void openImagePreview(List<String> pictures, int index, String item) {
        ImageViewActivity.start(this, index, pictures, false);
    }

    private void showResubmitDialog(@NonNull RepairDetail detail, View v) {
        // The confirm callback captures the detail from the first call, because the dialog is
        // built once.
        if (resubmitDialog == null) {
            resubmitDialog = CpmUtil.createYesOrNoDialog(
                    this,
                    getString(R.string.cpmphone_dialog_resubmit),
                    (d, which) -> onResubmitConfirm(detail, d, which));
        }
        resubmitDialog.show();
    }

    /**
     * The dialog is dismissed before navigating, because startAndFinish closes this activity.
     */
    private void onResubmitConfirm(RepairDetail detail, DialogInterface d, int which) {
        d.dismiss();
        navigateToRepair(detail);
    }

    private void showRatingDialog(View v) {
        // The confirm listener routes the three star values to submitEvaluation.
        if (ratingDialog == null) {
            ratingDialog = new RatingDialog();
            ratingDialog.setReadOnly(false);
            ratingDialog.setOnConfirmListener(this::submitEvaluation);
        }
        ratingDialog.show(getSupportFragmentManager(), "ratingDialog");
    }

    /**
     * Each float rating is cast to int before formatting, which truncates, so 4.5 stars is sent as
     * 4.
     */
    private void submitEvaluation(float speedRating, float attitudeRating, float resultRating) {
        var req = new EvaluateReq();
        req.setEvaluateGrade(CpmUtil.formatDate((int) speedRating, (int) attitudeRating, (int) resultRating));
        var item = repairItem;
        req.setRepairCode(item != null ? item.getRepairCode() : null);
        // The wait indicator stays up until onEvaluateResult hides it, on success or failure.
        showWaitHUI(getString(R.string.cpmphone_submiting));
        repairModel.submitEvaluation(req);
    }

    private void onEvaluateResult(ApiResponse2<Object> result) {
        hideWait();
        if (!result.isSuccess()) {
            showToast(result.getMsg());
            return;
        }
        showToast("评价成功");
        // On success, RESULT_OK is returned, which makes RepairListActivity reload its list from
        // the first page.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Renders the status as text with a coloured 6dp dot before it. For a null status, the text is
     * null and the colour is 0, which is fully transparent.
     */
    private void bindStatus(TextView statusText, @Nullable RepairStatus status) {
        Context context = statusText.getContext();
        String description = null;
        int color = 0;
        if (status != null) {
            description = StringUtils.getString(status.name);
            color = ContextCompat.getColor(context, status.color_2);
        }

        var r = 6;
        var drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The same pixel value sets the dot's width, its height and the gap between the dot and
        // the text.
        r = SizeUtils.dp2px(r);
        drawable.setSize(r, r);
        statusText.setText(description);
        statusText.setTextColor(color);
        drawable.setColor(color);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusText.setCompoundDrawablePadding(r);
        statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Only the fields needed to file a new report are copied; the new screen receives them under
     * extra_repair_param and this screen is finished.
     */
    private void navigateToRepair(@NonNull RepairDetail detail) {
        var req = new RepairReq();
        req.setPictures(detail.getPictures());
        req.setDeviceId(detail.getDeviceId());
        req.setRoomCode(detail.getRoomCode());
        req.setRepairType(detail.getRepairType());
        req.setRepairDesc(detail.getRepairDesc());
        req.setRoomPathName(detail.getRoomPathName());
        Navigator.of(this, RepairActivity.class)
                .withExtra("extra_repair_param", req)
                .startAndFinish();
    }
}
