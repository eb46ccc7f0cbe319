/*
 * Shows one membership application carried in the intent and lets the owner approve or reject it.
 * onCreate reads the AuditItem, fills the header fields, and then uses relatedType to decide which
 * of three view holders (state, rent period, renewal) stay visible. While checkStatus is 0 the
 * bottom bar appears. Each of its buttons opens a dialog created on first use, and confirming
 * calls DetailViewModel.submitAudit. The view model drives loading and submitResult LiveData,
 * which the activity observes: on success it closes with RESULT_OK, otherwise it toasts the server
 * message.
 */
package hik.business.bbg.cpaphone.ui.owner.audit;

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
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.AuditItem;
import hik.business.bbg.cpaphone.data.bean.AuditRelation;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.views.dialog.UnPassDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiResponse2;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.DialogUtils;
import unnamed.HomeRepository;
import unnamed.OperationLogger;

/**
 * mData is set once in onCreate. The dialog callbacks read personId and roomCode from it, and they
 * can only be reached after it is known to be non-null, because the buttons are wired after the
 * null check.
 */
public class AuditDetailActivity extends BaseActivity {
    private AuditItem mData;
    private UnPassDialog mUnPassDialog;//不通过弹窗
    private Dialog mPassDialog;//通过弹窗
    /**
     * Created only after mData is known. It stays null when the intent carries no item, and no
     * listener that uses it is wired in that case.
     */
    private DetailViewModel mDetailViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_audit_detail);
        // The title starts as the tenant audit title. relatedType values 3 to 7 later replace it
        // with the relative audit title.
        TitleBar titleBar = TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.bbg_cpaphone_tenant_audit_detail)
                .setLeftIconClickListener(it -> onBackClick(it));

        TextView tvTagName = findViewById(R.id.tv_tag_name);//申请人(业主,家人,租客)
        TextView tvLesseeName = findViewById(R.id.tv_lessee_name);//租客姓名
        TextView tvLesseeSex = findViewById(R.id.tv_lessee_sex);//租客性别
        TextView tvLesseeCommunity = findViewById(R.id.tv_lessee_community);//租客小区
        TextView tvLesseeRoom = findViewById(R.id.tv_lessee_room);//租客房间号
        // Each holder looks up its views when constructed. ReletViewHolder is built after this one
        // and hides the shared line_unpassed_reason view in its constructor. That runs before
        // RentStateViewHolder.bind, which can show the line again for a rejected item.
        RentStateViewHolder rentStateViewHolder = new RentStateViewHolder(this);//租客租赁状态
        RentTimeViewHolder rentTimeViewHolder = new RentTimeViewHolder(this);//租客租赁时间
        ReletViewHolder reletViewHolder = new ReletViewHolder(this);//租客续租
        LinearLayout llBottom = findViewById(R.id.ll_bottom);//租客底部布局

        // A missing extra gives null. An extra of another Serializable type would throw at this
        // cast.
        mData = (AuditItem) getIntent().getSerializableExtra("extra_audit_item");
        // With no item, only the proposer label is blanked and a toast is shown. The screen stays
        // open with no view model and no buttons wired.
        if (mData == null) {
            tvTagName.setText(getString(R.string.bbg_cpaphone_proposer_name, ""));
            showToast("获取审核详情失败");
            return;
        }
        mDetailViewModel = ViewModelProviders.of(this).get(DetailViewModel.class);
        observeViewModel();
        tvLesseeName.setText(mData.name);
        tvLesseeSex.setText(CpaDisplayUtils.getGenderText(mData.gender));
        // Indexes 0 and 1 are read, so the returned array must hold at least two entries:
        // community first, room second.
        String[] split = CpaDisplayUtils.splitNameParts(mData.roomPathName);
        tvLesseeCommunity.setText(split[0]);
        tvLesseeRoom.setText(split[1]);

        // relation fills the proposer label. The default branch blanks it, so an unhandled type
        // shows the label with an empty name part.
        String relation = CpaDisplayUtils.getRelativeTypeText(mData.relatedType);
        // State is bound for every type before the switch, and branches only hide holders
        // afterwards. For example, a relatedType of 9 binds state, then the default branch hides
        // it.
        rentStateViewHolder.bind(mData.relatedType, mData.checkStatus, mData.checkResult);
        switch (mData.relatedType) {
            case 3: //家人仅有 审核状态信息
            case 4:
            case 5:
            case 6:
            case 7:
                titleBar.setCenterTitleRes(R.string.bbg_cpaphone_relative_audit_detail);
                rentTimeViewHolder.setVisible(false);
                reletViewHolder.setVisible(false);
                break;
            // Tenant items keep the state and rent-period tables. When a renewal period exists,
            // the renewal table is shown in place of the state table and bound to the whole item.
            case 1://租客详情展示审核状态 租赁时间 续租
                rentTimeViewHolder.bind(mData.checkInTime, mData.expireTime);
                // 展示续租
                if (CpaDisplayUtils.hasRenewPeriod(mData)) {
                    rentStateViewHolder.setVisible(false);
                    reletViewHolder.setVisible(true);
                    reletViewHolder.bind(mData);
                }
                break;
            default:
                rentStateViewHolder.setVisible(false);
                rentTimeViewHolder.setVisible(false);
                reletViewHolder.setVisible(false);
                relation = "";
        }
        tvTagName.setText(getString(R.string.bbg_cpaphone_proposer_name, relation));
        // 待审核状态下，底部才需要显示通过，不通否按钮
        if (mData.checkStatus == 0) {
            llBottom.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_unpass).setOnClickListener(v -> onUnPassClick(v));
            findViewById(R.id.ll_pass).setOnClickListener(v -> onPassClick(v));
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onUnPassClick(View view) {
        showUnPassDialog();
    }

    private void onPassClick(View view) {
        showPassDialog();
    }

    @Override
    public void onDestroy() {
        // Either dialog field is still null here if that dialog was never opened. Dismissal
        // happens before super.onDestroy.
        DialogUtils.dismissSafely(mUnPassDialog);
        DialogUtils.dismissSafely(mPassDialog);
        super.onDestroy();

    }

    private void observeViewModel() {
        // Both observers are bound to this activity's lifecycle. A value set while the activity is
        // stopped is delivered when it starts again.
        mDetailViewModel.getLoading().observe(this, isLoading -> onSubmittingChanged(isLoading));
        mDetailViewModel.getSubmitResult().observe(this, response -> onAuditResult(response));
    }

    private void onSubmittingChanged(Boolean isLoading) {
        // Any non-true value, including null, hides the wait indicator.
        if (isLoading != null && isLoading) {
            showWaitHUI(getString(R.string.bbg_cpaphone_submitting));
        } else {
            hideWait();
        }
    }

    /**
     * On success the caller receives RESULT_OK and this screen closes. On failure the screen
     * stays, so the same dialogs can be used to retry.
     */
    private void onAuditResult(ApiResponse2<Boolean> response) {
        if (response.isSuccess()) {
            showToast("审核成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(response.getMsg());
        }
    }

    private void showPassDialog() {
        // Built once and reused; later taps only show it again.
        if (mPassDialog == null) {
            mPassDialog = DialogUtils.showConfirmDialog(this, "是否确定通过申请？", (dialog, which) -> onPassConfirmed(dialog, which));
        }
        mPassDialog.show();
    }

    private void onPassConfirmed(DialogInterface dialog, int which) {
        // Pass sends an empty reason with status 1. Reject sends status 2 with the reason typed
        // into UnPassDialog.
        dialog.dismiss();
        // 通过
        mDetailViewModel.submitAudit("", 1, mData.personId, mData.roomCode);
    }

    private void showUnPassDialog() {
        // The dialog and its commit listener are created once. The reason string comes from the
        // dialog when the user commits.
        if (mUnPassDialog == null) {
            //初始化不通过Dialog
            mUnPassDialog = new UnPassDialog(this);
            mUnPassDialog.setCommitListener(reason -> onUnPassConfirmed(reason));
        }
        mUnPassDialog.show();
    }

    private void onUnPassConfirmed(String reason) {
        mUnPassDialog.dismiss();
        // 不通过
        mDetailViewModel.submitAudit(reason, 2, mData.personId, mData.roomCode);
    }

    /**
     * Obtained through ViewModelProviders, so it outlives configuration changes and a submit in
     * progress still reports to the recreated activity. loading starts as false; submitResult has
     * no value until the first response.
     */
    public static final class DetailViewModel extends RxViewModel {
        private final CpamsSource repository = HomeRepository.getInstance().getCpamsSource();
        private final MutableLiveData<ApiResponse2<Boolean>> submitResult = new MutableLiveData<>();
        private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

        public MutableLiveData<Boolean> getLoading() {
            return loading;
        }

        public MutableLiveData<ApiResponse2<Boolean>> getSubmitResult() {
            return submitResult;
        }

        /**
         * Builds the request from the four arguments, raises loading with setValue (which LiveData
         * requires on the main thread), then sends auditHome. The response is handled in
         * onAuditResponse.
         */
        public void submitAudit(String failReason, int auditResult, String personId, String roomId) {
            AuditRelation auditRelation = new AuditRelation();
            auditRelation.setCheckResult(failReason);
            auditRelation.setCheckStatus(auditResult);
            auditRelation.setPersonId(personId);
            auditRelation.setRoomCode(roomId);

            // 上报日志
            Map<String, String> logMap = new HashMap<>();
            // The log map carries only the room id. The response handler adds the pass or unpass
            // type and the success flag.
            logMap.put("key_room_id", roomId);

            loading.setValue(true);
            repository.auditHome(auditRelation)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.createResponseObserver(false, response -> onAuditResponse(auditResult, logMap, response)));
        }

        /**
         * auditResult 1 maps to the pass log type and any other value to the unpass type. loading
         * is posted before submitResult, so the wait indicator update is queued ahead of the
         * result the activity acts on.
         */
        private void onAuditResponse(int auditResult, Map<String, String> logMap, ApiResponse2<Boolean> response) {
            // 上报日志
            int type = auditResult == 1 ? LogType.TYPE_AUDIT_PASS : LogType.TYPE_AUDIT_UNPASS;
            OperationLogger.logOperation(type, response.isSuccess(), logMap);
            loading.postValue(false);
            submitResult.postValue(response);
        }
    }

    /**
     * 租客续租时间信息
     */
    static final class ReletViewHolder {
        /**
         * All fields are looked up once in the constructor and reused by bind.
         */
        private TableLayout reletTimeLayout;
        private TextView reletStatusView;
        private TableRow reletFailRow;
        private TextView reletFailReasonView;
        private TextView reletStartView;
        private TextView reletEndView;
        private View unPassedReasonLine;

        /**
         * Clears the compound drawables on the start and end fields. It also hides the divider
         * that RentStateViewHolder finds by the same id.
         */
        public ReletViewHolder(Activity activity) {
            reletTimeLayout = activity.findViewById(R.id.tl_relet_time);
            reletStatusView = activity.findViewById(R.id.tv_relet_status);
            reletFailRow = activity.findViewById(R.id.tr_relet_fail);
            reletFailReasonView = activity.findViewById(R.id.tv_relet_fail_reason);
            reletStartView = activity.findViewById(R.id.tv_relet_start);
            reletEndView = activity.findViewById(R.id.tv_relet_end);
            unPassedReasonLine = activity.findViewById(R.id.line_unpassed_reason);

            reletStartView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            reletEndView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            unPassedReasonLine.setVisibility(View.GONE);
        }

        void setVisible(boolean show) {
            reletTimeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Both renewal dates are cut to their date part. The status color always uses type 1, not
         * the item's relatedType. It is applied only when the resource id is positive and the
         * background is a GradientDrawable. A rejected item (checkStatus 2) shows the fail row,
         * divider and reason; an empty reason leaves the view's existing text.
         */
        public void bind(@NonNull AuditItem mData) {
            reletStartView.setText(CpaDisplayUtils.truncateToDate(mData.renewCheckInTime));
            reletEndView.setText(CpaDisplayUtils.truncateToDate(mData.renewExpireTime));

            reletStatusView.setText(CpaDisplayUtils.getCheckResultText(mData.checkStatus));
            int bgColor = CpaDisplayUtils.getCheckStatusColorRes(1, mData.checkStatus, null);
            if (bgColor > 0 && reletStatusView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) reletStatusView.getBackground()).setColor(ContextCompat.getColor(reletStatusView.getContext(), bgColor));
            }
            if (mData.checkStatus == 2) {
                reletFailRow.setVisibility(View.VISIBLE);
                unPassedReasonLine.setVisibility(View.VISIBLE);
                reletFailReasonView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mData.checkResult)) {
                    reletFailReasonView.setText(mData.checkResult);
                }
            }
        }
    }

    /**
     * 租客租赁时间信息
     */
    static class RentTimeViewHolder {
        /**
         * All three views come from the activity layout in the constructor.
         */
        private TableLayout rentTimeLayout;
        private TextView rentStartView;
        private TextView rentEndView;

        /**
         * Clears compound drawables on both date fields so they show text only.
         */
        public RentTimeViewHolder(Activity activity) {
            rentTimeLayout = activity.findViewById(R.id.tl_rent_time);
            rentStartView = activity.findViewById(R.id.tv_rent_start);
            rentEndView = activity.findViewById(R.id.tv_rent_end);
            rentStartView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rentEndView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        void setVisible(boolean show) {
            rentTimeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Both values go through truncateToDate, so any time portion is dropped before display.
         */
        public void bind(String startText, String endText) {
            rentStartView.setText(CpaDisplayUtils.truncateToDate(startText));
            rentEndView.setText(CpaDisplayUtils.truncateToDate(endText));
        }
    }

    /**
     * 租赁状态,包括入住状态，不通过原因
     */
    static class RentStateViewHolder {
        /**
         * unPassedReasonLine is the same view that ReletViewHolder hides in its constructor.
         */
        private TableLayout stateLayout;
        private TextView statusView;
        private View unPassedReasonLine;
        private TableRow unPassedReasonRow;
        private TextView unPassedReasonView;

        /**
         * Only looks up views; visibility is changed later by bind and setVisible.
         */
        public RentStateViewHolder(Activity activity) {
            stateLayout = activity.findViewById(R.id.tl_rent_state);
            statusView = activity.findViewById(R.id.tv_audit_status);
            unPassedReasonLine = activity.findViewById(R.id.line_unpassed_reason);
            unPassedReasonRow = activity.findViewById(R.id.tr_unpassed_reason);
            unPassedReasonView = activity.findViewById(R.id.tv_unpass_reason);
        }

        void setVisible(boolean show) {
            stateLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Unlike the renewal holder, this colors the text rather than the background, and passes
         * the item's real type. For checkStatus 2 it shows the reason row and divider; an empty
         * checkResult leaves the layout's text.
         */
        public void bind(int type, int checkStatus, String checkResult) {
            // 颜色
            int bgColor = CpaDisplayUtils.getCheckStatusColorRes(type, checkStatus, null);
            if (bgColor > 0) {
                statusView.setTextColor(ActivityCompat.getColor(statusView.getContext(), bgColor));
            }
            statusView.setText(CpaDisplayUtils.getCheckResultText(checkStatus));
            // 不通过时，显示原因
            if (checkStatus == 2) {
                unPassedReasonRow.setVisibility(View.VISIBLE);
                unPassedReasonLine.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(checkResult)) {
                    unPassedReasonView.setText(checkResult);
                }
            }
        }
    }

}
