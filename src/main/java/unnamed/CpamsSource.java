/*
 * Wraps the cpams web service for the home module. Each method gets the API from the inherited
 * lookupApi and then does one of two things: it runs a call with execute() inside map and wraps
 * the raw response with ApiResponse2.fromResponse, or it flatMaps into an API call that already
 * returns a Single. Several methods read the current user id or person id from the base class when
 * they run, instead of taking it as a parameter. HomeRepository combines these calls with the
 * newer endpoints in CpamsV2Source.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.data.api.CpamsApi;
import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.cpaphone.data.bean.AuditItem;
import hik.business.bbg.cpaphone.data.bean.AuditRelation;
import hik.business.bbg.cpaphone.data.bean.CommunityItem;
import hik.business.bbg.cpaphone.data.bean.DeleteRoomRequest;
import hik.business.bbg.cpaphone.data.bean.FaceCaptureResponse;
import hik.business.bbg.cpaphone.data.bean.HomeRelation;
import hik.business.bbg.cpaphone.data.bean.MonitoryPoint;
import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.cpaphone.data.bean.PersonInfo;
import hik.business.bbg.cpaphone.data.bean.PropertyPhone;
import hik.business.bbg.cpaphone.data.bean.RelativeDevice;
import hik.business.bbg.cpaphone.data.bean.RoomInfo;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.data.bean.RoomRequest;
import hik.business.bbg.cpaphone.data.bean.RoommateItem;
import hik.business.bbg.publicbiz.model.BBGSource;

import io.reactivex.Observable;
import io.reactivex.Single;

@BBGSource.Config(componentId = "cpams", serverType = "cpamsweb")
public class CpamsSource extends BBGSource<CpamsApi> {
    @Override
    public Single<String> resolveAddress() {
        // Delegates unchanged to BBGSource. HomeRepository.refreshServerAddress subscribes to it
        // and, only on success, starts fetching the server version and the required-field
        // settings.
        return super.resolveAddress();
    }

    public Single<ApiResponse2<PageResult<AreaNode>>> getAllCommunities(String communityName, String cityCode) {
        // Because execute() runs inside map, any exception it throws reaches subscribers as
        // onError of the returned Single. The same holds for every map-based method in this class.
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getAllCommunities(communityName, cityCode).execute()));
    }

    /**
     * The data is a Boolean. HomeRepository.addRoom calls this only for servers below version 1
     * and keeps just the code and message.
     */
    public Single<ApiResponse2<Boolean>> addRoom(final RoomRequest roomRequest) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.addRoom(roomRequest).execute()));
    }

    public Single<ApiResponse2<PageResult<RoomItem>>> getRooms(String personId) {
        // A null personId is sent as an empty string.
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getRooms(personId != null ? personId : "").execute()));
    }

    /**
     * Sends the same request as getRooms. The Observable emits the single response and completes,
     * or it errors.
     */
    public Observable<ApiResponse2<PageResult<RoomItem>>> getRoomsObservable(String personId) {
        return getRooms(personId).toObservable();
    }

    /**
     * The keyword goes into the third slot of getOwner, which is the slot getOwners fills with
     * cityCode. The owner search is scoped to the current user id.
     */
    public Single<ApiResponse2<PageResult<OwnerItem>>> searchPersons(String keyword, String communityCode, int page, int pageSize) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getOwner(getUserId(), null, keyword, communityCode, page, pageSize).execute()));
    }

    public Single<ApiResponse2<Boolean>> addHomeRelation(HomeRelation homeRelation) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.addHomeRelation(homeRelation).execute()));
    }

    public Single<ApiResponse2<String>> deleteHomeRelation(DeleteRoomRequest deleteRoomRequest) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.deleteHomeRelation(deleteRoomRequest).execute()));
    }

    public Single<ApiResponse2<PageResult<PropertyPhone>>> getPropertyPhones() {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getPhones(getPersonId()).execute()));
    }

    /**
     * This is the older-server path of HomeRepository.fetchRoommates. From server version 1
     * onward, CpamsV2Source.getRoommatesV2 is used instead.
     */
    public Single<ApiResponse2<PageResult<RoommateItem>>> getRoommates(String roomCode) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getPersons(roomCode).execute()));
    }

    public Single<ApiResponse2<PageResult<AreaNode>>> getAreaNodesByParent(String parentRegionId, String regionType) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getAreaNodesByParent(parentRegionId, regionType).execute()));
    }

    public Single<ApiResponse2<PageResult<OwnerItem>>> getOwners(String cityCode, String communityCode, int page, int pageSize) {
        // Passes null in the second argument slot. getOwnersByKey fills that slot with phone.
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getOwner(getUserId(), null, cityCode, communityCode, page, pageSize).execute()));
    }

    public Single<ApiResponse2<PageResult<OwnerItem>>> getOwnersByKey(
            String name, String phone, String communityCode, int page, int pageSize) {
        // The argument order is phone then name, which differs from the parameter order of
        // this method.
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getOwner(getUserId(), phone, name, communityCode, page, pageSize).execute()));
    }

    public Single<ApiResponse2<PageResult<CommunityItem>>> getAuthorizedCommunities() {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getAuthorizedCommunities(getUserId()).execute()));
    }

    public Single<ApiResponse2<PageResult<RoomInfo>>> getRoomInfo(String personId) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getRoomInfo(personId).execute()));
    }

    public Single<ApiResponse2<PersonInfo>> getPersonInfo(String personId) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getPersonInfo(personId).execute()));
    }

    public Single<ApiResponse2<PageResult<RelativeDevice>>> getRelativeDevices(String mode, String id) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getRelativeDevices(mode, id).execute()));
    }

    public Single<ApiResponse2<Object>> updateAuthority() {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.updateAuthority(getUserId()).execute()));
    }

    /**
     * HomeRepository.fetchRequiredField calls this only when the required-fields request errors.
     * The integer data then decides which person field is marked required.
     */
    public Single<ApiResponse2<Integer>> getPersonUniqueKey() {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getPersonUniqueKey().execute()));
    }

    public Single<ApiResponse2<PageResult<AuditItem>>> getAuditList() {
        // The API method itself returns a Single, so flatMap is used and no fromResponse wrapping
        // happens. Errors come straight from that Single.
        return lookupApi().flatMap(api -> api.getAuditList(getPersonId()));
    }

    public Single<ApiResponse2<Boolean>> auditHome(AuditRelation auditRelation) {
        return lookupApi().flatMap(api -> {
            // Writes the current person id into the caller's AuditRelation before sending. The
            // passed object therefore stays changed even if the request later fails.
            auditRelation.setCheckPerson(getPersonId());
            return api.auditHome(auditRelation);
        });
    }

    public Single<ApiResponse2<FaceCaptureResponse>> getPersonFaceInfo() {
        // HomeRepository.fetchFacePictureUrl reads personId and mobile from this data. When the
        // data is null, it falls back to the account's values.
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getPersonFaceInfo(getPersonId()).execute()));
    }

    /**
     * 获取摄像机信息
     *
     * @param communityCode 小区编号
     * @param pageNo 分页起始页码
     * @param pageSize 分页个数
     * @param cameraName 搜索的摄像机名称
     * @return 摄像机信息
     */
    public Single<ApiResponse2<PageResult<MonitoryPoint>>> getCameras(@NonNull String communityCode, int pageNo, int pageSize, @Nullable String cameraName) {
        // Uses flatMap because the API already returns a Single. cameraName may be null, as its
        // annotation allows.
        return lookupApi().flatMap(api -> api.getCameras(communityCode, pageNo, pageSize, cameraName));
    }
}
