/*
 * Holds the cancel, confirm and dismiss callbacks shared by the time dialogs. Subclasses invoke
 * the cancel and confirm callbacks from their title-bar click handlers, and a null callback makes
 * that click do nothing.
 */
package hik.common.bbg.picktime.base;

import android.content.DialogInterface;

import hik.common.bbg.picktime.view.ActionCancel;
import hik.common.bbg.picktime.view.ActionConfirm;
import hik.common.bbg.picktime.view.ActionOnDismiss;

/**
 * 时间对话框的基类
 */

public abstract class BaseTimeDialog extends BottomDialog {
    protected ActionOnDismiss dismissAction;
    protected ActionCancel cancelAction;
    protected ActionConfirm confirmAction;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss callback runs before the superclass handles the dismissal.
        if (dismissAction != null) {
            dismissAction.onDismiss(this);
        }
        super.onDismiss(dialog);
    }

    /**
     * 设置取消对话框的行为
     */
    public void setCancelAction(ActionCancel cancelAction) {
        this.cancelAction = cancelAction;
    }

    /**
     * 设置确认对话框的行为
     */
    public void setConfirmAction(ActionConfirm confirmAction) {
        this.confirmAction = confirmAction;
    }
}
