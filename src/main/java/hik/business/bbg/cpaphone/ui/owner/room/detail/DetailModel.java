/*
 * ViewModel behind the room detail screen. It loads roommates, removes a roommate's room relation,
 * adds or renews the current account's room relation, and reports whether the version is at least
 * 1. Each of the four request operations has its own LiveData. Invalid input posts a failure with
 * a message and sends no request. Delete, add and renew log the operation with its success flag
 * before posting the response. Delete switches getLoading on and off around its request. Add and
 * renew instead set getError to (true, "提交中...") and clear it with (false, null) when the response
 * arrives.
 */
package hik.business.bbg.cpaphone.ui.owner.room.detail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import hik.business.bbg.cpaphone.data.bean.DeleteRoomRequest;
import hik.business.bbg.cpaphone.data.bean.HomeRelation;
import hik.business.bbg.cpaphone.data.bean.RenewDto;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.data.bean.RoommateItem;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CollectionUtils;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.HiAccountUtils;
import unnamed.HomeRepository;
import unnamed.OperationLogger;
import unnamed.PageResult;

public final class DetailModel extends RxViewModel {
    private final CpamsSource repository;
    private final MutableLiveData<ApiResponse2<PageResult<RoommateItem>>> roommatesLiveData;
    private final MutableLiveData<ApiResponse2<RoommateItem>> deleteResultLiveData;
    private final MutableLiveData<ApiResponse2<Boolean>> addRoomResultLiveData;
    private final MutableLiveData<ApiResponse2<Boolean>> renewRoomResultLiveData;

    public DetailModel() {
        repository = HomeRepository.getInstance().getCpamsSource();
        roommatesLiveData = new MutableLiveData<>();
        deleteResultLiveData = new MutableLiveData<>();
        addRoomResultLiveData = new MutableLiveData<>();
        renewRoomResultLiveData = new MutableLiveData<>();
    }

    MutableLiveData<ApiResponse2<PageResult<RoommateItem>>> getRoommatesLiveData() {
        return roommatesLiveData;
    }

    MutableLiveData<ApiResponse2<RoommateItem>> getDeleteResultLiveData() {
        return deleteResultLiveData;
    }

    MutableLiveData<ApiResponse2<Boolean>> getAddRoomResultLiveData() {
        return addRoomResultLiveData;
    }

    MutableLiveData<ApiResponse2<Boolean>> getRenewRoomResultLiveData() {
        return renewRoomResultLiveData;
    }

