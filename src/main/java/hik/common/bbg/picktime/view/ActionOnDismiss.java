package hik.common.bbg.picktime.view;

import hik.common.bbg.picktime.base.BaseTimeDialog;

/**
 * 对话框消失时的行为
 */
public interface ActionOnDismiss {
    void onDismiss(BaseTimeDialog dialog);
}
