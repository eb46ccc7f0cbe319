/*
 * Declares the Retrofit POST endpoints of the visitor service: negotiating a security session,
 * registering an appointment, reading paged appointment and visit records, and fetching record
 * pictures. Each method only builds a Retrofit Call, and no request is sent until the caller
 * executes or enqueues it. Most calls authenticate through a "Token" header, while registration
 * takes its headers from a caller-built map. The picture endpoint returns the raw ResponseBody, so
 * the caller reads the bytes and closes the body.
 */
package hik.business.bbg.vmphone.data.api;

import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;
import hik.business.bbg.vmphone.data.bean.RecordPictureRequest;
import hik.business.bbg.vmphone.data.bean.RecordRequest;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import unnamed.ApiResponse2;
import unnamed.NegotiateRequest;
import unnamed.PageResult;
import unnamed.SecuritySession;

/**
 * Retrofit builds the implementation of this interface at runtime, and the Gson-mapped beans
 * supply the request and response bodies.
 */
public interface VisitorApi {

    /**
     * Interface fields are implicitly public static final. Because this is a compile-time int
     * constant, its value is copied into the code that reads it.
     */
    public static final int CERTIFICATE_TYPE_IDENTITY = 111;

    /**
     * 查询会话密钥
     */
    @POST("/visitor/api/v1/security/negotiate")
    Call<ApiResponse2<SecuritySession>> negotiate(@Header("Token") String token, @Body NegotiateRequest body);

    /**
     * 预约，前置注册
     */
    @POST("/visitor/api/v1/appointment/free/registration")
    Call<ApiResponse2<AppointResponseV2>> registration(@HeaderMap Map<String, String> headers, @Body AppointRequestV2 body);

    /**
     * 获取预约记录
     */
    @POST("/visitor/api/v2/appointment/records")
    Call<ApiResponse2<PageResult<AppointItem>>> getAppointRecords(@Header("Token") String token, @Header("userId") String userId, @Body RecordRequest request);


    /**
     * 获取到访记录
     */
    @POST("/visitor/api/v2/visiting/records")
    Call<ApiResponse2<PageResult<AppointItem>>> getVisitRecords(@Header("Token") String token, @Header("userId") String userId, @Body RecordRequest request);


    /**
     * 获取到访记录图片
     */
    @POST("/visitor/api/v1/record/pictures")
    Call<ResponseBody> getRecordPicture(@Header("Token") String token, @Header("domainId") String domainId, @Body RecordPictureRequest request);
}
