// Stand-in for the in-house UPM (user/permission) client's web API (not available); written from its callers.
package hik.common.isms.upmservice;

import hik.common.isms.upmservice.bean.EncryptParam;
import hik.common.isms.upmservice.bean.LoginInfo;
import hik.common.isms.upmservice.bean.PlatformMenusList;
import hik.common.isms.upmservice.bean.UPMVerifyCode;
import hik.common.isms.upmservice.bean.UserAttr;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import unnamed.ApiResponse;

/**
 * Paths below the base {http|https}://address:port/isupm/; request bodies are the JSON maps the callers build,
 * answers the app's {"code":"0","msg":"...","data":...} envelope (unnamed.ApiResponse). "Token" is the client token.
 */
public interface UPMApiService {
    @GET("api/v1/userType")
    Call<ApiResponse<UserAttr>> userType(@Query("userName") String userName);

    /** userName may be null: parameters not bound to a user. */
    @GET("api/v1/encryptParam")
    Call<ApiResponse<EncryptParam>> encryptParam(@Query("userName") String userName);

    @POST("api/v1/login")
    Call<ApiResponse<LoginInfo>> clientLogin(@Body RequestBody body);

    @POST("api/v1/autoLogin")
    Call<ApiResponse<LoginInfo>> autoLogin(@Body RequestBody body);

    @POST("api/v2/autoLogin")
    Call<ApiResponse<LoginInfo>> autoLoginV2(@Body RequestBody body);

    @POST("api/v1/phoneLogin")
    Call<ApiResponse<LoginInfo>> loginByPhoneNum(@Body RequestBody body);

    @GET("api/v1/smsVerifyCode")
    Call<ApiResponse<Object>> getSmsVerifyCode(@Query("userName") String userName);

    /** params: userName, ip, width, height. */
    @GET("api/v1/verifyCode")
    Call<ApiResponse<UPMVerifyCode>> verifyCode(@QueryMap Map<String, Object> params);

    @POST("api/v1/modifyPassword")
    Call<ApiResponse<Object>> modifyPassword(@Header("Token") String clientToken, @Body RequestBody body);

    /** params: userId, type ("1" system management, "3" app menus), optional componentId. */
    @GET("api/v1/menus")
    Call<ApiResponse<PlatformMenusList>> queryMenu(@Header("Token") String clientToken, @QueryMap Map<String, Object> params);
}
