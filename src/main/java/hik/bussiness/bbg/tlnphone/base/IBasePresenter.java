package hik.bussiness.bbg.tlnphone.base;

/**
 * Presenter 基础接口: onStart 在界面创建时调用, onDestroy 在界面销毁时调用
 */
public interface IBasePresenter<V> {

    void onStart();

    void setView(V view);

    void onDestroy();
}
