package hik.bussiness.bbg.tlnphone.helper;

/**
 * 状态页点击重新加载
 */
public interface IStatusReloadCallBack {

    void reloadClick();
}
