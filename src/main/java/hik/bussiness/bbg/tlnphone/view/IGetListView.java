package hik.bussiness.bbg.tlnphone.view;

import hik.bussiness.bbg.tlnphone.base.IBaseView;

/**
 * 列表数据回调
 */
public interface IGetListView<T> extends IBaseView {

    void getListSuccess(T data);

    void getListFailed(String errorMessage);
}
