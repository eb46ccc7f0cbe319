package hik.bussiness.bbg.tlnphone.base;

/**
 * 页面生命周期: initLayout 给出内容布局, todo 在界面创建后执行
 */
public interface ILifecycler {

    int initLayout();

    void todo();
}
