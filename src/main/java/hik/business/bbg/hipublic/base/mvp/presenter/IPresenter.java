package hik.business.bbg.hipublic.base.mvp.presenter;

import hik.business.bbg.hipublic.base.mvp.view.IView;

/**
 * Presenter side of the MVP pair: holds the view between attachView and detachView.
 */
public interface IPresenter<V extends IView> {
    void attachView(V view);

    boolean isViewAttached();

    V getView();

    void removeCalls();

    void detachView();
}
