package hik.bussiness.bbg.tlnphone.view;

import hik.bussiness.bbg.tlnphone.base.IBaseView;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;

/**
 * 告警详情回调: 详情, 处理备注, 抓拍图片地址
 */
public interface IGetAlarmDetailsView<T> extends IBaseView {

    void getDataSuccess(T data);

    void getDataFailed(String message);

    void remarkHandleSuccess(HandleRemarkResponse data);

    void remarkHandleFailed(String message);

    void getImageGlideUrlSuccess(String data);

    void getImageGlideUrlFailed(String errorMsg);
}
