/*
 * Loads a room's bills and creates payment orders for the property-fee screen, reporting the
 * results through PropertyFeeView. loadBills sends two independent repository requests: a record
 * query whose outcome only toggles the title-bar entry, and the bill list request that fills the
 * screen or reports an error. createOrder checks the request, shows a loading state and sends it.
 * On success or failure it records a tracking event carrying the room id and hides the loading
 * state, then hands the order or the error message to the view. Results are switched to the main
 * thread before the view is touched.
 */
package hik.business.ebg.cpmphone.payment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.BillItem;
import hik.business.ebg.cpmphone.bean.OrderDto;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse2;
import unnamed.BillRepository;
import unnamed.EmptyUtils;
import unnamed.EventTracker;
import unnamed.OrderRequest;
import unnamed.PayRecordPage;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

public class PropertyFeePresenter extends RxPresenter<PropertyFeeContract.PropertyFeeView>
    implements PropertyFeeContract.IPropertyFeePresenter {
    private final BillRepository repository = new BillRepository();

    public PropertyFeePresenter(Context context) {
        super(context);
    }

    /**
     * A null or empty room code is reported as a load error without sending any request, and on
     * the screen that error also hides the footer.
     */
    public void loadBills(@Nullable String roomCode) {
        if (TextUtils.isEmpty(roomCode)) {
            getView().showLoadError(context.getString(R.string.ebg_cpmphone_room_code_null));
            return;
        }

        // 同时发出请求，按照服务数据回调。
        add(repository.queryUnpaidBills(roomCode)
            .map(PropertyFeePresenter::hasUnpaidBills)
            .onErrorReturnItem(false)
            .compose(RxSchedulers.ioToMain())
            .subscribe(this::updateBottomVisibility));
        // This request runs separately from the record query above. A failed record query becomes
        // false and only hides the title-bar entry, while a null bill list is shown as an empty
        // list.
        repository.getBills(roomCode)
            .compose(RxSchedulers.ioToMain())
            .compose(autoCancel())
            .subscribe(ApiObserverFactory.create(false, new ResultCallback<List<BillItem>>() {
                @Override
                public void onSuccess(List<BillItem> items) {
                    getView().showBills(items == null ? Collections.emptyList() : items);
                }

                @Override
                public void onFailure(@NonNull ApiException e) {
                    getView().showLoadError(e.getMessage());
                }
            }));
    }

    private static Boolean hasUnpaidBills(ApiResponse2<PayRecordPage> response) throws Exception {
        // True only when the response has data and that data's record list is non-empty.
        return response.getData() != null && !EmptyUtils.isEmpty(response.getData().getRecords());
    }

    private void updateBottomVisibility(Boolean visible) throws Exception {
        getView().setTitleBarVisible(visible);
    }

    public void createOrder(@NonNull OrderRequest orderRequest) {
        if (TextUtils.isEmpty(orderRequest.getRoomId())) {
            getView().showMessage(context.getString(R.string.ebg_cpmphone_room_code_null));
            return;
        }

        // This checks the single current year set by the activity, not the list of selected years.
        if (EmptyUtils.isEmpty(orderRequest.getYear())) {
            getView().showMessage(context.getString(R.string.ebg_cpmphone_please_select_year));
            return;
        }
        // The map starts with only the room id; on success the order code is added before
        // tracking, and on failure only the room id is sent.
        Map params = new HashMap<>();
        params.put("key_room_id", orderRequest.getRoomId());
        getView().showLoading(context.getString(R.string.ebg_cpmphone_generate_order));
        repository.createOrder(orderRequest)
            .compose(RxSchedulers.ioToMain())
            .compose(autoCancel())
            .subscribe(ApiObserverFactory.createDefault(new ResultCallback<OrderDto>() {
                @Override
                public void onSuccess(OrderDto orderDto) {
                    params.put("key_order_id", orderDto.getOrderCode());
                    EventTracker.track(4097, true, params);
                    getView().hideLoading();
                    getView().showOrder(orderDto);
                }

                @Override
                public void onFailure(@NonNull ApiException e) {
                    EventTracker.track(4097, false, params);
                    getView().hideLoading();
                    getView().showMessage(e.getMessage());
                }
            }));
    }
}
