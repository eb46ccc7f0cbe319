package hik.business.ebg.cpmphone.data.api;

import hik.business.ebg.cpmphone.data.bean.FeeItem;
import hik.business.ebg.cpmphone.data.bean.NodeItem;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBill;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import unnamed.ApiResponse2;
import unnamed.OrderPayReq;
import unnamed.OrderRoomReq;
import unnamed.PageResult;
import unnamed.PayReq;
import unnamed.PayResult;
import unnamed.RoomBillReq;
import unnamed.RoomResult;
import unnamed.TradeQueryResult;
import unnamed.TradeStatusResp;

/**
 * 缴费API V2
 */
public interface PaymentApiV2 {

    /**
     * 查询身份下的房间列表
     *
     * @param personId 身份ID
     * @return 房间列表
     */
    @GET("/cpms/api/personHouseService/v1/person/{personId}/houses")
    Single<ApiResponse2<PageResult<NodeItem>>> getNodes(@Path("personId") String personId);

    /**
     * 获取物业账单列表
     *
     * @param roomCode 参数，房间编号
     * @return 物业账单列表
     */
    @GET("/cpms/api/v2/pay/propertyBills")
    Single<ApiResponse2<List<FeeItem>>> getPropertyBills(@Query("roomCode") String roomCode);

    /**
     * 获取物业账单详情
     *
     * @param roomCode         参数，房间uuid
     * @param propertyBillUuid 物业账单详情
     * @return 账单详情
     */
    @GET("/cpms/api/v2/pay/getPropertyBillById")
    Single<ApiResponse2<FeeItem>> getPropertyBillById(@Query("roomCode") String roomCode, @Query("propertyBillUuid") String propertyBillUuid);

    /**
     * 查询息费包账单
     *
     * @param paySettleStatus  参数，账单状态：0: 未缴,1:已经结清
     * @param propertyBillUuid 参数，物业账单uuid
     * @return 息费包账单列表
     */
    @GET("/cpms/api/v2/pay/roomBillPackages")
    Single<ApiResponse2<List<RoomBillPackage>>> getRoomBillPackages(@Query("paySettleStatus") int paySettleStatus, @Query("propertyBillUuid") String propertyBillUuid, @Query("roomCode") String roomCode);

    /**
     * 查询缴费科目
     *
     * @param paySettleStatus  参数，账单状态：0: 未缴,1:已经结清
     * @param roomBillPackageUuid 参数，息费包账单uuid
     * @return 缴费科目列表
     */
    @GET("/cpms/api/v2/pay/roomBills")
    Single<ApiResponse2<List<RoomBill>>> getRoomBills(@Query("paySettleStatus") int paySettleStatus, @Query("roomBillPackageUuid") String roomBillPackageUuid);

    /**
     * 生成订单，此时订单仍未支付，支付成功后才可使用
     *
     * @param req 请求参数，房间编号和账单项list
     * @return 订单信息
     */
    @POST("/cpms/api/v2/pay/order/generate")
    Single<ApiResponse2<OrderRes2>> generateOrder(@Body RoomBillReq req);

    /**
     * 查询订单详情
     *
     * @param orderId 订单ID
     * @return 订单信息
     */
    @GET("/cpms/api/v2/pay/order/detail")
    Single<ApiResponse2<OrderRes2>> getOrderDetail(@Query("orderId") String orderId);

    /**
     * 支付订单
     *
     * @param payReq 支付订单参数, 包含订单ID和支付方式
     * @return 是否支付成功
     */
    @POST("/cpms/api/v2/pay/order/pay")
    Single<ApiResponse2<String>> payOrder(@Body PayReq payReq);

    /**
     * 查询订单支付剩余时间
     *
     * @param orderId 订单ID
     * @return 订单支付剩余时间
     */
    @GET("/cpms/api/v2/pay/order/time")
    Observable<ApiResponse2<Long>> getOrderLeftTime(@Query("orderId") String orderId);

    /**
     * 设置订单为支付中
     * 商户提供结果通知，请勿反复输出同一密码，以免引起金融风控导致支付失败
     *
     * @param payReq 订单ID,支付码
     * @return 设置结果
     */
    @POST("/cpms/api/v2/pay/order/inPay")
    Single<ApiResponse2<Object>> setInPay(@Body OrderPayReq payReq);

    /**
     * 订单撤销
     * 没有超过当天11点的交易，撤销成功
     * 超过当天11点的交易，请使用退款
     */
    @POST("/cpms/api/v2/pay/order/undoOrder")
    Single<ApiResponse2<Boolean>> undoOrder(@Query("orderId") String orderId, @Query("userId") String userId);

    /**
     * 取消订单
     * 没有发起过交易或者微信渠道未发起过交易，可用，返回成功
     * 其它情况，返回失败
     */
    @POST("/cpms/api/v2/pay/order/cancellation")
    Single<ApiResponse2<Boolean>> cancelOrder(@Query("orderId") String orderId, @Query("userId") String userId);

    /**
     * 查询微信支付订单状态
     * 返回数据为空，代表订单支付支付中，请稍后再查 ; 查询失败，可以视为未支付
     *
     * @param req req
     * @return result
     */
    @POST("/cpms/api/v2/pay/wx/query")
    Single<ApiResponse2<TradeQueryResult>> queryWxPayResult(@Body OrderRoomReq req);

    /**
     * 查询银联支付订单状态
     * 返回数据为空，代表订单支付支付中，请稍后再查 ; 查询失败，可以视为未支付
     *
     * @param req req
     * @return result
     */
    @POST("/cpms/api/v2/pay/uniPay/check")
    Single<ApiResponse2<PayResult>> queryUPPayResult(@Body OrderRoomReq.TxnTimeReq req);

    /**
     * 查询缴费记录列表
     *
     * @param roomCode 房间code
     * @return 账单信息
     */
    @GET("/cpms/api/v2/pay/records")
    Single<ApiResponse2<PayRecordRes2>> getPayRecords(@Query("roomCode") String roomCode);

    /**
     * 查询支付宝支付结果
     */
    @POST("/cpms/api/v2/pay/ali/query")
    Single<ApiResponse2<TradeStatusResp>> queryAliPayResult(@Body OrderRoomReq req);

    /**
     * Unlike queryAliPayResult, this posts a RoomResult rather than an OrderRoomReq to the
     * ali/check path, and yields only a Boolean instead of a TradeStatusResp. Keep the two apart
     * when handling the Alipay result.
     */
    @POST("/cpms/api/v2/pay/ali/check")
    Single<ApiResponse2<Boolean>> checkAliPay(@Body RoomResult req);
}
