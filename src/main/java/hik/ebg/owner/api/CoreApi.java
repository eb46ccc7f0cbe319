/*
 * Retrofit interface with two core service calls: a plain Call that returns a map from
 * getVisDeviceList, and an RxJava Single that fetches license info for one component.
 */
package hik.ebg.owner.api;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import hik.business.bbg.appportal.login.license.LicenseInfo;

import unnamed.ApiResponse2;

public interface CoreApi {

    /**
     * Takes no body or parameters; the server decides the keys of the returned map.
     */
    @POST("/cpams/api/personHomeService/v1/personsHomeRelation/getVisDeviceList")
    public Call<ApiResponse2<Map<String, Object>>> getVisDeviceList();


    /**
     * 获取授权信息
     *
     * @param componentId 组件编号
     */
    @GET("/bic/licenseService/v1/component/{componentId}/licenseInfo")
    Single<ApiResponse2<LicenseInfo>> getLicenseInfo(
            @Path("componentId") String componentId);
}
