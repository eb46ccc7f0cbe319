package hik.common.bbg.picktime.view;

/**
 * 取消对话框的行为
 */
public interface ActionCancel {
    void onCancel();
}
