package hik.business.ebg.cpmphone.data.api;

import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.FinishReq;
import hik.business.ebg.cpmphone.data.bean.FlowsData;
import hik.business.ebg.cpmphone.data.bean.HandleReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetailV2;
import hik.business.ebg.cpmphone.data.bean.RepairItemV2;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.bean.RepairType;
import hik.business.ebg.cpmphone.data.bean.RepairTypeList;
import hik.business.ebg.cpmphone.data.bean.User;

import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import unnamed.ApiResponse2;
import unnamed.AssignReq;
import unnamed.PageResult;

/**
 * 报事报修API V2
 *
 */
public interface RepairApiV2 {

    /**
     * 获取维修类型列表
     *
     * @return 维修类型列表
     */
    @GET("/cpms/api/repairService/v1/repairTypes")
    Single<ApiResponse2<PageResult<RepairType>>> getRepairTypes();

    /**
     * 提交报修
     *
     * @return 报修信息
     */
    @POST("/cpms/api/repairService/v1/repair")
    Single<ApiResponse2<RepairDetailV2>> submitRepair(@Body RepairReq req);

    /**
     * 报修列表，业务区分通过ruleType
     *
     * @param pageNo:     int    当前页码
     * @param pageSize:   int    每页大小
     * @param repairStatus: string 报修状态，可不传
     * @param ruleType: int    规则类型：0员工规则，1普通用户规则，2物业安保规则
     * @param personId:      string 身份id，可不传（注：currentPersonId优先级：传递>token里有>为空
     * @return 报修列表
     */
    @GET("/cpms/api/repairService/v1/repair/repairList")
    Single<ApiResponse2<PageResult<RepairItemV2>>> getRepairList(@Query("pageNo") int pageNo,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("repairStatus") String repairStatus,
                                                                 @Query("ruleType") int ruleType,
                                                                 @Header("personId") String personId);

    /**
     * 获取报修详情
     *
     * @param repairCode 报事报修id
     * @param ruleType:       int    规则类型：0员工规则，1普通用户规则，2物业安保规则
     * @return 报修详情
     */
    @GET("/cpms/api/repairService/v1/repair/repairInfo")
    Single<ApiResponse2<RepairDetailV2>> getRepairInfo(@Query("repairCode") String repairCode,
                                                       @Query("ruleType") int ruleType);

    /**
     * 订单评价
     *
     * @param req 评价信息
     * @return 订单评价
     */
    @POST("/cpms/api/repairService/v1/repair/evaluation")
    Single<ApiResponse2<Object>> evaluate(@Body EvaluateReq req);

    /**
     * 报事类型
     *
     * @param repairCode 报修code
     * @return 报事类型
     */
    @GET("/cpms/api/repairService/v1/repair/manager/repairSignTypes")
    Single<ApiResponse2<RepairTypeList>> getRepairTypeList(@Query("repairCode") String repairCode);

    /**
     * 报事处理人员列表
     *
     * @param repairCode     报修id
     * @param name           参数，姓名
     * @param repairTypeCode 报事类型
     * @param pageNo         页码
     * @param pageSize       每页大小
     * @return 用户列表
     */
    @GET("/cpms/api/repairService/v1/repair/manager/repairSignUsers")
    Single<ApiResponse2<PageResult<User>>> getRepairTypeUsers(@Query("repairCode") String repairCode,
                                                              @Query("name") String name,
                                                              @Query("pageNo") int pageNo,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("repairTypeCode") String repairTypeCode);

    /**
     * 订单接收或者中止
     *
     * @param req 参数
     * @return 是否成功
     */
    @Headers("userId: ")
    @POST("/cpms/api/repairService/v1/repair/manager/handle")
    Single<ApiResponse2<Object>> managerHandle(@Body HandleReq req);

    /**
     * 配置人员
     *
     * @param req 分配实体
     * @return 结果
     */
    @POST("/cpms/api/repairService/v1/repair/manager/assign")
    Single<ApiResponse2<Object>> assign(@Body AssignReq req);

    /**
     * 重新配置人员
     *
     * @param req 分配实体
     * @return 结果
     */
    @POST("/cpms/api/repairService/v1/repair/manager/assignAgain")
    Single<ApiResponse2<Object>> assignAgain(@Body AssignReq req);

    /**
     * 执行人接收结束标识
     *
     * @param req 结束报障实体
     * @return 结果
     */
    @POST("/cpms/api/repairService/v1/repair/repairUser/finish")
    Single<ApiResponse2<Object>> finish(@Body FinishReq req);

    /**
     * 获取报事报修流程
     *
     * @param repairCode 报事报修id repairCode
     * @param ruleType 规则类型0-员工规则,1-普通用户规则:2-物业安保规则
     * @return bean
     */
    @GET("/cpms/api/repairService/v1/repair/flows")
    Single<ApiResponse2<FlowsData>> getFlows(@Query("repairCode") String repairCode,
                                             @Query("ruleType") int ruleType);

    /**
     * 报修处理
     * 指人员执行的接受和中止操作
     *
     * @param req 处理参数
     * @return 处理结果
     */
    @POST("/cpms/api/repairService/v1/repair/repairUser/handle")
    Single<ApiResponse2<Object>> userHandle(@Body HandleReq req);

    /**
     * 上传图片
     *
     * @param req 上传图片参数
     * @return 上传结果
     */
    @Multipart
    @POST("/cpms/api/aswService/v1/pic/upload")
    Single<ApiResponse2<String>> uploadImg(@Part MultipartBody.Part req);

}
