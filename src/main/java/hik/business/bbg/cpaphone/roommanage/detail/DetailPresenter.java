/*
 * Sends DetailActivity's requests through CommunityRepository and reports each outcome back
 * through the IDetailView callbacks. Every request is composed with the shared schedulers and the
 * presenter's lifecycle binding, then subscribed through ApiObserverFactory with a ResultCallback.
 * The three write methods first check their inputs and return an error callback without sending
 * anything. They show loading before the call, hide it on both outcomes, and record the result
 * with ReportUtils. submitApplication and renewRoom send the same kind of HomeRelation request and
 * differ in where the person id and dates come from.
 */
package hik.business.bbg.cpaphone.roommanage.detail;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.DeleteRoomRequest;
import hik.business.bbg.cpaphone.bean.HomeRelation;
import hik.business.bbg.cpaphone.bean.RenewDto;
import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.cpaphone.bean.RoommateItem;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.AuditTextUtils;
import unnamed.CommunityRepository;
import unnamed.ReportUtils;
import unnamed.ResultCallback;
import unnamed.RoomListApi;
import unnamed.RoomSession;
import unnamed.RxSchedulers;

public class DetailPresenter extends RxPresenter<DetailContract.IDetailView>
        implements DetailContract.IDetailPresenter {

    /**
     * One repository instance per presenter, shared by all four requests.
     */
    private final CommunityRepository roomService = new CommunityRepository();

    public DetailPresenter(Context context) {
        super(context);
    }

    /**
     * 根据房间 ID 获取所有同屋人
     *
     * @param regionCode 房间 ID
     */
    public void loadRoommates(final String regionCode) {
        // The room code is sent as the region code, and the response's list goes straight to
        // showRoommates.
        roomService.queryRoommates(regionCode)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<ApiResponse<RoommateItem>>bindLifecycle())
                .subscribe(ApiObserverFactory.forData(
                        new ResultCallback<ApiResponse<RoommateItem>>() {
                            @Override
                            public void onSuccess(ApiResponse<RoommateItem> apiResponse) {
                                getView().showRoommates(apiResponse.getList());
                            }

                            @Override
                            public void onError(@NonNull ApiException e) {
                                getView().showQueryError(e.getMessage());
                            }
                        }));
    }

    /**
     * 解绑同屋人
     *
     * @param roommate 同屋人信息
     */
    public void unbindRoommate(@NonNull final RoommateItem roommate) {
        final String personId = roommate.getPersonId();
        final String regionCode = roommate.getRoomCode();

        // Both checks return before showLoading, so an input error never leaves a loading state
        // open.
        if (TextUtils.isEmpty(personId)) {
            getView().showUnbindError("\u4eba\u5458\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (TextUtils.isEmpty(regionCode)) {
            getView().showUnbindError("\u623f\u95f4\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        getView().showLoading(null);

        final DeleteRoomRequest requestBody = new DeleteRoomRequest();
        requestBody.setPersonId(personId);
        // The request carries the single room code as its region codes.
        requestBody.setRegionCodes(regionCode);
        final Map<String, String> params = new HashMap<>();
        // The related-type text is recorded with the report for both outcomes.
        params.put("key_related_type",
                AuditTextUtils.getRelatedTypeText(roommate.getRelatedType())
        );

        roomService.deleteRoom(requestBody)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<Boolean>bindLifecycle())
                .subscribe(ApiObserverFactory
                        .forResult(false, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean isSuccess) {
                                // Action 9 is reported on both outcomes with the success flag; the
                                // report is made before loading is hidden.
                                ReportUtils.report(9, true, params);
                                getView().hideLoading();
                                // Passes back the same roommate object, which the activity removes
                                // from its list.
                                getView().onUnbindSuccess(roommate);
                            }

                            @Override
                            public void onError(@NonNull ApiException e) {
                                ReportUtils.report(9, false, params);
                                getView().hideLoading();
                                getView().showUnbindError(e.getMessage());
                            }
                        }));
    }

    /**
     * 提交续租申请
     *
     * @param startTime 续租入住时间
     * @param endTime   续租到期时间
     * @param roomItem  申请的户室信息
     */
    public void submitApplication(String startTime, String endTime, final RoomItem roomItem) {
        // The dates come from the caller's relet fields, not from roomItem; only the room code and
        // related type are read from the item.
        if (roomItem == null) {
            getView().showApplyError("\u6237\u5ba4\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // The person id comes from RoomListApi here, while renewRoom reads it from RoomSession.
        String personId = RoomListApi.getCurrentPersonId();
        if (TextUtils.isEmpty(personId)) {
            getView().showApplyError("\u7533\u8bf7\u4eba\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        getView().showLoading("\u63d0\u4ea4\u4e2d...");

        HomeRelation requestBody = new HomeRelation();
        requestBody.setCheckInTime(startTime);
        requestBody.setExpireTime(endTime);
        requestBody.setPersonId(personId);
        requestBody.setRoomCode(roomItem.getRoomCode());
        requestBody.setRelatedType(roomItem.getRelatedType());
        // This request always carries renew flag 1, the same value renewRoom uses when a renewal
        // exists.
        requestBody.setRenew(1);

        final Map<String, String> params = new HashMap<>();
        params.put("key_room_id", roomItem.getRoomCode());
        roomService.saveHomeRelation(requestBody)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<Boolean>bindLifecycle())
                .subscribe(ApiObserverFactory
                        .forResult(false, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean isSuccess) {
                                ReportUtils.report(10, true, params);
                                getView().hideLoading();
                                getView().onApplySuccess();
                            }

                            @Override
                            public void onError(@NonNull ApiException e) {
                                ReportUtils.report(10, false, params);
                                getView().hideLoading();
                                getView().showApplyError(e.getMessage());
                            }
                        }));
    }

    /**
     * 续住
     *
     * @param roomItem 户室信息
     */
    public void renewRoom(RoomItem roomItem) {
        if (roomItem == null) {
            getView().showRenewError("\u6237\u5ba4\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // The person sent in the request comes from the session, not from roomItem.
        String personId = RoomSession.getInstance().getPersonId();
        if (TextUtils.isEmpty(personId)) {
            getView().showRenewError("\u7533\u8bf7\u4eba\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        getView().showLoading("\u63d0\u4ea4\u4e2d...");

        HomeRelation requestBody = new HomeRelation();

        // Chosen once and captured by both callbacks, so success and failure report under the same
        // action.
        int reportAction;
        // 有续租信息时提交续租时间
        if (AuditTextUtils.hasRenew(roomItem)) {
            reportAction = 10;
            RenewDto renewBusiness = roomItem.getRenewDto();
            requestBody.setCheckInTime(renewBusiness.getRenewCheckInTime());
            requestBody.setExpireTime(renewBusiness.getRenewExpireTime());
            requestBody.setRenew(1);
        }
        // 否则重新提交租期
        else {
            reportAction = 11;
            requestBody.setCheckInTime(roomItem.getCheckInTime());
            requestBody.setExpireTime(roomItem.getExpireTime());
            requestBody.setRenew(0);
        }
        requestBody.setPersonId(personId);
        requestBody.setRoomCode(roomItem.getRoomCode());
        requestBody.setRelatedType(roomItem.getRelatedType());

        final Map<String, String> params = new HashMap<>();
        params.put("key_related_type",
                AuditTextUtils.getRelatedTypeText(roomItem.getRelatedType())
        );
        params.put("key_room_id", roomItem.getRoomCode());
        // The reported person id is taken from roomItem, which can differ from the session person
        // id sent in the request.
        params.put("key_person_id", roomItem.getPersonId());

        roomService.saveHomeRelation(requestBody)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<Boolean>bindLifecycle())
                .subscribe(ApiObserverFactory
                        .forResult(false, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean isSuccess) {
                                ReportUtils.report(reportAction, true, params);
                                getView().hideLoading();
                                getView().onRenewSuccess();
                            }

                            @Override
                            public void onError(@NonNull ApiException e) {
                                ReportUtils.report(reportAction, false, params);
                                getView().hideLoading();
                                getView().showRenewError(e.getMessage());
                            }
                        }));
    }

}
