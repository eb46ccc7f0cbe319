/*
 * Wraps the first-version payment endpoints for the component named in the class annotation. Each
 * public method gets the API from lookupApi() and maps it through a private helper, which runs the
 * Retrofit call synchronously with execute() and converts the response with
 * ApiResponse2.fromResponse. Because the call runs inside map, the request is sent only when the
 * returned Single is subscribed, on whatever scheduler the subscriber uses. Any exception from
 * execute or the conversion becomes the Single's error. Cancel and undo also send the person id.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.model.BBGSource;
import hik.business.ebg.cpmphone.data.api.PaymentApi;
import hik.business.ebg.cpmphone.data.bean.BillItem;
import hik.business.ebg.cpmphone.data.bean.OrderRes;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;

@BBGSource.Config(componentId = "cpms", serverType = "cpmsweb")
public class PaymentSource extends BBGSource<PaymentApi> {
    /**
     * 通过门牌号获取账单信息。
     *
     * @param roomId 门牌号。
     * @return 账单列表。
     */
    public Single<ApiResponse2<List<BillItem>>> getBillList(@NonNull String roomId) {
        // Nothing is sent until subscription. The helper may throw checked exceptions because
        // RxJava 2 mapping functions are allowed to throw.
        return lookupApi()
                .map(api -> fetchBillList(roomId, api));
    }

    /**
     * The helper returns the raw ApiResponse2 type, so the element type is not checked here.
     */
    private static ApiResponse2 fetchBillList(String roomId, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.getBillList(roomId).execute());
    }

    /**
     * Follows the same lookup-then-blocking-call pattern as getBillList, sending req as the order
     * request body.
     */
    public Single<ApiResponse2<OrderRes>> generateOrder(@NonNull RoomYearReq req) {
        return lookupApi()
                .map(api -> generateOrderCall(req, api));
    }

    private static ApiResponse2 generateOrderCall(RoomYearReq req, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.generateOrder(req).execute());
    }

    /**
     * 发起支付。
     *
     * @param req 支付请求。
     * @return 支付结果。
     */
    public Single<ApiResponse2<String>> payOrder(@NonNull PayReq req) {
        // The payment result payload is typed as a String.
        return lookupApi()
                .map(api -> payOrderCall(req, api));
    }

    private static ApiResponse2 payOrderCall(PayReq req, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.payOrder(req).execute());
    }

    /**
     * 查询支付宝状态。
     *
     * @return 查询请求。
     */
    public Single<ApiResponse2<Boolean>> checkAliPay(@NonNull RoomResult req) {
        // The server response is wrapped into a Boolean result and reaches the subscriber as one
        // value.
        return lookupApi()
                .map(api -> checkAliPayCall(req, api));
    }

    private static ApiResponse2 checkAliPayCall(RoomResult req, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.checkAliPay(req).execute());
    }

    /**
     * 查询微信状态。
     *
     * @return 查询请求。
     */
    public Single<ApiResponse2<TradeQueryResult>> checkWxPay(@NonNull OrderRoomReq req) {
        // The query result arrives as a TradeQueryResult, which getUnescapedPayTime in CpmUtil can
        // read for the end time.
        return lookupApi()
                .map(api -> checkWxPayCall(req, api));
    }

    private static ApiResponse2 checkWxPayCall(OrderRoomReq req, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.checkWxPay(req).execute());
    }

    /**
     * 设置为支付中。
     *
     * @param req 请求。
     * @return 请求结果。
     */
    public Single<ApiResponse2<Object>> setInPay(@Body OrderPayReq req) {
        // The response payload is untyped Object, so only success or error matters to callers.
        return lookupApi()
                .map(api -> setInPayCall(req, api));
    }

    private static ApiResponse2 setInPayCall(OrderPayReq req, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.setInPay(req).execute());
    }

    /**
     * 获取缴费记录。
     *
     * @param roomId 门牌号/房间号。
     * @return 缴费记录。
     */
    public Single<ApiResponse2<PayRecordRes>> getPayRecords(@NonNull String roomId) {
        return lookupApi()
                .map(api -> getPayRecordsCall(roomId, api));
    }

    private static ApiResponse2 getPayRecordsCall(String roomId, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.getPayRecords(roomId).execute());
    }

    /**
     * 取消订单。
     *
     * @param orderCode 订单号。
     * @return 取消结果。
     */
    public Single<ApiResponse2<Boolean>> cancelOrder(@NonNull String orderCode) {
        // The lambda calls an instance helper, so the person id is read when the Single is
        // subscribed, not when cancelOrder is called.
        return lookupApi()
                .map(api -> cancelOrderCall(orderCode, api));
    }

    /**
     * Unlike most helpers here, this one needs the person id, so it is an instance method rather
     * than static.
     */
    private ApiResponse2 cancelOrderCall(String orderCode, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.cancelOrder(orderCode, getPersonId()).execute());
    }

    /**
     * 撤销订单。
     *
     * @param orderCode 订单号。
     * @return 撤销结果。
     */
    public Single<ApiResponse2<Boolean>> undoOrder(@NonNull String orderCode) {
        // The person id is read at subscription time here too, as in cancelOrder.
        return lookupApi()
                .map(api -> undoOrderCall(orderCode, api));
    }

    /**
     * Also needs the person id, so it is an instance method like cancelOrderCall.
     */
    private ApiResponse2 undoOrderCall(String orderCode, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.undoOrder(orderCode, getPersonId()).execute());
    }

    /**
     * 获取缴费详情。
     *
     * @param orderCode 订单号。
     * @return 订单详情。
     */
    public Single<ApiResponse2<OrderRes>> getOrderDetail(@NonNull String orderCode) {
        // Returns the same OrderRes type that generateOrder produces, so both can feed
        // getRecordAmountText.
        return lookupApi()
                .map(api -> getOrderDetailCall(orderCode, api));
    }

    private static ApiResponse2 getOrderDetailCall(String orderCode, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.getOrderDetail(orderCode).execute());
    }

    /**
     * 获取缴费中剩余时间
     *
     * @param orderCode 订单号。
     * @return 剩余时间。
     */
    public Single<ApiResponse2<Long>> getOrderLeftTime(@NonNull String orderCode) {
        // Each subscription fetches the remaining time once; getting a fresh value needs a new
        // subscription.
        return lookupApi()
                .map(api -> getOrderLeftTimeCall(orderCode, api));
    }

    private static ApiResponse2 getOrderLeftTimeCall(String orderCode, PaymentApi api) throws Exception {
        return ApiResponse2.fromResponse(api.getOrderLeftTime(orderCode).execute());
    }
}
