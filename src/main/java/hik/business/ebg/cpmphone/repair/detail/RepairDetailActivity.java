/*
 * Shows one repair request's details and, depending on its status, lets the user rate the finished
 * work or resubmit it as a new request. onCreate binds the views, then either asks the presenter
 * to load the detail by the code in a RepairItem extra or renders a RepairDetail extra directly.
 * Either path ends in showRepairDetail, which fills the fields and shows or hides rows by status.
 * Ratings from RatingDialog go to the presenter's submitEvaluate, whose callbacks close the screen
 * with RESULT_OK or toast the error. Resubmitting copies the detail's fields into a RepairParam
 * and opens RepairActivity.
 */
package hik.business.ebg.cpmphone.repair.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.text.OptionItemView;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.EvaluateParam;
import hik.business.ebg.cpmphone.bean.RepairDetail;
import hik.business.ebg.cpmphone.bean.RepairItem;
import hik.business.ebg.cpmphone.bean.RepairParam;
import hik.business.ebg.cpmphone.repair.RepairActivity;
import hik.business.ebg.cpmphone.views.RatingDialog;
import hik.common.ebg.imagepickview.ImagePickView;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.KeyboardHelper;
import unnamed.RepairFormatter;

/**
 * 报修详情页面
 */
public class RepairDetailActivity
        extends MvpBaseActivity<RepairDetailContract.RepairDetailView,
        RepairDetailPresenter>
        implements RepairDetailContract.RepairDetailView {

    private TitleBar titleBar;

    private View ratingsLayout;
    private RatingBar speedRating;
    private RatingBar attitudeRating;
    private RatingBar resultRating;

    private OptionItemView repairStateView;
    private TextView repairStateText;
    private OptionItemView receiptTimeView;
    private OptionItemView pendingTimeView;
    private View pendingReasonLayout;
    private TextView pendingTagText;
    private TextView reasonText;

    private OptionItemView repairTimeView;
    private OptionItemView roomView;
    private QMUIFloatLayout typeLayout;
    private TextView descriptionText;
    private ImagePickView imagePickView;
    private Button submitButton;

    private RatingDialog ratingDialog;
    private Dialog resubmitDialog;
    /**
     * Set only when the launch extra is a RepairItem; submitRating reads its code, so with a
     * RepairDetail extra a null code is sent and the presenter answers with its missing-code
     * error.
     */
    private RepairItem repairItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_cpmphone_activity_repair_detail);

        titleBar = TitleBar.with(this)
                .setTitleText(R.string.ebg_cpmphone_repair_detail)
                .setLeftClickListener(this::onBackClick);

        ratingsLayout = findViewById(R.id.ll_ratings);
        speedRating = findViewById(R.id.rating_speed);
        attitudeRating = findViewById(R.id.rating_attitude);
        resultRating = findViewById(R.id.rating_result);

        repairStateView = findViewById(R.id.oiv_repair_state);
        repairStateText = findViewById(R.id.tv_repair_state);
        receiptTimeView = findViewById(R.id.oiv_time_receipt);
        pendingTimeView = findViewById(R.id.oiv_time_pending);
        pendingReasonLayout = findViewById(R.id.ll_reason_pending);
        pendingTagText = findViewById(R.id.tv_pending_tag);
        reasonText = findViewById(R.id.tv_reason);

        repairTimeView = findViewById(R.id.oiv_time_repair);
        roomView = findViewById(R.id.oiv_room);
        typeLayout = findViewById(R.id.float_layout);
        descriptionText = findViewById(R.id.tv_description);
        imagePickView = findViewById(R.id.image_pick_view);
        submitButton = findViewById(R.id.btn_submit);

        // Indicator mode makes the three bars display-only; they are filled only from stored
        // grades, while new ratings come from RatingDialog.
        speedRating.setIsIndicator(true);
        attitudeRating.setIsIndicator(true);
        resultRating.setIsIndicator(true);

        // The one extra key may carry either type; an extra of neither type starts no load and
        // leaves every field as laid out.
        Parcelable extra = getIntent().getParcelableExtra("extra_repair_item");
        if (extra instanceof RepairItem) {
            repairItem = (RepairItem) extra;
            presenter.loadRepairDetail(repairItem.getRepairCode());
        } else if (extra instanceof RepairDetail) {
            RepairDetail detail = (RepairDetail) extra;
            showRepairDetail(detail);
        }
        KeyboardHelper.observe(this, this::onKeyboardStateChanged);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * When the keyboard closes, the focused view is cleared so no field keeps focus while the
     * keyboard is hidden.
     */
    private void onKeyboardStateChanged(boolean open, int height) {
        if (!open && getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the confirm dialog's window from outliving the
        // activity; the rating dialog is a fragment and is not dismissed here.
        if (resubmitDialog != null) {
            resubmitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void showRepairDetail(@NonNull RepairDetail detail) {
        int repairStatus = detail.getRepairStatus();
        RepairFormatter.bindRepairStatus(repairStateText, repairStatus);
        receiptTimeView.setRightText(RepairFormatter.toDisplayText(detail.getReceiveTime()));
        repairTimeView.setRightText(RepairFormatter.toDisplayText(detail.getRepairTime()));
        roomView.setRightText(RepairFormatter.toDisplayText(detail.getRoomPathName()));
        descriptionText.setText(RepairFormatter.toDisplayText(detail.getRepairDesc()));

        String repairType = detail.getRepairType();
        // Only a null type hides the tag area; any other string, even an empty one, becomes a
        // single selected tag.
        if (repairType == null) {
            typeLayout.setVisibility(View.GONE);
        } else {
            TextView typeText = RepairFormatter.createTypeTag(this, repairType);
            typeText.setSelected(true);
            typeLayout.addView(typeText);
        }

        List<String> pictures = detail.getPictures();
        // A null or empty list hides both the image label and the picker.
        if (pictures != null && !pictures.isEmpty()) {
            imagePickView.setImagePaths(pictures);
        } else {
            findViewById(R.id.tv_tag_repair_image).setVisibility(View.GONE);
            imagePickView.setVisibility(View.GONE);
        }

        // The common fields above are filled for every status; the status only decides which of
        // the receipt row, the time row below it and the reason block remain visible, and a status
        // outside 1 to 4 changes no visibility.
        switch (repairStatus) {
            // Only the state row remains at the top, so its divider is turned off along with the
            // hidden rows.
            case 1:
                repairStateView.setShowDivider(false);
                receiptTimeView.setVisibility(View.GONE);
                pendingTimeView.setVisibility(View.GONE);
                pendingReasonLayout.setVisibility(View.GONE);
                break;
            // The receipt row stays as the last row, hence no divider.
            case 2:
                receiptTimeView.setShowDivider(false);
                pendingTimeView.setVisibility(View.GONE);
                pendingReasonLayout.setVisibility(View.GONE);
                break;
            // Reuses the time row and reason block with the repaired labels, filled with finish
            // time and feedback text.
            case 3: {
                pendingTimeView.setLeftText(R.string.ebg_cpmphone_time_repaired);
                pendingTagText.setText(R.string.ebg_cpmphone_repaired_feedback);
                pendingTimeView.setRightText(RepairFormatter.toDisplayText(detail.getFinishTime()));
                reasonText.setText(RepairFormatter.toDisplayText(detail.getFeedbackDesc()));
                // Flag 0 offers the resubmit title action and the rate button; flag 1 hides the
                // button and shows the stored grades; any other value shows neither.
                int evaluateFlag = detail.getEvaluateFlag();
                if (evaluateFlag == 0) {
                    titleBar.setRightText(R.string.ebg_cpmphone_repair_again).setRightTextClickListener(v -> showResubmitDialog(detail, v));
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setOnClickListener(this::showRatingDialog);
                } else if (evaluateFlag == 1) {
                    submitButton.setVisibility(View.GONE);
                    ratingsLayout.setVisibility(View.VISIBLE);
                    // The three entries are read as speed, attitude, result, the same order in
                    // which submitRating passes them to joinGrades.
                    int[] grades = RepairFormatter.parseGrades(detail.getEvaluateGrade());
                    speedRating.setRating(grades[0]);
                    attitudeRating.setRating(grades[1]);
                    resultRating.setRating(grades[2]);
                }
                break;
            }
            case 4: {
                // Receive flag 0 keeps the receipt row with its divider; any other value hides it
                // and puts the divider on the state row. The reused time row and reason block then
                // show cancel time and feedback text.
                if (detail.getReceiveFlag() == 0) {
                    receiptTimeView.setRightText(RepairFormatter.toDisplayText(detail.getReceiveTime()));
                    receiptTimeView.setShowDivider(true);
                } else {
                    repairStateView.setShowDivider(true);
                    receiptTimeView.setVisibility(View.GONE);
                }
                pendingTimeView.setLeftText(R.string.ebg_cpmphone_time_abort);
                pendingTagText.setText(R.string.ebg_cpmphone_abort_reason);
                pendingTimeView.setRightText(RepairFormatter.toDisplayText(detail.getCancelTime()));
                reasonText.setText(RepairFormatter.toDisplayText(detail.getFeedbackDesc()));
                break;
            }
        }
    }

    /**
     * Built once, so its listener keeps the detail from the first call; later calls only show it
     * again.
     */
    private void showResubmitDialog(RepairDetail detail, View view) {
        if (resubmitDialog == null) {
            resubmitDialog = RepairFormatter.createConfirmDialog(this, getString(R.string.ebg_cpmphone_dialog_resubmit),
                    (dialog, which) -> onResubmitConfirmed(detail, dialog, which));
        }
        resubmitDialog.show();
    }

    /**
     * Dismisses first, then opens the prefilled repair form while this screen stays open.
     */
    private void onResubmitConfirmed(RepairDetail detail, DialogInterface dialog, int which) {
        dialog.dismiss();
        navigateToRepair(detail);
    }

    /**
     * The dialog is created and wired once, then shown under the tag ratingDialog on each click.
     */
    private void showRatingDialog(View view) {
        if (ratingDialog == null) {
            ratingDialog = new RatingDialog();
            ratingDialog.setOnConfirmListener(this::submitRating);
        }
        ratingDialog.show(getSupportFragmentManager(), "ratingDialog");
    }

    /**
     * The int casts truncate, so a rating of 3.5 is sent as 3.
     */
    private void submitRating(float speed, float attitude, float result) {
        EvaluateParam param = new EvaluateParam();
        param.setEvaluateGrade(RepairFormatter.joinGrades((int) speed, (int) attitude, (int) result));
        param.setRepairCode(repairItem != null ? repairItem.getRepairCode() : null);
        presenter.submitEvaluate(param);
    }

    @Override
    public void showLoadError(@NonNull String error) {
        showToast(error);
    }

    /**
     * RESULT_OK is set before finish so the launching screen learns an evaluation was stored.
     */
    @Override
    public void onEvaluateSuccess(@NonNull EvaluateParam param) {
        showToast("评价成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showEvaluateError(@NonNull String error) {
        showToast(error);
    }

    /**
     * Copies pictures, device, room, type, description and room path; status, times, grades and
     * repair code are not carried over. A detail loaded through the presenter already holds the
     * rewritten picture paths.
     */
    private void navigateToRepair(@NonNull RepairDetail detail) {
        RepairParam param = new RepairParam();
        param.setPictures(detail.getPictures());
        param.setDeviceId(detail.getDeviceId());
        param.setRoomCode(detail.getRoomCode());
        param.setRepairType(detail.getRepairType());
        param.setRepairDesc(detail.getRepairDesc());
        param.setRoomPathName(detail.getRoomPathName());

        ActivityNavigator.create(this, RepairActivity.class)
                .putExtra("extra_repair_param", param)
                .start();
    }
}
