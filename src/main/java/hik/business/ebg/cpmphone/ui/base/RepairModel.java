/*
 * Drives the owner side of repairs: it loads repair types, the owner's repair list and one
 * repair's detail, and submits new repairs and evaluations. Each action posts its result to its
 * own public MutableLiveData. Every call is an Rx chain composed with
 * Transformers.singleSchedulers() and the view model's getTransformer(). The list comes from the
 * paged V2 source when the server supports V2, with pageIndex tracking the last requested page,
 * and otherwise from the V1 source as one grouped page. Submission checks the request locally,
 * uploads its pictures, submits through V1 or V2 depending on the server version, and fills in a
 * local detail when the server returns none.
 */
package hik.business.ebg.cpmphone.ui.base;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.data.Groupable;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.CPMConstant;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetail;
import hik.business.ebg.cpmphone.data.bean.RepairDetailV2;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.bean.RepairType;
import hik.business.ebg.cpmphone.data.enums.ApiVersion;
import hik.business.ebg.cpmphone.data.enums.RepairStatus;
import hik.business.ebg.cpmphone.data.enums.RepairStatusV2;
import hik.business.ebg.cpmphone.data.enums.Role;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.AppLogger;
import unnamed.BitmapFileUtil;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.OperationReporter;
import unnamed.PageResult;
import unnamed.PaymentSources;
import unnamed.RepairSource;
import unnamed.RepairSourceV2;
import com.blankj.utilcode.util.StringUtils;
import unnamed.ServiceManager;

/**
 * 报修进度数据对象
 */

public class RepairModel extends RxViewModel {

    private final RepairSource repairRepository;
    private final RepairSourceV2 repairV2Repository;

    public final MutableLiveData<ApiResponse2<PageResult<RepairType>>> repairTypes;
    public final MutableLiveData<ApiResponse2<Pair<ApiVersion, Object>>> submitResult;
    public final MutableLiveData<ApiResponse2<PageResult<Groupable>>> repairGroups;
    public final MutableLiveData<ApiResponse2<RepairDetail>> repairDetail;
    public final MutableLiveData<ApiResponse2<Object>> evaluateResult;

    /**
     * Stored by loadRepairs and read by onRepairsLoaded, so the refreshing flag is cleared only
     * when the matching call set it; a second call made before the first returns overwrites it.
     */
    private boolean showLoading;
    /**
     * The number of the last V2 page requested; it is 0 until the first paged load, and the
     * request increments it first, so the first request is page 1.
     */
    private int pageIndex;

    public boolean isLoading() {
        return showLoading;
    }

    public RepairModel() {
        repairRepository = PaymentSources.getInstance().getOrderSource();
        repairV2Repository = PaymentSources.getInstance().getRecordSource();
        repairTypes = new MutableLiveData<>();
        submitResult = new MutableLiveData<>();
        repairGroups = new MutableLiveData<>();
        repairDetail = new MutableLiveData<>();
        evaluateResult = new MutableLiveData<>();
    }

