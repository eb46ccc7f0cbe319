/*
 * Runs repair-order actions for every role on a RepairModel2 view model taken from the host
 * activity's or fragment's ViewModelProvider. Actions that need input (a return reason, a cancel
 * reason, choosing an assignee, a finish result) open a SubmitDialog on the host's fragment
 * manager. Each dialog's confirm callback checks the input, returns false without dismissing when
 * the input is missing, and otherwise dismisses the dialog, builds a request and passes it to the
 * model. Actions that need no input build the request and send it at once. Every public action
 * returns without doing anything when the repair code is null.
 */
package hik.business.ebg.cpmphone.ui.base;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ToastUtils;

import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.FinishReq;
import hik.business.ebg.cpmphone.data.bean.HandleReq;
import hik.business.ebg.cpmphone.data.bean.User;
import hik.business.ebg.cpmphone.views.SubmitDialog;
import hik.common.ebg.imagepickview.ImagePickView;

import java.util.List;

import unnamed.AssignReq;
import com.blankj.utilcode.util.StringUtils;

/**
 * 提供所有角色的维修单操作
 */
public final class RepairController<M extends RepairModel2> {

    /**
     * Built through the activity's provider it is scoped to the activity, and through the
     * fragment's provider it is scoped to that fragment, so callers on the same scope share one
     * model.
     */
    private final M model;
    /**
     * This is resolved only when a dialog is shown, giving the activity's support fragment manager
     * or the fragment's child fragment manager.
     */
    private final FragmentMangerProvider fragmentManagerProvider;
    /**
     * Created on the first assign and reused after that, while its biz id and confirm action are
     * set again on each call so they hold the current repair code and reAssign flag.
     */
    SubmitDialog submitDialog;

    public RepairController(FragmentActivity activity, Class<M> modelClass) {
        this.model = new ViewModelProvider(activity).get(modelClass);
        fragmentManagerProvider = activity::getSupportFragmentManager;
    }

    public RepairController(Fragment activity, Class<M> modelClass) {
        this.model = new ViewModelProvider(activity).get(modelClass);
        fragmentManagerProvider = activity::getChildFragmentManager;
    }

    /**
     * @return 维修单操作的 model
     */
    @NonNull
    public M getModel() {
        return model;
    }

    /**
     * 处理业主端维修申请单
     *
     * @param action     处理类型，1 代表退回，需要填写退回原因
     * @param repairCode 维修单编号
     */
    public void handleRepair(final int action, final String repairCode) {
        if (repairCode == null)
            return;
        // Only action 1 asks for a reason, and any other value, for example 2, goes out at once as
        // a HandleReq with handle type 2 through model.dispatch.
        if (action == 1) {
            SubmitDialog.newInstance(0)
                    .setTitle(StringUtils.getString(R.string.cpmphone_back_reason))
                    .setHint(StringUtils.getString(R.string.cpmphone_hint_back_reason))
                    .setOnConfirmAction((dialog, editText, imagePickView, requestedIds) ->
                            onBackReasonConfirmed(repairCode, dialog, editText, imagePickView, requestedIds))
                    .show(fragmentManagerProvider.get(), "RepairmanHandle");
        } else {
            HandleReq request = new HandleReq();
            request.setRepairCode(repairCode);
            request.setHandleType(action);
            model.dispatch(request);
        }
    }

