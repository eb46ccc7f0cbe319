/*
 * Shows one repair order's detail screen and lets the viewer act on it according to role and
 * status. start packs role, code, an optional status and an optional detail into the intent.
 * onCreate either publishes a passed detail straight into the model's detailResult or asks the
 * model to load it by code. handleDetailResult then resolves the status, paints the header once
 * and fills the rating, flow, owner, problem and button sections. Buttons and dialogs call the
 * RepairController or the model, whose operation results all flow into handleOperateResult, which
 * shows a toast and finishes after a delay.
 */
package hik.business.ebg.cpmphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.ActivityResultHandler;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.hipublic.widget.text.OptionItemView;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetailV2;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.enums.RepairStatusV2;
import hik.business.ebg.cpmphone.data.enums.Role;
import hik.business.ebg.cpmphone.ui.base.RepairController;
import hik.business.ebg.cpmphone.ui.base.RepairModel2;
import hik.business.ebg.cpmphone.ui.owner.repair.RepairActivity;
import hik.business.ebg.cpmphone.ui.property.repair.RepairFlowActivity;
import hik.business.ebg.cpmphone.views.RatingDialog;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.common.ebg.imagepickview.ImagePickView;
import hik.common.ebg.imageviewer.ImageViewActivity;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.List;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.BitmapCodec;
import com.blankj.utilcode.util.ColorUtils;
import unnamed.CpmUtil;
import unnamed.ItemViewHolder;
import unnamed.StatusBarHelper;
import com.blankj.utilcode.util.ToastUtils;

/**
 * <pre>
 *      desc    : 报修详情页面
 * </pre>
 */

public class RepairDetailActivity2 extends BaseActivity {

    /**
     * Intent keys. onStatusClick reuses EXTRA_CODE, EXTRA_STATUS and EXTRA_ROLE when opening
     * RepairFlowActivity, so the flow screen receives the same names.
     */
    private static final String EXTRA_ROLE = "extra_role";
    private static final String EXTRA_DETAIL = "extra_detail";
    private static final String EXTRA_CODE = "extra_code";
    private static final String EXTRA_STATUS = "extra_status";
    private static final String EXTRA_FROM_TLNPHONE = "extra_from_tlnphone";
    private EmptyView emptyView;
    private RepairController<RepairModel2> controller;
    private ItemViewHolder viewFinder;
    /**
     * Starts as the intent's status value mapped through the role. handleDetailResult overwrites
     * it from the loaded detail's repair status. applyHeader, bindRating, bindFlowInfo and
     * bindBottomButtons all branch on it, so it must be non-null before they run.
     */
    private RepairStatusV2 status;
    private Role role;
    /**
     * Repair code from the intent. When it is non-empty, the status label becomes clickable to
     * open the flow screen. bindBottomButtons uses the detail's own repair code instead.
     */
    private String code;
    /**
     * True when the screen was opened from the tlnphone module. It hides the repair-again and rate
     * actions and changes how finishWithResult reports back.
     */
    private boolean fromTlnphone;

    /**
     * Builds the intent for this screen. The detail object is attached only when code is empty, so
     * a caller with a code always triggers a load. Status is attached only when given, and
     * onCreate reads a missing one as -1. With a listener the screen starts for a result, and
     * finishWithResult sets RESULT_OK after a successful operation.
     */
    public static void start(Context context, int role, String code, boolean fromTlnphone, @Nullable RepairDetailV2 repairDetail, @Nullable Integer status, @Nullable ActivityResultHandler.ResultListener listener) {
        Navigator store = Navigator.of(context, RepairDetailActivity2.class)
                .withExtra(EXTRA_ROLE, role)
                .withExtra(EXTRA_CODE, code);
        if (status != null) {
            store.withExtra(EXTRA_STATUS, status);
        }
        store.withExtra(EXTRA_FROM_TLNPHONE, fromTlnphone);
        if (TextUtils.isEmpty(code)) {
            store.withExtra(EXTRA_DETAIL, repairDetail);
        } else {
            store.withExtra(EXTRA_CODE, code);
        }
        if (listener != null) {
            store.startForResult(listener);
        } else {
            store.start();
        }
    }

