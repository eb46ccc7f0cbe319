/*
 * MVP contract for the payment screen. PayView lists the callbacks the presenter uses to return
 * each request's result, mostly in success and failure pairs. IPayPresenter lists the requests the
 * view issues: pay info, Alipay and WeChat verification, cancel, undo, detail and time left.
 */
package hik.business.ebg.cpmphone.ui.owner.pay.pay;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.ebg.cpmphone.data.bean.OrderRes;

import unnamed.OrderPayReq;
import unnamed.OrderRoomReq;
import unnamed.PayReq;
import unnamed.RoomResult;

public interface PayContract {

  interface PayView extends IView {
    void payOrderSuccess(int payType, @NonNull String payInfo);

    void payOrderFail(@NonNull String msg);

    void checkAliPaySuccess(boolean isPaySuccess);

    void checkAliPayFail(@NonNull String msg);

    void checkWxPaySuccess(boolean result);

    void checkWxPayFail(@NonNull String errorMsg);

    void cancelOrderSuccess();

    void cancelOrderFail(@NonNull String msg);

    void getOrderDetailSuccess(@NonNull OrderRes info);

    void getOrderDetailFail(@NonNull String message);

    /**
     * PayActivity treats a value of zero or less as an expired order and closes.
     */
    void getOrderLeftTimeSuccess(long seconds);

    void getOrderLeftTimeFail(@NonNull String msg);
  }

  interface IPayPresenter extends IPresenter<PayView> {
    void payOrder(@NonNull PayReq payReq);

    void setInPay(@NonNull OrderPayReq req);

    void checkAliPay(@NonNull RoomResult orderRoomDto, @NonNull OrderPayReq req);

    void checkWxPay(@NonNull OrderRoomReq req, @NonNull OrderPayReq orderPayReq);

    void cancelOrder(@NonNull String orderCode);

    void undoOrder(@NonNull String orderCode);

    void getOrderDetail(@NonNull String orderCode);

    void getOrderLeftTime(@NonNull String param);
  }
}
