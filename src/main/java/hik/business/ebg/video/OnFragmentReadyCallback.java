package hik.business.ebg.video;

/**
 * 实况/回放Fragment视图初始化完成的回调
 */
public interface OnFragmentReadyCallback {
    void onReady();
}
