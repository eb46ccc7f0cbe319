package hik.business.ebg.fcphone.views.camera.listener;

/**
 * 返回按钮监听
 */
public interface ReturnListener {
    void onReturn();
}
