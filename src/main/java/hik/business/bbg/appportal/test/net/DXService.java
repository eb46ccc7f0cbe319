package hik.business.bbg.appportal.test.net;

import hik.business.bbg.appportal.login.sms.ResponseLogin;
import hik.business.bbg.appportal.test.bean.ResponseSMSCode;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * SMS login of the UPM service; paths are relative to {scheme}://addr:port/isupm/.
 */
public interface DXService {

    @GET("api/sms/v1/code")
    Observable<ResponseSMSCode> getSMSCode(@Query("phoneNo") String phone);

    /** Body: multiLanguage, serviceAddress, servicePort, clientIP, clientMAC, phoneNo, smsVerifyCode. */
    @POST("api/sms/v1/login")
    Observable<ResponseLogin> loginBySMS(@Body RequestBody body);
}
