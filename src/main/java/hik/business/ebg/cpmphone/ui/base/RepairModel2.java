/*
 * Runs the repair-order actions (evaluate, manager and user handling, assignment, and completion
 * with photo upload), and also loads order details, status summaries and paged lists through the
 * shared repository. Each action first pushes a (true, message) pair to getError() as a busy
 * signal. It then subscribes to a repository Single through the scheduler and lifecycle
 * transformers. Its callback records an operation event, clears the pair to (false, null) and
 * publishes to the action's own LiveData. Results for handle, dispatch, assign and finish are
 * rebuilt so that their data is the submitted request on success and null otherwise, while list
 * paging keeps its position in page between calls.
 */
package hik.business.ebg.cpmphone.ui.base;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.FinishReq;
import hik.business.ebg.cpmphone.data.bean.HandleReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetailV2;
import hik.business.ebg.cpmphone.data.bean.RepairItemV2;
import hik.business.ebg.cpmphone.data.enums.RepairStatusV2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.AssignReq;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.CpmUtil;
import unnamed.OperationReporter;
import unnamed.PageResult;
import unnamed.PaymentSources;
import unnamed.RepairSourceV2;
import com.blankj.utilcode.util.StringUtils;

public class RepairModel2 extends RxViewModel {
    /**
     * Taken once from the PaymentSources singleton when the model is built; every request in this
     * class goes through it.
     */
    private final RepairSourceV2  repository   = PaymentSources.getInstance().getRecordSource();
    /**
     * Set on each loadItems call and never cleared by the response, so isRefreshing reports the
     * kind of the last requested load, not whether one is in flight.
     */
    private       boolean         refreshing;

    public final MutableLiveData<ApiResponse2<Object>>            evaluateResult = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse2<HandleReq>> handleResult   = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse2<HandleReq>> dispatchResult = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse2<AssignReq>> assignResult   = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse2<FinishReq>> finishResult   = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse2<RepairDetailV2>>    detailResult   = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse2<PageResult<RepairItemV2>>> itemsResult    = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse2<Integer>>           statusResult   = new MutableLiveData<>();
    /**
     * Number of the last list page requested; loadItems pre-increments it and onItemsLoaded rolls
     * it back on failure.
     */
    private      int                page           = 1;