    /**
     * The handle type is fixed at 1 because only the action-1 path opens this dialog, and the
     * typed text goes into backReason.
     */
    private boolean onBackReasonConfirmed(String repairCode, SubmitDialog dialog,
                                          EditText editText, ImagePickView imagePickView, List<User> requestedIds) {
        String reason = editText.getText().toString();
        // An empty reason shows a toast and returns false, leaving the dialog open so the user can
        // type one.
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u9000\u56de\u539f\u56e0");
            return false;
        }
        dialog.dismiss();
        HandleReq handleReq = new HandleReq();
        handleReq.setHandleType(1);
        handleReq.setBackReason(reason);
        handleReq.setRepairCode(repairCode);
        model.dispatch(handleReq);
        return true;
    }

    /**
     * 指派维修申请单
     *
     * @param repairCode 维修单编号
     * @param reAssign   重新指派还是 指派
     */
    public void assignRepairman(@Nullable String repairCode, boolean reAssign) {
        if (repairCode == null) {
            return;
        }
        if (submitDialog == null) {
            // Dialog type 2 and its title are set only when the dialog is first created, and later
            // calls keep them.
            submitDialog = SubmitDialog.newInstance(2)
                    .setTitle("\u9009\u62e9\u6307\u6d3e\u4eba");
        }

        submitDialog.setBizId(repairCode).setOnConfirmAction((dialog, editText, imagePickView, requestedIds) ->
                onAssignConfirmed(repairCode, reAssign, dialog, editText, imagePickView, requestedIds))
                .show(fragmentManagerProvider.get(), "mManagerAssignDialog");
    }

    private boolean onAssignConfirmed(String repairCode, boolean reAssign, SubmitDialog dialog,
                                      EditText editText, ImagePickView imagePickView, List<User> requestedIds) {
        // With no user picked it shows a toast and returns false, leaving the dialog open.
        if (requestedIds.isEmpty()) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u6307\u6d3e\u5bf9\u8c61");
            return false;
        }
        // Only the first picked user is used, and its select flag is cleared on that same User
        // object before the dialog closes.
        User target = requestedIds.get(0);
        target.setSelect(false);
        dialog.dismiss();
        AssignReq assignReq = new AssignReq();
        assignReq.setRepairCode(repairCode);
        assignReq.setUserId(target.getUserId());
        // Assignment goes through model.assign, with reAssign telling it whether this is a new
        // assignment or a reassignment.
        model.assign(assignReq, reAssign);
        return true;
    }

    /**
     * 处理物业端维修申请单
     *
     * @param action     处理类型，1 代表作废，需要填写作废原因
     * @param repairCode 维修单编号
     */
    public void handleCancel(int action, String repairCode) {
        if (repairCode == null)
            return;
        // This path mirrors handleRepair but sends every request through model.handle instead of
        // model.dispatch.
        if (action == 1) {
            SubmitDialog.newInstance(0)
                    .setHint(StringUtils.getString(R.string.cpmphone_hint_abort_reason))
                    .setTitle(StringUtils.getString(R.string.cpmphone_abort_reason))
                    .setOnConfirmAction((dialog, editText, imagePickView, requestedIds) ->
                            onCancelConfirmed(repairCode, dialog, editText, imagePickView, requestedIds))
                    .show(fragmentManagerProvider.get(), "ManagerHandle");
        } else {
            HandleReq request = new HandleReq();
            request.setHandleType(action);
            request.setRepairCode(repairCode);
            model.handle(request);
        }
    }

    /**
     * 作废维修单，需要填写原因
     */
    private boolean onCancelConfirmed(String repairCode, SubmitDialog dialog,
                                      EditText editText, ImagePickView imagePickView, List<User> requestedIds) {
        String reason = editText.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u4f5c\u5e9f\u539f\u56e0");
            return false;
        }
        dialog.dismiss();
        HandleReq handleReq = new HandleReq();
        handleReq.setHandleType(1);
        // The reason goes into cancelDesc here, where the return flow puts it in backReason.
        handleReq.setCancelDesc(reason);
        handleReq.setRepairCode(repairCode);
        model.handle(handleReq);
        return true;
    }

    /**
     * 完结维修申请，需要填写描述
     *
     * @param repairCode 维修单编号
     */
    public void finishRepair(@Nullable String repairCode) {
        if (repairCode == null)
            return;
        // Dialog type 1 is the only one whose confirm step reads images from the ImagePickView.
        SubmitDialog.newInstance(1)
                .setTitle("\u7ef4\u4fee\u7ed3\u679c")
                .setHint(StringUtils.getString(R.string.cpmphone_hint_fix_result))
                .setOnConfirmAction((dialog, editText, imagePickView, requestedIds) ->
                        onFinishConfirmed(repairCode, dialog, editText, imagePickView, requestedIds))
                .show(fragmentManagerProvider.get(), "finish");
    }

    private boolean onFinishConfirmed(String repairCode, SubmitDialog dialog,
                                      EditText editText, ImagePickView imagePickView, List<User> requestedIds) {
        String reason = editText.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            // An empty result text shows a toast and returns false, so no finish request is sent.
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u7ef4\u4fee\u7ed3\u679c");
            return false;
        }
        dialog.dismiss();
        FinishReq handleReq = new FinishReq();
        handleReq.setFeedBackDesc(reason);
        // The paths from the image picker go out unchanged with the result text in the FinishReq.
        handleReq.setPictures(imagePickView.getImagePaths());
        handleReq.setRepairCode(repairCode);
        model.finish(handleReq);
        return true;
    }

    /**
     * Lets each constructor pass a method reference, getSupportFragmentManager or
     * getChildFragmentManager, so the dialogs do not care which host they are in.
     */
    public interface FragmentMangerProvider {
        @NonNull
        FragmentManager get();
    }

}
