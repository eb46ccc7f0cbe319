/*
 * Retrofit interface whose one GET call lists sub-platforms; CasPlatformActivity executes it
 * synchronously and unwraps the list.
 */
package hik.business.bbg.appportal.login.cas1907;

import java.util.List;

import hik.business.bbg.appportal.login.cas1907.ResponseSubPlatform.DataBean;

import retrofit2.Call;
import retrofit2.http.GET;

import unnamed.ApiResponse2;

public interface CnasApi {
    @GET("cnas/api/v1/subPlatforms")
    Call<ApiResponse2<List<DataBean>>> checkPlatforms();
}