    public void evaluate(EvaluateReq evaluate) {
        // A (true, text) pair on the error channel acts as the busy indicator; each callback below
        // clears it with (false, null).
        getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_submiting)));
        repository.evaluateRepair(evaluate).compose(Transformers.singleSchedulers()).compose(getTransformer())
                .subscribe(Observers.responseObserver(false, resp -> onEvaluated(evaluate, resp)));
    }

    /**
     * 报修服务评价
     */
    private void onEvaluated(EvaluateReq evaluate,ApiResponse2<Object> response) {
        OperationReporter.trackOperation(3, response.isSuccess(),
                Collections.singletonMap("key_order_id", evaluate.getRepairCode()));
        getError().setValue(Pair.create(false, null));
        evaluateResult.setValue(response);
    }

    public void handle(HandleReq handle) {
        getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_handling)));
        repository.managerHandle(handle).compose(Transformers.singleSchedulers()).compose(getTransformer())
                .subscribe(Observers.responseObserver(false, resp -> onDispatched(handle, resp)));
    }

    private void onDispatched(HandleReq handle, ApiResponse2<Object> response) {
        // Handle type 0 reports event 4 and any other type reports event 6; onHandled uses 4 and 8
        // with the same split.
        OperationReporter.trackOperation(handle.getHandleType() == 0 ? 4 : 6, response.isSuccess(),
                Collections.singletonMap("key_order_id", handle.getRepairCode()));
        getError().setValue(Pair.create(false, null));
        // Only code and message are copied; data becomes the submitted request on success, so
        // observers can read back what was sent, and stays null on failure.
        ApiResponse2<HandleReq> fixedResp = new ApiResponse2<>();
        fixedResp.setCode(response.getCode());
        fixedResp.setMsg(response.getMsg());
        if (response.isSuccess()) {
            fixedResp.setData(handle);
        }
        handleResult.setValue(fixedResp);
    }

    /**
     * 对运维同事的维修单进行分派
     *
     * @param again   是否是再修
     */
    public void assign(final AssignReq req, boolean again) {
        getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_handling)));
        // again selects the re-assignment endpoint; both endpoints return the same response type,
        // so the rest of the chain is shared.
        Single<ApiResponse2<Object>> single =again? repository.assignAgainRepair(req):repository.assignRepair(req);

        single.compose(Transformers.singleSchedulers()).compose(getTransformer())
                .subscribe(Observers.responseObserver(false, resp -> onAssigned(req, resp)));
    }

    private void onAssigned(final AssignReq req, ApiResponse2<Object> response) {
        // Anonymous HashMap subclass filled in an instance initializer; it carries both the order
        // code and the assigned user id.
        OperationReporter.trackOperation(5, response.isSuccess(), new HashMap<String, String>() {{
            put("key_order_id", req.getRepairCode());
            put("key_person_id", req.getUserId());
        }});
        getError().setValue(Pair.create(false, null));
        ApiResponse2<AssignReq> fixed = new ApiResponse2<>();
        fixed.setCode(response.getCode());
        fixed.setMsg(response.getMsg());
        if (response.isSuccess()) {
            fixed.setData(req);
        }
        assignResult.setValue(fixed);
    }

    public void finish(FinishReq finish) {
        getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_submiting)));

        final List<String> pictures = finish.getPictures();
        Single<List<String>> single;
        // With no pictures the chain goes straight to the finish request with an empty id list.
        if (pictures == null || pictures.isEmpty()) single = Single.just(Collections.emptyList());
        else single = Observable.fromIterable(pictures).flatMap(path -> uploadPicture(pictures, path)).filter(picId -> isNotEmpty(picId)).map(
                CpmUtil::firstPart).toList();

        // The finish request is sent only after every upload has settled; an error from the first
        // upload ends the chain and reaches the observer instead.
        single.flatMap(picIds -> attachPictures(finish, picIds)).compose(Transformers.singleSchedulers())
                .compose(getTransformer()).subscribe(Observers.responseObserver(false, resp -> onFinished(finish,resp)));
    }

    private ObservableSource<String> uploadPicture(List<String> source, String path) throws Exception {
        Single<String> single = repository.uploadImageFile(path).map(RepairModel2::unwrapString).subscribeOn(
                Schedulers.io());
        // indexOf is 0 for the first path, so only the first picture's failure propagates; later
        // failures become an empty string that finish filters out. A later duplicate of the first
        // path also gets index 0.
        if (source.indexOf(path) > 0) return single.onErrorReturnItem("").toObservable();
        else return single.toObservable();
    }

    private static String unwrapString(ApiResponse2<String> resp) throws Exception {
        return ApiResults.unwrapDataChecked(resp, true);
    }

    private static boolean isNotEmpty(String picId) throws Exception {
        return !TextUtils.isEmpty(picId);
    }

    private SingleSource<ApiResponse2<Object>> attachPictures(FinishReq finish, List<String> picIds)
            throws Exception {
        // Replaces the local paths with uploaded ids; when the id list is empty the request keeps
        // its original pictures. The mutated request is also what onFinished publishes.
        if (!picIds.isEmpty()) finish.setPictures(picIds);
        return repository.finishRepair(finish);
    }

    private void onFinished(FinishReq finish,ApiResponse2<Object> response) {
        OperationReporter.trackOperation(7, response.isSuccess(), Collections.singletonMap("key_order_id", finish.getRepairCode()));
        getError().setValue(Pair.create(false, null));
        ApiResponse2<FinishReq> fixed = new ApiResponse2<>();
        fixed.setCode(response.getCode());
        fixed.setMsg(response.getMsg());
        if (response.isSuccess()) {
            fixed.setData(finish);
        }
        finishResult.setValue(fixed);
    }

    public void dispatch(HandleReq handle) {
        getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_submiting)));
        // Uses the user-side handle endpoint, unlike handle, which calls managerHandle; results go
        // to dispatchResult.
        repository.userHandle(handle).compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, resp -> onHandled(handle, resp)));
    }

    private void onHandled(HandleReq handle, ApiResponse2<Object> response) {
        OperationReporter.trackOperation(handle.getHandleType() == 0 ? 4 : 8, response.isSuccess(),
                Collections.singletonMap("key_order_id", handle.getRepairCode()));
        getError().setValue(Pair.create(false, null));
        ApiResponse2<HandleReq> function = new ApiResponse2<>();
        function.setCode(response.getCode());
        function.setMsg(response.getMsg());
        if (response.isSuccess()) {
            function.setData(handle);
        }
        dispatchResult.setValue(function);
    }

    public void loadDetail(String code, int type) {
        repository.getRepairInfo(code, type).compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(this::onDetailLoaded));
    }

    private void onDetailLoaded(ApiResponse2<RepairDetailV2> response) {
        // A response with neither data nor a message gets a fallback text asking to check
        // permissions, so the detail screen has a message to show.
        if (response.getData() == null && response.getMsg() == null) {
            response.setMsg("服务异常，请检查权限");
        }
        detailResult.setValue(response);
    }

    public void loadStatuses(int type, @NonNull List<RepairStatusV2> statuses) {
        // Each status is queried in parallel; delayErrors is true and queryStatus turns errors
        // into failure responses, so one failed status does not drop the others from the list.
        Observable.fromIterable(statuses).flatMapSingle(item -> queryStatus(type, item), true).toList()
                .compose(getTransformer())
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.streamObserver(this::onStatusesLoaded));
    }

    private SingleSource<ApiResponse2<PageResult<RepairItemV2>>> queryStatus(int type, RepairStatusV2 status)
            throws Exception {
        // Fetches only page 1 with 5 rows, because only the first row's status is read later.
        return repository.getRepairList(1, 5, type, String.valueOf(status.value)).onErrorReturn(ApiResults::failure)
                .subscribeOn(Schedulers.io());
    }

    private void onStatusesLoaded(ApiResponse2<List<ApiResponse2<PageResult<RepairItemV2>>>> responses) {
        if (responses.isSuccess() && responses.getData() != null) {
            // 10 is the starting value meaning no status has been seen; the loop keeps the
            // smallest first-row status across successful, non-empty pages. Example: first rows
            // with statuses 3 and 5 give 3.
            int latest = 10;
            ApiResponse2<PageResult<RepairItemV2>> refAny = null;
            for (ApiResponse2<PageResult<RepairItemV2>> item : responses.getData()) {
                PageResult<RepairItemV2> page = item.getData();
                if (item.isSuccess()) {
                    if (page != null && CollectionUtils.isNotEmpty(page.getList())) latest = Math.min(latest,
                            page.getList().get(0).getRepairStatus());
                } else if (refAny == null) refAny = item;
            }
            if (latest != 10) {
                // manager_abort 按 manager_complete 处理
                if (latest == RepairStatusV2.manager_abort.value) latest = RepairStatusV2.manager_complete.value;
                statusResult.setValue(ApiResults.success(latest));
            } else {
                // When every query succeeded but every page was empty, success with 0 is reported.
                if (refAny == null) statusResult.setValue(ApiResults.success(0));
                else statusResult.setValue(new ApiResponse2<>(refAny.getCode(), refAny.getMsg()));
            }
        } else statusResult.setValue(new ApiResponse2<>(responses.getCode(), responses.getMsg()));
    }

    public void loadItems(boolean refresh, int type, int status) {
        refreshing = refresh;
        if (refresh) {
            // Reset to 0 so that the pre-increment below requests page 1.
            page = 0;
            getRefreshing().setValue(true);
        }
        // 20 rows per page; the status filter is sent as a string.
        repository.getRepairList(++page, 20, type, String.valueOf(status))
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, resp -> onItemsLoaded(refresh, resp)));
    }

    private void onItemsLoaded(boolean refresh, ApiResponse2<PageResult<RepairItemV2>> response) {
        if (refresh) getRefreshing().setValue(false);
        itemsResult.setValue(response);
        // A failed page request undoes the increment so the next load asks for the same page
        // again; e.g. if page 3 fails, page returns to 2 and the next call requests 3. Page 1 is
        // never rolled back.
        if (!response.isSuccess() && page > 1) page--;
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
