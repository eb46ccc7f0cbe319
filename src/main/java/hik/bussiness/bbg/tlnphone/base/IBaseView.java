package hik.bussiness.bbg.tlnphone.base;

/**
 * 界面基础接口
 */
public interface IBaseView {
}