    /**
     * The boolean from isVersionAtLeast(1) goes straight to the caller's consumer. The returned
     * Disposable is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    public void fetchStatus(Consumer<Boolean> consumer) {
        HomeRepository.getInstance()
                .isVersionAtLeast(1)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(consumer);
    }

    /**
     * relatedType is passed through so the result handler can decide whether to filter.
     */
    public void loadRoommates(String personId, final int relatedType) {
        HomeRepository.getInstance()
                .fetchRoommates(personId)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, response -> handleRoommatesResult(relatedType, response)));
    }

    private void handleRoommatesResult(int relatedType, ApiResponse2<PageResult<RoommateItem>> response) {
        // Filtering applies only when relatedType is 1; for any other value the list is posted
        // untouched. Members with types 0, 1, 2 become 0, 1. The page's list is changed in place,
        // and the same response object is posted.
        if (relatedType == 1) {
            PageResult<RoommateItem> pageResult = response.getData();
            // A null page or null list skips the filter, and the response is posted as received.
            List<RoommateItem> roommates = pageResult == null ? null : pageResult.getList();
            if (CollectionUtils.isNotEmpty(roommates)) {
                // 只保留关联类型为 0 和 1 的成员
                Iterator<RoommateItem> iterator = roommates.iterator();
                while (iterator.hasNext()) {
                    int type = iterator.next().getRelatedType();
                    if (type != 1 && type != 0) {
                        iterator.remove();
                    }
                }
            }
        }
        roommatesLiveData.setValue(response);
    }

    public void deleteRoommate(@NonNull RoommateItem roommateItem) {
        String personId = roommateItem.getPersonId();
        String roomCode = roommateItem.getRoomCode();
        // personId is checked before roomCode. Either being empty posts a failure, sends no
        // request and never turns loading on.
        if (TextUtils.isEmpty(personId)) {
            deleteResultLiveData.setValue(ApiResults.failure("人员信息不能为空"));
            return;
        }
        if (TextUtils.isEmpty(roomCode)) {
            deleteResultLiveData.setValue(ApiResults.failure("房间信息不能为空"));
            return;
        }
        // Loading starts only after validation passes and is switched off in
        // onDeleteRoommateResult.
        getLoading().setValue(true);
        DeleteRoomRequest deleteRoomRequest = new DeleteRoomRequest();
        deleteRoomRequest.setPersonId(personId);
        // The roommate's room code is sent as the request's region codes.
        deleteRoomRequest.setRegionCodes(roomCode);
        repository.deleteHomeRelation(deleteRoomRequest)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, response -> onDeleteRoommateResult(roommateItem, response)));
    }

    private void onDeleteRoommateResult(RoommateItem roommateItem, ApiResponse2<String> objectApiResponse2) {
        OperationLogger.logOperation(LogType.TYPE_UNBIND_TENANT, objectApiResponse2.isSuccess(),
                Collections.singletonMap("key_related_type",
                        CpaDisplayUtils.getRelationText(roommateItem.getRelatedType())));
        getLoading().setValue(false);
        // Code and message are kept, but the data becomes the roommate the request was for, in
        // place of the server's String payload.
        ApiResponse2<RoommateItem> result = new ApiResponse2<>(objectApiResponse2.getCode(),
                objectApiResponse2.getMsg());
        result.setData(roommateItem);
        deleteResultLiveData.setValue(result);
    }

    /**
     * 添加房间
     */
    public void addRoom(String checkInTime, String expireTime, RoomItem roomItem) {
        if (roomItem == null) {
            addRoomResultLiveData.setValue(ApiResults.failure("户室信息不能为空"));
            return;
        }
        // The applicant is the logged-in account's person id, not a field of roomItem.
        String personId = HiAccountUtils.getPersonId();
        if (TextUtils.isEmpty(personId)) {
            addRoomResultLiveData.setValue(ApiResults.failure("申请人不能为空"));
            return;
        }
        // getError doubles as a progress indicator carrying a message; onAddRoomResult clears it.
        getError().setValue(Pair.create(true, "提交中..."));
        HomeRelation homeRelation = new HomeRelation();
        homeRelation.setCheckInTime(checkInTime);
        homeRelation.setExpireTime(expireTime);
        homeRelation.setPersonId(personId);
        homeRelation.setRoomCode(roomItem.getRoomCode());
        homeRelation.setRelatedType(roomItem.getRelatedType());
        // addRoom always sends renew = 1.
        homeRelation.setRenew(1);
        repository.addHomeRelation(homeRelation)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, response -> onAddRoomResult(roomItem, response)));
    }

    private void onAddRoomResult(RoomItem roomItem, ApiResponse2<Boolean> response) {
        OperationLogger.logOperation(LogType.TYPE_RELET, response.isSuccess(),
                Collections.singletonMap("key_room_id", roomItem.getRoomCode()));
        getError().setValue(Pair.create(false, null));
        addRoomResultLiveData.setValue(response);
    }

    public void renewRoom(RoomItem roomItem) {
        if (roomItem == null) {
            renewRoomResultLiveData.setValue(ApiResults.failure("户室信息不能为空"));
            return;
        }
        String personId = HiAccountUtils.getPersonId();
        if (TextUtils.isEmpty(personId)) {
            renewRoomResultLiveData.setValue(ApiResults.failure("申请人不能为空"));
            return;
        }
        getError().setValue(Pair.create(true, "提交中..."));
        HomeRelation homeRelation = new HomeRelation();
        int renewType;
        // With renew info, the times come from RenewDto, renew is 1 and the log type is
        // TYPE_RELET. Without it, the room's current times are resent with renew 0 and logged as
        // TYPE_REBIND.
        if (CpaDisplayUtils.hasRenewInfo(roomItem)) {
            RenewDto renewDto = roomItem.getRenewDto();
            homeRelation.setCheckInTime(renewDto.getRenewCheckInTime());
            homeRelation.setExpireTime(renewDto.getRenewExpireTime());
            homeRelation.setRenew(1);
            renewType = LogType.TYPE_RELET;
        } else {
            homeRelation.setCheckInTime(roomItem.getCheckInTime());
            homeRelation.setExpireTime(roomItem.getExpireTime());
            homeRelation.setRenew(0);
            renewType = LogType.TYPE_REBIND;
        }
        homeRelation.setPersonId(personId);
        homeRelation.setRoomCode(roomItem.getRoomCode());
        homeRelation.setRelatedType(roomItem.getRelatedType());
        // Renewal uses the same addHomeRelation call as addRoom; only the times and the renew flag
        // differ.
        repository.addHomeRelation(homeRelation)
                .compose(Transformers.singleSchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, response -> onRenewRoomResult(roomItem, renewType, response)));
    }

    private void onRenewRoomResult(RoomItem roomItem, int renewType, ApiResponse2<Boolean> response) {
        // The logged person id is the one on roomItem, which may differ from the account id sent
        // in the request.
        Map<String, String> logData = new HashMap<>();
        logData.put("key_related_type", CpaDisplayUtils.getRelationText(roomItem.getRelatedType()));
        logData.put("key_room_id", roomItem.getRoomCode());
        logData.put("key_person_id", roomItem.getPersonId());
        OperationLogger.logOperation(renewType, response.isSuccess(), logData);
        // The progress state is cleared before the result is posted.
        getError().setValue(Pair.create(false, null));
        renewRoomResultLiveData.setValue(response);
    }
}
