package hik.business.bbg.pcphone.data.api;

import hik.business.bbg.pcphone.data.bean.CareDetailBean;
import hik.business.bbg.pcphone.data.bean.CareListBean;
import hik.business.bbg.pcphone.data.bean.CheckParam;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.data.bean.PropertyRemindDetailBean;
import hik.business.bbg.pcphone.data.bean.PropertyRemindListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.ApiResponse2;

/**
 * 物业端关怀服务接口 (cpcs); appKey 为当前用户
 */
public interface PropertyApi {

    /**
     * map: userId, startSize, pageSize, 可选 nameValue
     */
    @POST("api/v1/property/cares")
    Call<ApiResponse2<PageBean<CareListBean>>> getAllCareList(@Body Map<String, Object> map);

    @GET("api/v1/property/care")
    Call<ApiResponse2<CareDetailBean>> getCareDetailInfo(@Query("appKey") String appKey, @Query("carePersonId") String careId);

    @GET("api/v1/property/reminds")
    Call<ApiResponse2<PageBean<PropertyRemindListBean>>> getRemindList(@Query("appKey") String appKey, @Query("startSize") int startSize,
                                                                        @Query("pageSize") int pageSize);

    @GET("api/v1/property/remind")
    Call<ApiResponse2<PropertyRemindDetailBean>> getRemindDetail(@Query("appKey") String appKey, @Query("unusualPersonId") String remindId);

    @POST("api/v1/property/remind/check")
    Call<ApiResponse2<String>> checkRemind(@Body CheckParam checkParam);

    /**
     * 异常提醒推送开关: "1" 开启, 其它关闭
     */
    @GET("api/v1/property/unuWarn")
    Call<ApiResponse2<String>> getUnuWarnStatus(@Query("appKey") String appKey);

    /**
     * onOrOff: 1 开启, 2 关闭
     */
    @POST("api/v1/property/unuWarn")
    Call<ApiResponse2<String>> onOrOffUnuInfoSend(@Query("onOrOff") int onOrOff, @Query("appKey") String appKey);
}
