/*
 * Implements the second-version payment interface by forwarding each call to the API instance from
 * lookupApi(). The V2 endpoints already return RxJava types, so each method flatMaps into the
 * endpoint's stream instead of executing a call. Errors from either the lookup or the request
 * reach the subscriber. getOrderLeftTime returns an Observable and converts the lookup first.
 * getPayRecords and getNodes reject empty ids up front with a BBGException coded -1.
 */
package unnamed;

import android.text.TextUtils;

import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.model.BBGSource;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.api.PaymentApiV2;
import hik.business.ebg.cpmphone.data.bean.FeeItem;
import hik.business.ebg.cpmphone.data.bean.NodeItem;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBill;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@BBGSource.Config(componentId = "cpms", serverType = "cpmsweb")
public class PaymentSourceV2 extends BBGSource<PaymentApiV2> implements PaymentApiV2 {

    /**
     * flatMap waits for the API lookup, then subscribes to the endpoint's Single. Nothing is sent
     * until the caller subscribes.
     */
    @Override
    public Single<ApiResponse2<List<FeeItem>>> getPropertyBills(String roomId) {
        return lookupApi()
                .flatMap(api -> api.getPropertyBills(roomId));
    }

    /**
     * The bill id and the room id are passed on unchanged and in the same order.
     */
    @Override
    public Single<ApiResponse2<FeeItem>> getPropertyBillById(String propertyBillId, String roomId) {
        return lookupApi()
                .flatMap(api -> api.getPropertyBillById(propertyBillId, roomId));
    }

    /**
     * Returns OrderRes2, the second-version order type, not the OrderRes used by PaymentSource.
     */
    @Override
    public Single<ApiResponse2<OrderRes2>> generateOrder(RoomBillReq req) {
        return lookupApi()
                .flatMap(api -> api.generateOrder(req));
    }

    /**
     * Takes the room id as well as the order id; the first-version cancel takes the person id
     * instead.
     */
    @Override
    public Single<ApiResponse2<Boolean>> cancelOrder(String orderId, String roomId) {
        return lookupApi()
                .flatMap(api -> api.cancelOrder(orderId, roomId));
    }

    @Override
    public Single<ApiResponse2<OrderRes2>> getOrderDetail(String orderId) {
        return lookupApi()
                .flatMap(api -> api.getOrderDetail(orderId));
    }

    @Override
    public Single<ApiResponse2<Object>> setInPay(OrderPayReq req) {
        return lookupApi()
                .flatMap(api -> api.setInPay(req));
    }

    @Override
    public Single<ApiResponse2<Boolean>> undoOrder(String orderId, String roomId) {
        return lookupApi()
                .flatMap(api -> api.undoOrder(orderId, roomId));
    }

    @Override
    public Single<ApiResponse2<String>> payOrder(PayReq req) {
        return lookupApi()
                .flatMap(api -> api.payOrder(req));
    }

    @Override
    public Single<ApiResponse2<Boolean>> checkAliPay(RoomResult req) {
        return lookupApi()
                .flatMap(api -> api.checkAliPay(req));
    }

    /**
     * Queries use OrderRoomReq, and each payment channel has its own result type.
     */
    @Override
    public Single<ApiResponse2<TradeStatusResp>> queryAliPayResult(OrderRoomReq req) {
        return lookupApi()
                .flatMap(api -> api.queryAliPayResult(req));
    }

    @Override
    public Single<ApiResponse2<TradeQueryResult>> queryWxPayResult(OrderRoomReq req) {
        return lookupApi()
                .flatMap(api -> api.queryWxPayResult(req));
    }

    /**
     * Unlike the other result queries, this one takes the nested TxnTimeReq request type.
     */
    @Override
    public Single<ApiResponse2<PayResult>> queryUPPayResult(OrderRoomReq.TxnTimeReq req) {
        return lookupApi()
                .flatMap(api -> api.queryUPPayResult(req));
    }

    @Override
    public Observable<ApiResponse2<Long>> getOrderLeftTime(String orderId) {
        // The Single lookup is turned into an Observable because this endpoint returns an
        // Observable. The stream emits whatever the endpoint emits, not just one value.
        return lookupApi()
                .toObservable()
                .flatMap(api -> api.getOrderLeftTime(orderId));
    }

    @Override
    public Single<ApiResponse2<PayRecordRes2>> getPayRecords(String roomId) {
        // A null or empty room id fails at once with code -1 and a localized message, and no API
        // lookup or request happens.
        if (TextUtils.isEmpty(roomId)) {
            return Single.error(new BBGException(-1, com.blankj.utilcode.util.StringUtils.getString(R.string.cpmphone_node_id_null)));
        }
        return lookupApi()
                .flatMap(api -> api.getPayRecords(roomId));
    }

    @Override
    public Single<ApiResponse2<List<RoomBillPackage>>> getRoomBillPackages(int feeType, String deviceCode, String roomId) {
        return lookupApi()
                .flatMap(api -> api.getRoomBillPackages(feeType, deviceCode, roomId));
    }

    @Override
    public Single<ApiResponse2<List<RoomBill>>> getRoomBills(int feeType, String packageId) {
        return lookupApi()
                .flatMap(api -> api.getRoomBills(feeType, packageId));
    }

    @Override
    public Single<ApiResponse2<PageResult<NodeItem>>> getNodes(String modelId) {
        // Applies the same early rejection to an empty modelId, with its own message resource.
        if (TextUtils.isEmpty(modelId)) {
            return Single.error(new BBGException(-1, com.blankj.utilcode.util.StringUtils.getString(R.string.cpmphone_no_person_id)));
        }
        return lookupApi()
                .flatMap(api -> api.getNodes(modelId));
    }
}