    private TitleBar titleBar;
    private EmptyView pageEmptyView;
    private RatingDialog ratingDialog;
    /**
     * Guards applyHeader so the header colors, icons, click listener and scroll listener are set
     * up at most once, even though onCreate and handleDetailResult may both call it.
     */
    private boolean headerInitialized;
    /**
     * Created lazily in showResubmitDialog and dismissed in onDestroy, so a showing dialog is not
     * left attached to a destroyed window.
     */
    private Dialog resubmitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_repair_detail_v2);
        // The controller supplies the RepairModel2 whose LiveData results are observed in
        // bindObservers. The observers are bound before the detail is set or loaded below, so that
        // result reaches handleDetailResult once the activity is started.
        controller = new RepairController<>(this, RepairModel2.class);
        viewFinder = ItemViewHolder.of(findViewById(R.id.root));
        emptyView = viewFinder.getView(R.id.empty_view);
        titleBar = TitleBar.fromActivity(this).setLeftIconClickListener(this::onBackClick);

        bindObservers();

        RepairDetailV2 detailV2 = getIntent().getParcelableExtra(EXTRA_DETAIL);
        fromTlnphone = getIntent().getBooleanExtra(EXTRA_FROM_TLNPHONE, false);
        code = getIntent().getStringExtra(EXTRA_CODE);
        // -1 is the fallback when the extra is missing. CpmUtil.findRole maps the int to a Role,
        // and the status lookup on the next line takes the same raw role value.
        int role = getIntent().getIntExtra(EXTRA_ROLE, -1);
        this.role = CpmUtil.findRole(role);
        status = CpmUtil.findRepairStatusV2(role, getIntent().getIntExtra(EXTRA_STATUS, -1));
        pageEmptyView = viewFinder.getView(R.id.ev_page);
        // There are three start paths. First, with a passed detail plus a known role and status,
        // the page shows at once and the detail is pushed into the model as a success result.
        // Second, with a role and a code, the model loads the detail: a full-page loader shows
        // while the status is unknown, because the header needs it, otherwise the header plus an
        // inner loader shows. Third, in every other case the page shows a missing-parameter error.
        if (detailV2 != null && this.role != null && status != null) {
            pageEmptyView.hide();
            applyHeader();
            controller.getModel()
                .detailResult.setValue(ApiResults.success(detailV2));
        } else if (this.role != null && code != null) {
            if (status == null) {
                pageEmptyView.showLoading();
            } else {
                pageEmptyView.hide();
                applyHeader();
                emptyView.showLoading();
            }
            // The loaded detail arrives through detailResult in handleDetailResult.
            controller.getModel().loadDetail(code, this.role.value);
        } else {
            titleBar.setCenterTitleRes(R.string.cpmphone_repair_detail);
            pageEmptyView.showErrorRes(R.string.cpmphone_lack_param);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        if (resubmitDialog != null) {
            resubmitDialog.dismiss();
        }
        super.onDestroy();
    }

    private void bindObservers() {
        // Every operation LiveData shares handleOperateResult, so any successful action closes the
        // screen.
        controller.getModel().detailResult.observe(this, this::handleDetailResult);
        controller.getModel().bindActivity(this);
        controller.getModel().assignResult.observe(this, this::handleOperateResult);
        controller.getModel().finishResult.observe(this, this::handleOperateResult);
        controller.getModel().handleResult.observe(this, this::handleOperateResult);
        controller.getModel().dispatchResult.observe(this, this::handleOperateResult);
        controller.getModel().evaluateResult.observe(this, this::handleOperateResult);
    }

    /**
     * Handles each detail published to the model. With the page-level empty view present, a
     * failure shows its message as a page error. A success must also yield a status from
     * role.value and the detail's repair status, otherwise the missing-parameter error shows and
     * nothing is bound. onCreate publishes or loads a detail only after role has been resolved.
     * The section binders run only after these checks, all with the same detail.
     */
    private void handleDetailResult(ApiResponse2<?> apiResponse) {
        RepairDetailV2 detail = (RepairDetailV2) apiResponse.getData();
        if (pageEmptyView != null) {
            pageEmptyView.hide();
            if (!apiResponse.isSuccess()) {
                titleBar.setCenterTitleRes(R.string.cpmphone_repair_detail);
                pageEmptyView.showError(apiResponse.getMsg());
                return;
            } else if (detail != null && (status = CpmUtil.findRepairStatusV2(role.value, detail.getRepairStatus())) != null) {
                pageEmptyView.hide();
                emptyView.hide();
                applyHeader();
            } else {
                titleBar.setCenterTitleRes(R.string.cpmphone_repair_detail);
                pageEmptyView.showErrorRes(R.string.cpmphone_lack_param);
                return;
            }
        } else if (!apiResponse.isSuccess()) {
            emptyView.showError(apiResponse.getMsg());
            return;
        } else {
            emptyView.hide();
        }
        // Each binder reads the status field settled above. Missing detail values are shown
        // through CpmUtil.orDash.
        bindRating(detail);
        bindFlowInfo(detail);
        bindOwnerInfo(detail);
        bindProblemInfo(detail);
        bindBottomButtons(detail);
    }

    /**
     * Success shows a toast and finishes after 1500 ms, posted on the decor view so the toast is
     * visible before the screen closes. Failure shows the server message and keeps the screen open
     * for another try.
     */
    private void handleOperateResult(ApiResponse2<?> apiResponse) {
        if (apiResponse.isSuccess()) {
            ToastUtils.showShort(R.string.cpmphone_operate_success);
            getWindow().getDecorView().postDelayed(this::finishWithResult, 1500);
        } else {
            showToast(apiResponse.getMsg());
        }
    }

    /**
     * When opened from tlnphone, a message is sent to that module through the module provider
     * instead of setting a result; if no provider is found, nothing is sent. Otherwise RESULT_OK
     * reaches the listener given to start. Either way the screen finishes.
     */
    private void finishWithResult() {
        if (fromTlnphone) {
            ITlnphoneModuleProvide tlnphoneModuleProvide = HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
            if (tlnphoneModuleProvide != null) {
                tlnphoneModuleProvide.sendMsg("cpmphone","tlnphone","刷新待办列表");
            }
        } else{
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Paints the status header: a transparent title bar with a white icon, then the head
     * background in the status color, the icon, the name and the description. It dereferences
     * status, so status must be non-null when it is called.
     */
    private void applyHeader() {
        if (headerInitialized) return;
        headerInitialized = true;
        titleBar.setColors(Color.TRANSPARENT, Color.WHITE);
        // mutate() gives this drawable its own state, so the white tint does not change other
        // views that share the same resource.
        BitmapCodec.tint(titleBar.getIvHeadLeft().getDrawable().mutate(), Color.WHITE);
        final int headColor = ContextCompat.getColor(this, status.headColor);
        viewFinder.setBackground(R.id.iv_head, new ColorDrawable(headColor));
        viewFinder.setImageRes(R.id.iv_head_icon, status.headIcon);
        viewFinder.setTextRes(R.id.tv_status, status.name);
        // The status label links to the flow screen only when a code exists, because onStatusClick
        // passes that code on. A right arrow, tinted white, marks the label as clickable.
        if (!TextUtils.isEmpty(code)) {
            viewFinder.setOnClickListener(R.id.tv_status, this::onStatusClick);
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ebg_cpmphone_ic_right).mutate();
            BitmapCodec.tint(drawable, Color.WHITE);
            viewFinder.setCompoundDrawables(R.id.tv_status, null, null, drawable, null);
        }

        viewFinder.setTextRes(R.id.tv_status_desc, status.description);
        // In immersive mode the title bar is padded so it sits below the status bar.
        if (StatusBarHelper.isImmersive(this)) {
            titleBar.applyStatusBarPadding();
        }
        ((NestedScrollView) viewFinder.getView(R.id.scroll_view))
            .setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onHeadScroll(headColor, v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void onStatusClick(View v) {
        Navigator.of(this, RepairFlowActivity.class)
            .withExtra(EXTRA_CODE, code)
            .withExtra(EXTRA_STATUS, status.value)
            .withExtra(EXTRA_ROLE, role.value)
            .start();
    }

    /**
     * Fades the title bar from transparent to the head color as content scrolls over the head
     * image. The fade distance is the head height minus the title bar height. It is computed on
     * the first scroll, when both views are laid out, and cached in the scroll view's tag.
     * Example: a 600 px head and a 150 px title bar give 450. scrollY 225 then gives alpha 0.5
     * with no title, and scrollY 450 or more gives alpha 1 and shows the title.
     */
    private void onHeadScroll(int headColor, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Integer y = ((Integer) v.getTag());
        if (y == null) {
            int height = viewFinder.getView(R.id.iv_head).getHeight() - this.titleBar.getHeight();
            y = height;
            v.setTag(height);
        }
        float alpha = (scrollY >= y) ? 1 : scrollY * 1f / y;

        CharSequence text = this.titleBar.getTvHeadCenter().getText();
        // The title text changes only on a transition, detected through the current text, so it
        // isn't reset on every scroll event.
        if (alpha == 1 && TextUtils.isEmpty(text)) {
            this.titleBar.setCenterTitleRes(R.string.cpmphone_repair_detail);
        } else if (alpha < 1 && !TextUtils.isEmpty(text)) {
            this.titleBar.setCenterTitle("");
        }
        this.titleBar.setBackground(new ColorDrawable(ColorUtils.setAlphaComponent(headColor, alpha)));
    }


    /**
     * 评分
     */
    private void bindRating(RepairDetailV2 detail) {
        // The rating card shows only for the two complete statuses. When
        // CpmUtil.parseDatePartsOrNull returns an array for the grade, indices 0, 1 and 2 fill the
        // speed, attitude and result bars. A null result hides those three rows and shows
        // oiv_rating and tv_rating instead.
        if (status != RepairStatusV2.manager_complete && status != RepairStatusV2.owner_complete) {
            viewFinder.setVisibility(R.id.cv_rating, View.GONE);
        } else {
            viewFinder.setVisibility(R.id.cv_rating, View.VISIBLE);
            RatingBar ratingSpeed = viewFinder.getView(R.id.rating_speed);
            RatingBar ratingAttitude = viewFinder.getView(R.id.rating_attitude);
            RatingBar ratingResult = viewFinder.getView(R.id.rating_result);
            // Indicator mode makes the bars display-only, so a stored grade cannot be changed
            // here.
            ratingSpeed.setIsIndicator(true);
            ratingAttitude.setIsIndicator(true);
            ratingResult.setIsIndicator(true);
            int[] grade = CpmUtil.parseDatePartsOrNull(detail == null ? null : detail.getEvaluateGrade());
            if (grade != null) {
                ratingSpeed.setRating(grade[0]);
                ratingAttitude.setRating(grade[1]);
                ratingResult.setRating(grade[2]);
            } else {
                viewFinder.setVisibility(R.id.fl_repairman, View.GONE);
                viewFinder.setVisibility(R.id.fl_attitude, View.GONE);
                viewFinder.setVisibility(R.id.fl_result, View.GONE);
                viewFinder.setVisibility(R.id.oiv_rating, View.VISIBLE)
                    .setVisibility(R.id.tv_rating, View.VISIBLE);
            }
        }
    }


    /**
     * 绑定流程信息
     */
    private void bindFlowInfo(RepairDetailV2 detail) {
        ((OptionItemView) viewFinder.getView(R.id.oiv_flow_id)).setRightText(CpmUtil.orDash(detail == null ? null : detail.getRepairNo()));
        // The finish images feed every case that shows them. Preview listeners are attached only
        // when there is at least one image.
        List<String> images = detail == null ? null : detail.getFinishImgPaths();
        boolean hasImages = images != null && !images.isEmpty();
        ImagePickView imagePickViewResult = viewFinder.getView(R.id.image_pick_view_result);
        // Each status chooses which rows show and what they hold. Feedback text and finish images
        // go with the unrated, complete and repairman-complete states. The back reason goes with
        // returns, and the receive reason, under an abort label, goes with the two abort states.
        // The repair user shows where one is assigned. Listed statuses with nothing extra just
        // break, while unlisted ones hide the whole flow card.
        switch (status) {
            case owner_unrated:
                viewFinder.setVisibility(R.id.oiv_result, View.VISIBLE).setVisibility(R.id.tv_result, View.VISIBLE).setVisibility(R.id.line_hori, View.VISIBLE);
                viewFinder.setText(R.id.tv_result, CpmUtil.orDash(detail != null ? detail.getFeedbackDesc() : null));
                imagePickViewResult.setImagePaths(images);
                if (hasImages) {
                    imagePickViewResult.setOnPreviewImageAction((index, path) -> previewOwnerRatingImages(images, index, path));
                }
                // The repair-again title action is offered only outside tlnphone.
                if (!fromTlnphone) {
                    titleBar.setRightTextRes(R.string.cpmphone_repair_again).setRightTextClickListener((v) -> onResubmitClick(detail, v));
                }
                break;
            case owner_complete:
                viewFinder.setVisibility(R.id.oiv_result, View.VISIBLE).setVisibility(R.id.tv_result, View.VISIBLE).setVisibility(R.id.line_hori, View.VISIBLE);
                viewFinder.setText(R.id.tv_result, CpmUtil.orDash(detail != null ? detail.getFeedbackDesc() : null));
                imagePickViewResult.setImagePaths(images);
                if (hasImages) {
                    imagePickViewResult.setOnPreviewImageAction((index, path) -> previewOwnerResultImages(images, index, path));
                }
                break;
            case manager_unhandled:
                if (detail != null) {
                    // In manager_unhandled, the back-reason row and the repair-user row each
                    // appear only if the detail carries that value.
                    if (detail.getBackReason() != null) {
                        viewFinder.setVisibility(R.id.oiv_result, View.VISIBLE).setVisibility(R.id.tv_result, View.VISIBLE).setVisibility(R.id.line_hori, View.VISIBLE);
                        ((OptionItemView) viewFinder.getView(R.id.oiv_result)).setLeftText(R.string.cpmphone_back_reason);
                        viewFinder.setText(R.id.tv_result, CpmUtil.orDash(detail.getBackReason()));
                    }
                    if (detail.getRepairUser() != null) {
                        viewFinder.setVisibility(R.id.oiv_repair_man, View.VISIBLE);
                        ((OptionItemView) viewFinder.getView(R.id.oiv_repair_man)).setRightText(CpmUtil.orDash(detail.getRepairUser()));
                    }
                }
                break;
            case owner_under_repair:
            case owner_unhandled:
            case repairman_unreceive:
            case repairman_repair:
            case manager_unreceive:
                break;
            case manager_under_repair:
                viewFinder.setVisibility(R.id.oiv_repair_man, View.VISIBLE);
                ((OptionItemView) viewFinder.getView(R.id.oiv_repair_man)).setRightText(CpmUtil.orDash(detail != null ? detail.getRepairUser() : null));
                break;
            case repairman_return:
                // 电工退回
                viewFinder.setVisibility(R.id.oiv_result, View.VISIBLE).setVisibility(R.id.tv_result, View.VISIBLE).setVisibility(R.id.line_hori, View.VISIBLE);
                ((OptionItemView) viewFinder.getView(R.id.oiv_result)).setLeftText(R.string.cpmphone_back_reason);
                viewFinder.setText(R.id.tv_result, CpmUtil.orDash(detail != null ? detail.getBackReason() : null));
                break;
            // There is no break here, so manager_abort shares the owner_aborted branch.
            case manager_abort:
                // 管家驳回
            case owner_aborted:
                // 业主被驳回
                viewFinder.setVisibility(R.id.oiv_result, View.VISIBLE).setVisibility(R.id.tv_result, View.VISIBLE).setVisibility(R.id.line_hori, View.VISIBLE);
                ((OptionItemView) viewFinder.getView(R.id.oiv_result)).setLeftText(getString(R.string.cpmphone_abort_reason));
                viewFinder.setText(R.id.tv_result, CpmUtil.orDash(detail != null ? detail.getReceiveReason() : null));
                break;
            case manager_complete:
                viewFinder.setVisibility(R.id.oiv_result, View.VISIBLE).setVisibility(R.id.tv_result, View.VISIBLE).setVisibility(R.id.line_hori, View.VISIBLE);
                viewFinder.setText(R.id.tv_result, CpmUtil.orDash(detail == null ? null : detail.getFeedbackDesc()));
                imagePickViewResult.setImagePaths(images);
                if (hasImages) {
                    imagePickViewResult.setOnPreviewImageAction((index, path) -> previewManagerResultImages(images, index, path));
                }
                viewFinder.setVisibility(R.id.oiv_repair_man, View.VISIBLE);
                ((OptionItemView) viewFinder.getView(R.id.oiv_repair_man)).setRightText(CpmUtil.orDash(detail != null ? detail.getRepairUser() : null));
                break;
            case repairman_complete:
                // 维修完成
                viewFinder.setVisibility(R.id.oiv_result, View.VISIBLE).setVisibility(R.id.tv_result, View.VISIBLE).setVisibility(R.id.line_hori, View.VISIBLE);
                viewFinder.setText(R.id.tv_result, CpmUtil.orDash(detail != null ? detail.getFeedbackDesc() : null));
                imagePickViewResult.setImagePaths(images);
                if (hasImages) {
                    imagePickViewResult.setOnPreviewImageAction((index, path) -> previewResultImages(images, index, path));
                }
                break;
            default:
                viewFinder.setVisibility(R.id.cv_flow_info, View.GONE);
                break;

        }
    }

    /**
     * Each preview helper opens the image viewer on the whole list, starting at the tapped index.
     */
    private void previewResultImages(final List<String> images, int index, String path) {
        ImageViewActivity.start(this, index, images, false);
    }

    private void previewManagerResultImages(final List<String> images, int index, String path) {
        ImageViewActivity.start(this, index, images, false);
    }

    private void previewOwnerRatingImages(final List<String> images, int index, String path) {
        ImageViewActivity.start(this, index, images, false);
    }


    /**
     * 点击重新提交
     */
    private void onResubmitClick(RepairDetailV2 detail, View v) {
        showResubmitDialog(detail);
    }

    private void previewOwnerResultImages(final List<String> images, int index, String path) {
        ImageViewActivity.start(this, index, images, false);
    }

    /**
     * 显示重新提交的弹窗
     */
    private void showResubmitDialog(@Nullable RepairDetailV2 detail) {
        // Without a detail there is nothing to resubmit. The dialog is built once, so its callback
        // keeps the detail from the first call, and later calls just show it again.
        if (detail == null) return;
        if (resubmitDialog == null) {
            resubmitDialog = CpmUtil.createYesOrNoDialog(this, getString(R.string.cpmphone_dialog_resubmit), (dialog, which) -> resubmitRepair(detail, dialog, which));
        }
        resubmitDialog.show();
    }

    /**
     * 重新提交报修
     */
    private void resubmitRepair(RepairDetailV2 detail, DialogInterface dialog, int which) {
        // Copies the order's pictures, room code, type, description and address into a new
        // RepairReq. It then opens RepairActivity with that request and finishes this screen.
        dialog.dismiss();
        RepairReq req = new RepairReq();
        req.setPictures(detail.getRepairPicPaths());
        req.setRoomCode(detail.getRoomCode());
        req.setRepairType(detail.getRepairType());
        req.setRepairDesc(detail.getRepairDesc());
        req.setRoomPathName(detail.getRepairAddress());
        Navigator.of(this, RepairActivity.class).withExtra("extra_repair_param", req).startAndFinish();
    }

    /**
     * 业主信息
     */
    private void bindOwnerInfo(RepairDetailV2 detail) {
        // For the owner role the owner-name and phone rows are hidden. Other roles see them, and
        // the phone row dials only when a number exists.
        if (role == Role.owner) {
            viewFinder.setVisibility(R.id.oiv_owner, View.GONE);
            viewFinder.setVisibility(R.id.oiv_phone, View.GONE);
        } else {
            ((OptionItemView) viewFinder.getView(R.id.oiv_owner)).setRightText(CpmUtil.orDash(detail == null ? null : detail.getPersonName()));
            String dialNumber = detail == null ? null : detail.getPhone();
            ((OptionItemView) viewFinder.getView(R.id.oiv_phone)).setRightText(CpmUtil.orDash(dialNumber));
            if (!TextUtils.isEmpty(dialNumber)) {
                // 可以拨打
                ((OptionItemView) viewFinder.getView(R.id.oiv_phone)).setOnOptionItemClickListener(new OptionItemView.OnOptionItemClickListener() {
                    @Override
                    public void rightOnClick() {
                        Navigator.DialerHelper.dial(RepairDetailActivity2.this, dialNumber);
                    }
                });
            }
        }

        ((OptionItemView) viewFinder.getView(R.id.oiv_owner_time)).setRightText(CpmUtil.orDash(detail == null ? null : detail.getRepairTime()));
        ((TextView) viewFinder.getView(R.id.tv_owner_address)).setText(CpmUtil.orDash(detail == null ? null : detail.getRepairAddress()));
        ((OptionItemView) viewFinder.getView(R.id.oiv_repair_type)).setRightText(CpmUtil.orDash(detail == null ? null : detail.getRepairType()));
    }

    /**
     * 报修内容
     */
    private void bindProblemInfo(@Nullable RepairDetailV2 detailV2) {
        // The preview list is read back from the view after setting it, so previews use whatever
        // list the view holds. They are wired only when that list is non-empty.
        ImagePickView imagePickViewProblem = viewFinder.getView(R.id.image_pick_view);
        imagePickViewProblem.setImagePaths(detailV2 == null ? null : detailV2.getRepairPicPaths());
        List<String> imagePaths = imagePickViewProblem.getImagePaths();
        if (!imagePaths.isEmpty()) {
            imagePickViewProblem.setOnPreviewImageAction((index, path) -> previewProblemImages(imagePaths, index, path));
        }
        viewFinder.setText(R.id.tv_problem_desc, CpmUtil.orDash(detailV2 == null ? null : detailV2.getRepairDesc()));
    }

    private void previewProblemImages(final List<String> images, int index, String path) {
        ImageViewActivity.start(this, index, images, false);
    }

    /**
     * 底部功能按钮
     */
    private void bindBottomButtons(@Nullable RepairDetailV2 detail) {
        // Each button is added with width 0, a height of 48 dp and weight 1, so two or three
        // buttons split the bar equally, with divider views between them. Example:
        // manager_unhandled adds abort, a divider, complete, a divider, then assign.
        LinearLayout llButtons = viewFinder.getView(R.id.ll_buttons);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, SizeUtils.dp2px(48));
        params.weight = 1;
        TextView buttonAction;
        // This local code comes from the loaded detail and hides the field of the same name. It is
        // null when detail is null.
        String code = detail == null ? null : detail.getRepairCode();
        switch (status) {
            case repairman_unreceive:
                // 维修-待接单
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_return), false);
                buttonAction.setOnClickListener((v) -> onRepairmanReturnClick(code, v));
                llButtons.addView(buttonAction, params);
                llButtons.addView(CpmUtil.createDividerView(this));
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_receive), true);
                buttonAction.setOnClickListener((v) -> onReceiveClick(code, v));
                llButtons.addView(buttonAction, params);
                break;
            case repairman_repair:
                // 维修-正在维修
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_return), false);
                buttonAction.setOnClickListener((v) -> onRepairReturnClick(code, v));
                llButtons.addView(buttonAction, params);
                llButtons.addView(CpmUtil.createDividerView(this));
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_repair_complete2), true);
                buttonAction.setOnClickListener((v) -> onRepairCompleteClick(code, v));
                llButtons.addView(buttonAction, params);
                break;
            case manager_unreceive:
                // 管家-待接单
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_abort), false);
                buttonAction.setOnClickListener((v) -> onManagerAbortClick(code, v));
                llButtons.addView(buttonAction, params);
                llButtons.addView(CpmUtil.createDividerView(this));
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_accept), true);
                buttonAction.setOnClickListener((v) -> onAcceptClick(code, v));
                llButtons.addView(buttonAction, params);
                break;
            case manager_unhandled:
                // 待场务分配
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_abort), false);
                buttonAction.setOnClickListener((v) -> onUnhandledAbortClick(code, v));
                llButtons.addView(buttonAction, params);
                llButtons.addView(CpmUtil.createDividerView(this));
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_repair_complete2), false);
                buttonAction.setOnClickListener((v) -> onUnhandledCompleteClick(code, v));
                llButtons.addView(buttonAction, params);
                llButtons.addView(CpmUtil.createDividerView(this));
                // The assign label switches on the detail's assign-again flag. The click listener
                // is set only when a detail exists.
                boolean assignAgain = detail != null && detail.isAssignAgain();
                buttonAction = CpmUtil.createActionButton(this, getString(assignAgain ? R.string.cpmphone_assign_again : R.string.cpmphone_assign), true);
                if (detail != null) {
                    boolean finalAssignAgain = assignAgain;
                    buttonAction.setOnClickListener((v) -> onAssignClick(code, finalAssignAgain, v));
                }
                llButtons.addView(buttonAction, params);
                break;
            case owner_unrated:
                // 待评价
                if (fromTlnphone) {
                    viewFinder.setVisibility(R.id.bottom_bar,View.GONE);
                    break;
                }
                buttonAction = CpmUtil.createActionButton(this, getString(R.string.cpmphone_assess_repair), true);
                buttonAction.setOnClickListener((v) -> onAssessClick(detail, v));
                llButtons.addView(buttonAction, params);
                break;
            default:
                viewFinder.setVisibility(R.id.bottom_bar, View.GONE);
                break;
        }
    }

    /**
     * 业主评价
     */
    private void onAssessClick(RepairDetailV2 detail, View v) {
        // 弹窗进行评价
        showRatingDialog(detail);
    }

    /**
     * Like the resubmit dialog, the rating dialog is created once, and its confirm callback keeps
     * the first detail passed in.
     */
    private void showRatingDialog(RepairDetailV2 detail) {
        if (detail == null) return;
        if (ratingDialog == null) {
            ratingDialog = new RatingDialog();
            ratingDialog.setReadOnly(false);
            ratingDialog.setOnConfirmListener((speed, attitude, result) -> submitRating(detail, speed, attitude, result));
        }
        ratingDialog.show(getSupportFragmentManager(), "ratingDialog");
    }

    /**
     * 提交评价
     */
    private void submitRating(RepairDetailV2 detail, float speed, float attitude, float result) {
        // The three float ratings are truncated to ints before CpmUtil.formatDate combines them
        // into the grade, so 4.0, 3.5 and 5.0 become 4, 3 and 5. The model's evaluate result then
        // reaches handleOperateResult.
        EvaluateReq req = new EvaluateReq();
        req.setEvaluateGrade(CpmUtil.formatDate((int) speed, (int) attitude, (int) result));
        req.setRepairCode(detail.getRepairCode());
        controller.getModel().evaluate(req);
    }

    private void onUnhandledCompleteClick(String code, View v) {
        controller.finishRepair(code);
    }

    /**
     * 场务待分配/二次分配
     */
    private void onAssignClick(String code, boolean finalAssignAgain, View v) {
        controller.assignRepairman(code, finalAssignAgain);
    }

    /**
     * 管家-驳回
     */
    private void onUnhandledAbortClick(String code, View v) {
        // Abort from the unhandled state passes 1 to handleCancel, the same value
        // onManagerAbortClick uses, while onAcceptClick passes 0.
        controller.handleCancel(1, code);
    }

    /**
     * 管家-接单
     */
    private void onAcceptClick(String code, View v) {
        controller.handleCancel(0, code);
    }

    /**
     * 管家-驳回
     */
    private void onManagerAbortClick(String code, View v) {
        controller.handleCancel(1, code);
    }

    /**
     * 维修-驳回
     */
    private void onRepairmanReturnClick(String code, View v) {
        // Both repairman return actions pass 1 to handleRepair and receive passes 0. Completion
        // from either role goes through finishRepair.
        controller.handleRepair(1, code);
    }

    /**
     * 维修-接单
     */
    private void onReceiveClick(String code, View v) {
        controller.handleRepair(0, code);
    }

    /**
     * 维修-退回
     */
    private void onRepairReturnClick(String code, View v) {
        controller.handleRepair(1, code);
    }

    /**
     * 维修-完成维修
     */
    private void onRepairCompleteClick(String code, View v) {
        controller.finishRepair(code);
    }

    @Override
    public boolean isDarkStatusBar() {
        return true;
    }
}
