/*
 * Declares the first-version payment endpoints as a Retrofit interface, where each method returns
 * a Call whose body is wrapped in ApiResponse2. A room code drives the bill and payment-record
 * lookups. generateOrder creates an order that stays unpaid until it is paid, and the order id
 * then keys the left-time, detail, undo and cancel calls. Each Call runs once, through execute or
 * enqueue, and a retry needs clone().
 */
package hik.business.ebg.cpmphone.data.api;

import hik.business.ebg.cpmphone.data.bean.BillItem;
import hik.business.ebg.cpmphone.data.bean.OrderRes;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiResponse2;
import unnamed.OrderPayReq;
import unnamed.PayReq;
import unnamed.RoomResult;
import unnamed.RoomYearReq;
import unnamed.OrderRoomReq;
import unnamed.TradeQueryResult;

/**
 * 缴费API
 */
public interface PaymentApi {

    /**
     * 查询房间下全部账单
     *
     * @param roomCode 查询参数，房间编号
     * @return 房间账单列表
     */
    @GET("/cpms/api/v1/pay/bills")
    Call<ApiResponse2<List<BillItem>>> getBillList(@Query("roomCode") String roomCode);

    /**
     * 生成订单，此时订单仍未支付，支付成功后才可使用
     *
     * @param req 请求参数
     * @return 订单信息
     */
    @POST("/cpms/api/v1/pay/order")
    Call<ApiResponse2<OrderRes>> generateOrder(@Body RoomYearReq req);


    /**
     * Sends the PayReq as the JSON request body and yields a String payload; unlike undo and
     * cancel, the order is not identified by query parameters here.
     */
    @POST("/cpms/api/v1/pay/order/pay")
    Call<ApiResponse2<String>> payOrder(@Body PayReq payReq);

    @GET("/cpms/api/v1/pay/order/time")
    Call<ApiResponse2<Long>> getOrderLeftTime(@Query("orderId") String orderId);

    @POST("/cpms/api/v1/pay/order/inPay")
    Call<ApiResponse2<Object>> setInPay(@Body OrderPayReq payReq);

    /**
     * 订单撤销
     * 没有超过当天11点的交易，撤销成功
     * 超过当天11点的交易，请使用退款
     */
    @POST("/cpms/api/v1/pay/order/undoOrder")
    Call<ApiResponse2<Boolean>> undoOrder(@Query("orderId") String orderId, @Query("userId") String userId);

    /**
     * 取消订单
     * 没有发起过交易或者微信渠道未发起过交易，可用，返回成功
     * 其它情况，返回失败
     */
    @POST("/cpms/api/v1/pay/order/cancellation")
    Call<ApiResponse2<Boolean>> cancelOrder(@Query("orderId") String orderId, @Query("userId") String userId);

    /**
     * 查询订单
     *
     * @param orderId 订单id
     * @return 订单详情
     */
    @GET("/cpms/api/v1/pay/order/detail")
    Call<ApiResponse2<OrderRes>> getOrderDetail(@Query("orderId") String orderId);

    /**
     * The WeChat status query puts its order-and-room request in the body rather than passing an
     * order id as a query parameter.
     */
    @POST("/cpms/api/v1/pay/wx/query")
    Call<ApiResponse2<TradeQueryResult>> checkWxPay(@Body OrderRoomReq req);

    /**
     * The Alipay check posts a RoomResult body and returns only a Boolean, not a trade status
     * object like the WeChat query.
     */
    @POST("/cpms/api/v1/pay/ali/check")
    Call<ApiResponse2<Boolean>> checkAliPay(@Body RoomResult req);

    @GET("/cpms/api/v1/pay/records")
    Call<ApiResponse2<PayRecordRes>> getPayRecords(@Query("roomCode") String roomCode);
}