    /**
     * 获取报修类型
     */
    public void loadRepairTypes() {
        // The error LiveData serves as a progress flag here: (true, null) marks the start, and
        // onRepairTypesLoaded resets it to (false, null) before posting the types.
        getError().setValue(Pair.create(true, null));
        repairRepository.getRepairTypes()
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, this::onRepairTypesLoaded));
    }

    private void onRepairTypesLoaded(ApiResponse2<PageResult<RepairType>> type) {
        getError().setValue(Pair.create(false, null));
        repairTypes.setValue(type);
    }

    /**
     * 获取报修列表
     */
    public void loadRepairs(boolean showLoading) {
        this.showLoading = showLoading;
        // Here showLoading also decides whether the list starts again from page 1, because it is
        // passed on as the reset flag.
        if (this.showLoading) {
            getRefreshing().setValue(true);
        }
        // 支持 V2 接口时分页获取，否则一次获取全部
        PaymentSources.getInstance().isVersionSupported(ApiVersion.V2)
                .flatMap(supported -> selectRepairSource(showLoading, supported))
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, this::onRepairsLoaded));
    }

    private SingleSource<ApiResponse2<PageResult<Groupable>>> selectRepairSource(
            boolean reset, Boolean supported) throws Exception {
        // With supported true and reset true, pageIndex becomes 0 and page 1 is requested, and a
        // later call with reset false asks for page 2; with supported false the whole list is
        // fetched and pageIndex is left untouched.
        return supported ?
                fetchRepairsPage(reset) :
                fetchAllRepairs();
    }

    private void onRepairsLoaded(ApiResponse2<PageResult<Groupable>> data) {
        // Runs for both the paged and the whole-list source, posting the grouped response whether
        // it succeeded or failed.
        if (showLoading) {
            getRefreshing().setValue(false);
        }
        repairGroups.setValue(data);
        // A failed page rolls the counter back so the next load asks for the same page again, for
        // example a failed page 3 leaves pageIndex at 2; a failed page 1 is not rolled back.
        if (!data.isSuccess() && pageIndex > 1) {
            pageIndex--;
        }
    }

    public void submitRepair(@NonNull RepairReq req, @NonNull List<String> repairPictures,
                             String roomPath) {

        // 校验业主、房间、维修类型和图片，问题描述为空时填为 "-"
        if (TextUtils.isEmpty(req.getPersonId())) {
            // Each failed check posts a response with code "-1" and a localized message, then
            // stops, so only the first problem is reported.
            submitResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_owner_null)));
            return;
        }

        if (TextUtils.isEmpty(req.getRoomCode())) {
            submitResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_node_id_null)));
            return;
        }

        if (TextUtils.isEmpty(req.getRepairType())) {
            submitResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_repair_type_null)));
            return;
        }

        // An empty description is replaced with "-" and is not rejected.
        if (TextUtils.isEmpty(req.getRepairDesc())) {
            req.setRepairDesc("-");
        }

        if (repairPictures.isEmpty()) {
            submitResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_select_four_image)));
            return;
        }

        // Only local paths are checked: each must exist on disk and must not be a GIF, while
        // anything CpmUtil recognizes as an http URL passes unchecked.
        for (String pictures : repairPictures) {
            boolean isHttpUrl = CpmUtil.isHttpUrl(pictures);
            if (!isHttpUrl) {
                File file = new File(pictures);
                if (!file.exists()) {
                    submitResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_image_not_exist)));
                    return;
                }
                String imageType = BitmapFileUtil.getImageType(file);
                if ("GIF".equalsIgnoreCase(imageType)) {
                    submitResult.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_illegal_image_format)));
                    return;
                }
            }
        }

        // The error LiveData is set to (true, message) while submitting, and onRepairSubmitted
        // clears it with (false, "").
        getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_submiting_repair)));
        // Pictures are uploaded first, and the server version is checked only afterwards, once the
        // request carries the uploaded paths.
        uploadPictures(req, repairPictures)
                .flatMap(this::submitWithCurrentVersion)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.streamObserver(result ->
                        onRepairSubmitted(req, repairPictures, roomPath, result)));
    }

    private SingleSource<Pair<ApiVersion, Object>> submitWithCurrentVersion(RepairReq req) throws Exception {
        return PaymentSources.getInstance().checkServiceVersion()
                .flatMap(version -> submitByVersion(req, version));
    }

    private SingleSource<Pair<ApiVersion, Object>> submitByVersion(
            RepairReq req, ApiVersion version) throws Exception {
        // Only V1 goes to the V1 source, and any other version uses the V2 source.
        if (version == ApiVersion.V1) {
            return repairRepository.submitRepair(req)
                    .map(data -> wrapV1Result(version, data));
        } else {
            return repairV2Repository.submitRepair(req)
                    .map(data -> wrapV2Result(version, data));
        }
    }

    @NonNull
    private static Pair<ApiVersion, Object> wrapV2Result(
            ApiVersion version, ApiResponse2<RepairDetailV2> data) throws Exception {
        // Both wrappers pair the version with the unwrapped data, so the Object in the pair is
        // whatever that version's source returned.
        return Pair.create(version, ApiResults.unwrapDataChecked(data, false));
    }

    @NonNull
    private static Pair<ApiVersion, Object> wrapV1Result(
            ApiVersion version, ApiResponse2<Object> data) throws Exception {
        return Pair.create(version, ApiResults.unwrapDataChecked(data, false));
    }

    private void onRepairSubmitted(RepairReq req, List<String> repairPictures, String roomPath,
                                   ApiResponse2<Pair<ApiVersion, Object>> data) {
        getError().setValue(Pair.create(false, ""));
        boolean success = data.isSuccess();
        // The submission is reported as operation 1 with the room code, whether it succeeded or
        // not.
        OperationReporter.trackOperation(
                1, success,
                Collections.singletonMap("key_room_id", req.getRoomCode())
        );
        Pair<ApiVersion, Object> realData = data.getData();
        if (success && realData != null) {
            // For V1 the server's data is dropped and a RepairDetail is built from the request,
            // with unhandled status, evaluate flag 0 and the current time in the server format.
            if (realData.first == ApiVersion.V1) {
                RepairDetail detail = new RepairDetail();
                detail.setRepairStatus(RepairStatus.UNHANDLED.value);
                detail.setEvaluateFlag(0);
                detail.setRepairDesc(req.getRepairDesc());
                detail.setRepairTime(CPMConstant.SERVER_FORMAT.format(new Date()));
                detail.setRepairType(req.getRepairType());
                detail.setRoomCode(req.getRoomCode());
                detail.setPictures(repairPictures);
                detail.setRoomPathName(roomPath);
                data.setData(Pair.create(ApiVersion.V1, detail));
            } else {
                RepairDetailV2 detailV2 = (RepairDetailV2) realData.second;
                // For V2 the server's detail is kept when present, and otherwise a placeholder is
                // built locally with repair number "-" and the owner-unhandled status name.
                if (detailV2 == null) {
                    detailV2 = new RepairDetailV2();
                    detailV2.setAssignAgain(false);
                    detailV2.setPersonName(HiAccountUtils.getPersonName());
                    detailV2.setRepairAddress(roomPath);
                    detailV2.setRepairStatusName(
                            StringUtils.getString(RepairStatusV2.owner_unhandled.name));
                    detailV2.setRepairPicPaths(repairPictures);
                    detailV2.setRepairTime(CPMConstant.SERVER_FORMAT.format(new Date()));
                    detailV2.setRepairDesc(req.getRepairDesc());
                    detailV2.setRepairNo("-");
                    detailV2.setRoomCode(req.getRoomCode());
                    detailV2.setRepairType(req.getRepairType());
                    data.setData(Pair.create(ApiVersion.V2, detailV2));
                }
            }
        }
        submitResult.setValue(data);
    }

    /**
     * 报修详情
     *
     * @param orderNo 报修单号
     */
    public void loadRepairDetail(@Nullable String orderNo) {
        // A null order number is passed straight to the repository.
        repairRepository.getRepairDetail(orderNo)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(this::onRepairDetailLoaded));
    }

    private void onRepairDetailLoaded(ApiResponse2<RepairDetail> response) {
        RepairDetail detail = response.getData();
        // Relative picture paths are made absolute: every "/cpms/" in the cached cpms web URL is
        // removed, and the result is put in front of each path that does not start with "http"; if
        // no URL is cached the prefix is empty, so the paths stay as they were.
        if (detail != null && detail.getPictures() != null) {
            List<String> pictures = detail.getPictures();
            String config = ServiceManager.getInstance().getCachedUrl("cpms", "cpmsweb");
            String baseUrl = config != null ? config.replace("/cpms/", "") : "";
            List<String> fullPaths = new ArrayList<>();
            for (String picture : pictures) {
                AppLogger.debug("RepairModel", "onPureSuccess: original = " + picture);
                String fullPath = picture.startsWith("http") ? picture : baseUrl + picture;
                AppLogger.debug("RepairModel", "onPureSuccess: real = " + fullPath);
                fullPaths.add(fullPath);
            }
            // The detail's own list is rewritten in place, so observers of repairDetail get the
            // full paths.
            pictures.clear();
            pictures.addAll(fullPaths);
        }
        repairDetail.setValue(response);
    }


    /**
     * 提交评价信息
     */
    public void submitEvaluation(@NonNull EvaluateReq req) {
        String repairCode = req.getRepairCode();
        String grade = req.getEvaluateGrade();
        // Both checks post a failure response without calling the server; the repair code is
        // checked before the grade.
        if (TextUtils.isEmpty(repairCode)) {
            evaluateResult.setValue(ApiResults.failure(StringUtils.getString(R.string.cpmphone_repair_code_null)));
            return;
        }
        if (TextUtils.isEmpty(grade)) {
            evaluateResult.setValue(ApiResults.failure(StringUtils.getString(R.string.cpmphone_ratings_null)));
            return;
        }
        Map<String, String> data = new HashMap<>();
        // The tracking map is built before the request and reported as operation 3 together with
        // the response's success.
        data.put("key_order_id", req.getRepairCode());
        repairRepository.evaluateRepair(req)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false,
                        response -> onEvaluationSubmitted(data, response)));
    }

    private void onEvaluationSubmitted(Map<String, String> data, ApiResponse2<Object> response) {
        OperationReporter.trackOperation(3,
                response.isSuccess(), data);
        evaluateResult.setValue(response);
    }

    private Single<ApiResponse2<PageResult<Groupable>>> fetchRepairsPage(boolean reset) {
        if (reset) {
            pageIndex = 0;
        }
        // Pages hold 100 items and are filtered by the owner role.
        return repairV2Repository.getRepairList(++pageIndex, 100, Role.owner.value, null)
                .map(RepairModel::groupPagedRepairs);
    }

    private static ApiResponse2<PageResult<Groupable>> groupPagedRepairs(
            ApiResponse2<? extends PageResult> from) throws Exception {
        PageResult originalData = from.getData();
        ApiResponse2<PageResult<Groupable>> groupedResponse = new ApiResponse2<>(from.getCode(),
                from.getMsg());
        // Code and message are always copied, but data is set only for a non-empty list, so an
        // empty page gives a response with null data.
        if (originalData != null && CollectionUtils.isNotEmpty(originalData.getList())) {
            List<Groupable> grouped = Groupable.groupAsList(originalData.getList(), false);
            PageResult<Groupable> groupedData = new PageResult<>();
            groupedData.setList(grouped);
            groupedResponse.setData(groupedData);
        }
        return groupedResponse;
    }

    private Single<ApiResponse2<PageResult<Groupable>>> fetchAllRepairs() {
        return repairRepository.getRepairs()
                .map(RepairModel::groupRepairs);
    }

    private static ApiResponse2<PageResult<Groupable>> groupRepairs(
            ApiResponse2<? extends PageResult> from) throws Exception {
        PageResult originalData = from.getData();
        ApiResponse2<PageResult<Groupable>> groupedResponse = new ApiResponse2<>(from.getCode(),
                from.getMsg());
        if (originalData != null && CollectionUtils.isNotEmpty(originalData.getList())) {
            List<Groupable> grouped = Groupable.groupAsList(originalData.getList(), false);
            PageResult<Groupable> groupedData = new PageResult<>();
            // This differs from groupPagedRepairs only in marking hasMore false, because the V1
            // source returns everything at once.
            groupedData.setHasMore(false);
            groupedData.setList(grouped);
            groupedResponse.setData(groupedData);
        }
        return groupedResponse;
    }


    // region 上传维修图片

    private Single<RepairReq> uploadPictures(
            @NonNull RepairReq req, @NonNull List<String> repairPicturePaths) {
        // Each path is uploaded on its own io-thread single and merged with flatMap, so the
        // finished list follows completion order rather than input order; empty strings from
        // ignored failures are filtered out.
        return Observable.fromIterable(repairPicturePaths)
                .flatMap(path -> uploadPicture(repairPicturePaths, path))
                .filter(RepairModel::isNonEmpty)
                .toList()
                .map(paths -> attachPictures(req, paths));
    }

    private ObservableSource<String> uploadPicture(List<String> repairPicturePaths, String path) throws Exception {
        Single<String> single = repairRepository.uploadImageFile(path)
                .map(RepairModel::extractUploadPath)
                .subscribeOn(Schedulers.io());
        // 除第一张外，其余图片上传失败时忽略
        if (repairPicturePaths.indexOf(path) > 0) {
            return single.onErrorReturnItem("").toObservable();
        } else {
            return single.toObservable();
        }
    }

    private static String extractUploadPath(ApiResponse2<?> uploadApi) throws Exception {
        // Uploaded data is cast to String, and each string may end in a device id joined by "--".
        return (String) ApiResults.unwrapDataChecked(uploadApi, true);
    }

    private static boolean isNonEmpty(String s) throws Exception {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Each entry "pic--dev" becomes "pic", and the first device id found is kept, so "a.jpg--D1"
     * gives path "a.jpg" and device id "D1", and an entry with no "--" stays whole.
     */
    private static RepairReq attachPictures(RepairReq req, List<String> paths) throws Exception {
        String deviceId = null;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (!TextUtils.isEmpty(path)) {
                // PicPath + "--" + deviceId
                String[] split = path.split("[-]{2}");
                paths.set(i, split[0]);
                if (deviceId == null && split.length > 1) {
                    deviceId = split[1];
                }
            }
        }
        req.setPictures(paths);
        // A device id already on the request takes priority over one taken from the upload paths.
        if (req.getDeviceId() == null) {
            req.setDeviceId(deviceId);
        }
        return req;
    }

    // endregion
}
