package hik.common.bbg.picktime.view;

public interface ActionCancel {
    void onCancel();
}
