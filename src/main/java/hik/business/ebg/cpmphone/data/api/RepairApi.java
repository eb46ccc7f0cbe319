/*
 * Declares the first-version repair service endpoints as a Retrofit interface returning one-shot
 * Call objects around ApiResponse2. Repair types come as a paged list. A repair is submitted,
 * listed per person and looked up by repair code, then evaluated or reapplied. Images go up
 * separately as a single multipart part. Every method carries the same static userId header
 * declaration.
 */
package hik.business.ebg.cpmphone.data.api;

import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetail;
import hik.business.ebg.cpmphone.data.bean.RepairItem;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.bean.RepairType;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import unnamed.ApiResponse2;
import unnamed.PageResult;

/**
 * 报事报修API
 *
 */
public interface RepairApi {

    /**
     * 获取维修类型列表
     *
     * @return 维修类型列表
     */
    @GET("/cpms/api/repairService/v1/repairTypes")
    @Headers("userId: ")
    Call<ApiResponse2<PageResult<RepairType>>> getRepairTypes();

    /**
     * 提交报修
     *
     * @return 报修信息
     */
    @POST("/cpms/api/repairService/v1/repair")
    @Headers("userId: ")
    Call<ApiResponse2<Object>> submitRepair(@Body RepairReq req);

    /**
     * Retrofit percent-encodes personId and places it as a path segment; a null value makes
     * Retrofit throw while building the request.
     */
    @GET("/cpms/api/repairService/v1/{personId}/repairs")
    @Headers("userId: ")
    Call<ApiResponse2<PageResult<RepairItem>>> getRepairs(@Path("personId") String personId);

    /**
     * The same path rule applies: repairCode becomes one encoded path segment, as it does for
     * reapply.
     */
    @GET("/cpms/api/repairService/v1/repair/{repairCode}")
    @Headers("userId: ")
    Call<ApiResponse2<RepairDetail>> getRepairDetail(@Path("repairCode") String repairCode);

    /**
     * 订单评价
     *
     * @param req 评价信息
     * @return 订单评价
     */
    @POST("/cpms/api/repairService/v1/repair/evaluation")
    @Headers("userId: ")
    Call<ApiResponse2<Object>> evaluate(@Body EvaluateReq req);

    /**
     * 重新申请报修
     *
     * @param repairCode 报修单id
     * @return 报修结果
     */
    @POST("/cpms/api/repairService/v1/repair/{repairCode}/reapply")
    @Headers("userId: ")
    Call<ApiResponse2<Object>> reapply(@Path("repairCode") String repairCode);

    /**
     * 上传图片
     *
     * @param req 上传图片参数
     * @return 上传结果
     */
    @Headers("userId: ")
    @Multipart
    @POST("/cpms/api/aswService/v1/pic/upload")
    Call<ApiResponse2<String>> uploadImg(@Part MultipartBody.Part req);
}
