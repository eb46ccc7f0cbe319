package hik.business.bbg.ctphone.data.api;

import hik.business.bbg.ctphone.data.bean.DeviceInfo;
import hik.business.bbg.ctphone.data.bean.DeviceReq;
import hik.business.bbg.ctphone.data.bean.IntercomMessageSwitchReq;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import unnamed.ApiResponse2;
import unnamed.PageResult;

/**
 * 社区服务 (cpams): 可视对讲/门禁设备与对讲消息开关
 */
public interface CpaApi {

    @POST("/cpams/api/personHomeService/v1/personsHomeRelation/getVisDeviceList")
    Single<ApiResponse2<PageResult<DeviceInfo>>> getVisDeviceList(@Body DeviceReq req);

    @GET("/cpams/api/personHomeService/v1/intercomMessageSwitch")
    Single<ApiResponse2<Boolean>> getIntercomMessageSwitch(@Query("personId") String personId,
                                                           @Query("operatorId") String operatorId);

    @PUT("/cpams/api/personHomeService/v1/intercomMessageSwitch")
    Single<ApiResponse2<Boolean>> setIntercomMessageSwitch(@Query("personId") String personId,
                                                           @Query("operatorId") String operatorId,
                                                           @Body IntercomMessageSwitchReq req);
}
