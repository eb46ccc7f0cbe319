/*
 * Loads a room's bills page by page and creates a payment order from selected bills or packages,
 * publishing every outcome through LiveData fields for the UI to observe. loadRoomBills raises the
 * refreshing flag, and onRoomBillsLoaded lowers it and sends the result to roomBills or
 * moreRoomBills. createOrder checks the request locally and posts a "-1" failure to orderResult
 * without calling the server when the room code or both selection lists are empty. Otherwise it
 * shows a progress message through the error pair and calls generateOrder. onOrderCreated then
 * hides the message, reports the outcome and posts the response.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.item;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBill;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiResponse2;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.OperationReporter;
import unnamed.PaymentSources;
import com.blankj.utilcode.util.StringUtils;
import unnamed.RoomBillReq;
import unnamed.SelectionPair;

public final class FeeItemModel extends RxViewModel {

    public final MutableLiveData<SelectionPair<RoomBill>> roomBill = new MutableLiveData<>();

    /**
     * Receives both local validation failures and server responses, so observers must check
     * success rather than assume a request was made.
     */
    public final MutableLiveData<ApiResponse2<OrderRes2>> orderResult = new MutableLiveData<>();

    public final MutableLiveData<ApiResponse2<List<RoomBill>>> moreRoomBills = new MutableLiveData<>();

    public final MutableLiveData<ApiResponse2<List<RoomBill>>> roomBills = new MutableLiveData<>();

    public void loadRoomBills(int page, String nodeId) {
        getRefreshing().setValue(true);
        // page is passed straight through and compared with 1 on return, so the first page must be
        // numbered 1.
        PaymentSources.getInstance().getPaymentSourceV2().getRoomBills(page, nodeId)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, result -> onRoomBillsLoaded(page, result)));
    }

    private void onRoomBillsLoaded(int page, ApiResponse2<List<RoomBill>> result) {
        getRefreshing().setValue(false);
        // The first page replaces the list, later pages are appended
        if (page == 1) {
            roomBills.setValue(result);
        } else {
            moreRoomBills.setValue(result);
        }
    }

    public void createOrder(@NonNull RoomBillReq request) {
        if (TextUtils.isEmpty(request.getRoomCode())) {
            orderResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_node_id_null)));
            return;
        }
        // Either list alone is enough: one package uuid and no bill uuids passes this check.
        if (CollectionUtils.isEmpty(request.getRoomBillPackageUuidList()) && CollectionUtils.isEmpty(request.getRoomBillUuidList())) {
            orderResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_please_select_year)));
            return;
        }
        // Captured by the callback, which adds the order id before reporting, so the report always
        // carries the room id.
        Map event = new HashMap<>();
        event.put("key_room_id", request.getRoomCode());
        // The true flag and message are cleared by the false/null pair set in onOrderCreated.
        getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_generate_order)));
        PaymentSources.getInstance().getPaymentSourceV2()
                .generateOrder(request)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(result -> onOrderCreated(event, result)));
    }

    private void onOrderCreated(Map event, ApiResponse2 result) {
        getError().setValue(Pair.create(false, null));
        boolean isOrderCreated = result.isSuccess();
        OrderRes2 orderRes = (OrderRes2) result.getData();
        // A failed call, or a success without data, is reported with only the room id.
        if (isOrderCreated && orderRes != null) {
            event.put("key_order_id", orderRes.getOrderCode());
        }
        // 4097: operation code reported for order creation
        OperationReporter.trackOperation(4097, isOrderCreated, event);
        orderResult.setValue(result);
    }
}
