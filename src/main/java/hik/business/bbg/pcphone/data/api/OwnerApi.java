package hik.business.bbg.pcphone.data.api;

import hik.business.bbg.pcphone.data.bean.CheckParam;
import hik.business.bbg.pcphone.data.bean.FamilyBean;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.data.bean.PersonDetailInfo;
import hik.business.bbg.pcphone.data.bean.RemindBean;
import hik.business.bbg.pcphone.data.bean.RemindDetailInfo;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiResponse2;

/**
 * 业主端关怀服务接口 (cpcs)
 */
public interface OwnerApi {

    @GET("api/v1/owner/relations")
    Single<ApiResponse2<PageBean<FamilyBean>>> getRelationList(@Query("personId") String personId, @Query("startSize") int startSize,
                                                               @Query("pageSize") int pageSize, @Header("Token") String token);

    @GET("api/v1/owner/relation")
    Single<ApiResponse2<PersonDetailInfo>> getPersonDetailInfo(@Query("personRelationId") String personRelationId, @Header("Token") String token);

    @GET("api/v1/owner/remind")
    Single<ApiResponse2<RemindDetailInfo>> getRemindDetailInfo(@Query("personId") String personId, @Query("unusualPersonId") String remindId,
                                                               @Header("Token") String token);

    @GET("api/v1/owner/reminds")
    Single<ApiResponse2<PageBean<RemindBean>>> getRemindList(@Query("personId") String personId, @Query("startSize") int startSize,
                                                             @Query("pageSize") int pageSize, @Header("Token") String token);

    @POST("api/v1/owner/remind/check")
    Single<ApiResponse2<String>> checkRemind(@Body CheckParam checkParam, @Header("Token") String token);

    @POST("api/v1/owner/relation/care")
    Single<ApiResponse2<String>> onCare(@Query("careType") int careType, @Query("appUserId") String appUserId,
                                        @Query("personRelationId") String personRelationId, @Header("Token") String token);
}
