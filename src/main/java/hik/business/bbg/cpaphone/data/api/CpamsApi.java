package hik.business.bbg.cpaphone.data.api;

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
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import unnamed.ApiResponse2;
import unnamed.PageResult;

/**
 * The cpams (community person and room) service, relative to the component's base address.
 */
public interface CpamsApi {

    @GET("api/communityService/v1/communities")
    Call<ApiResponse2<PageResult<AreaNode>>> getAllCommunities(@Query("communityName") String communityName, @Query("cityCode") String cityCode);

    @POST("api/personHomeService/v1/persons")
    Call<ApiResponse2<Boolean>> addRoom(@Body RoomRequest request);

    @GET("api/personHomeService/v1/rooms")
    Call<ApiResponse2<PageResult<RoomItem>>> getRooms(@Query("personId") String personId);

    @POST("api/personHomeService/v1/relations")
    Call<ApiResponse2<Boolean>> addHomeRelation(@Body HomeRelation relation);

    @POST("api/personHomeService/v1/relations/deletion")
    Call<ApiResponse2<String>> deleteHomeRelation(@Body DeleteRoomRequest request);

    @GET("api/personHomeService/v1/propertyPhones")
    Call<ApiResponse2<PageResult<PropertyPhone>>> getPhones(@Query("personId") String personId);

    @GET("api/personHomeService/v1/roomPersons")
    Call<ApiResponse2<PageResult<RoommateItem>>> getPersons(@Query("roomCode") String roomCode);

    @GET("api/regionService/v1/children")
    Call<ApiResponse2<PageResult<AreaNode>>> getAreaNodesByParent(@Query("parentRegionId") String parentRegionId, @Query("regionType") String regionType);

    @GET("api/personService/v1/owners")
    Call<ApiResponse2<PageResult<OwnerItem>>> getOwner(@Query("userId") String userId, @Query("phone") String phone,
                                                       @Query("name") String name, @Query("communityCode") String communityCode,
                                                       @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("api/communityService/v1/authorizedCommunities")
    Call<ApiResponse2<PageResult<CommunityItem>>> getAuthorizedCommunities(@Query("userId") String userId);

    @GET("api/personHomeService/v1/roomInfo")
    Call<ApiResponse2<PageResult<RoomInfo>>> getRoomInfo(@Query("personId") String personId);

    @GET("api/personService/v1/personInfo")
    Call<ApiResponse2<PersonInfo>> getPersonInfo(@Query("personId") String personId);

    @GET("api/personHomeService/v1/relativeDevices")
    Call<ApiResponse2<PageResult<RelativeDevice>>> getRelativeDevices(@Query("mode") String mode, @Query("id") String id);

    @POST("api/personHomeService/v1/authority")
    Call<ApiResponse2<Object>> updateAuthority(@Query("userId") String userId);

    @GET("api/personService/v1/uniqueKey")
    Call<ApiResponse2<Integer>> getPersonUniqueKey();

    @GET("api/personHomeService/v1/audits")
    Single<ApiResponse2<PageResult<AuditItem>>> getAuditList(@Query("personId") String personId);

    @POST("api/personHomeService/v1/audits/result")
    Single<ApiResponse2<Boolean>> auditHome(@Body AuditRelation relation);

    @GET("api/personService/v1/faceInfo")
    Call<ApiResponse2<FaceCaptureResponse>> getPersonFaceInfo(@Query("personId") String personId);

    /** As CameraModel calls it: the current room's community, the page number, the page size and a name to search. */
    @GET("api/resourceService/v1/cameras")
    Single<ApiResponse2<PageResult<MonitoryPoint>>> getCameras(@Query("communityCode") String communityCode, @Query("pageNo") int pageNo,
                                                              @Query("pageSize") int pageSize, @Query("cameraName") String cameraName);
}
