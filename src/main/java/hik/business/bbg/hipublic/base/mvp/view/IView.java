package hik.business.bbg.hipublic.base.mvp.view;

/**
 * View side of the MVP pair: the loading and failure feedback every screen offers.
 */
public interface IView {
    void showLoading(String msg);

    void cancelLoading();

    void showLoadingHUI(String msg);

    void requestDataFail(int code, String msg);
}
