package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.publicbiz.model.BBGSource;
import hik.business.ebg.cpmphone.data.api.RepairApiV2;
import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.FinishReq;
import hik.business.ebg.cpmphone.data.bean.FlowsData;
import hik.business.ebg.cpmphone.data.bean.HandleReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetailV2;
import hik.business.ebg.cpmphone.data.bean.RepairItemV2;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.bean.RepairTypeList;
import hik.business.ebg.cpmphone.data.bean.User;

import io.reactivex.Single;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @Description: V2报修source
 */
@BBGSource.Config(componentId = "cpms", serverType = "cpmsweb")
public class RepairSourceV2 extends BBGSource<RepairApiV2> {

    /**
     * 发起报修
     * @param repairReq req
     * @return repairDetail
     */
    public Single<ApiResponse2<RepairDetailV2>> submitRepair(RepairReq repairReq){
        // The API returns a Single itself, so it is flattened rather than mapped, and no blocking
        // execute() call is needed.
        return lookupApi().flatMap(api-> api.submitRepair(repairReq));
    }

    /**
     * 评价报修
     * @param evaluateReq req
     * @return msg
     */
    public Single<ApiResponse2<Object>> evaluateRepair(EvaluateReq evaluateReq){
        return lookupApi().flatMap(api ->
                api.evaluate(evaluateReq));
    }

    /**
     * 上传图片
     * @param filePath 图片路径
     * @return code
     */
    public Single<ApiResponse2<String>> uploadImageFile(@NonNull String filePath) {
        // Order matters. The rotation is read from the file first, because a decoded Bitmap
        // carries no orientation. The image is then decoded within 1080 x 1080, capped at 480 *
        // 1024 = 491,520 pixels, and rotated last so the rotation works on the smaller bitmap.
        return lookupApi().flatMap(api -> {
            File file = new File(filePath);
            int rotation = BitmapFileUtil.readRotationDegree(filePath);
            Bitmap bitmap = BitmapFileUtil.loadScaledBitmap(filePath, 1080, 1080);
            bitmap = BitmapFileUtil.limitPixels(bitmap,  480 * 1024,true);
            // Only positive angles rotate. 0 keeps the bitmap as decoded. The pivot is the
            // bitmap's centre.
            if (rotation > 0) {
                bitmap = BitmapFileUtil.rotateBitmap(bitmap, rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), BitmapCodec.compressToBytes(bitmap));
            // The form field is "picture" and the file name is the last path segment. The bytes
            // are the re-encoded bitmap, not the original file.
            MultipartBody.Part part = MultipartBody.Part.createFormData("picture", file.getName(), requestBody);
            return api.uploadImg(part);
        });
    }

    /**
     * 维修派单
     *
     * @param assignReq assignReq
     * @return msg
     */
    public Single<ApiResponse2<Object>> assignRepair(AssignReq assignReq) {
        return lookupApi().flatMap(api -> api.assign(assignReq));
    }

    /**
     * 维修改派
     *
     * @param assignReq assignReq
     * @return msg
     */
    public Single<ApiResponse2<Object>> assignAgainRepair(AssignReq assignReq) {
        return lookupApi().flatMap(api -> api.assignAgain(assignReq));
    }

    /**
     * 历史列表
     *
     * @param repairCode repairCode
     * @param logNum     logNum
     * @return FlowsData
     */
    public Single<ApiResponse2<FlowsData>> getFlows(@NonNull String repairCode, int logNum) {
        // repairCode and logNum are passed to the API unchanged.
        return lookupApi().flatMap(api -> api.getFlows(repairCode, logNum));
    }

    /**
     * 管理端维修全流程处理
     * @param handleReq 参数
     */
    public Single<ApiResponse2<Object>> managerHandle(HandleReq handleReq){
        return lookupApi().flatMap(api -> api.managerHandle(handleReq));
    }

    /**
     * 获取报修详情
     * @param repairCode 报修code
     * @param type 类型
     * @return RepairDetail
     */
    public Single<ApiResponse2<RepairDetailV2>> getRepairInfo(String repairCode, int type){
        return lookupApi().flatMap(api -> api.getRepairInfo(repairCode, type));
    }

    /**
     * 获取所有报修列表
     * @param page 页数
     * @param pageSize 每页条目数
     * @param keywords 查询关键字
     * @param repairStatus 报修状态
     * @return PageResult<RepairItem>
     */
    public Single<ApiResponse2<PageResult<RepairItemV2>>> getRepairList(int page, int pageSize, int repairStatus, @Nullable String keywords) {
        // A null keywords value is sent as "". The API takes keywords before repairStatus, which
        // is the reverse of this method's parameter order. The person id is always added.
        return lookupApi().flatMap(api -> api.getRepairList(page, pageSize, keywords==null?"":keywords, repairStatus, getPersonId()));
    }

    /**
     * 获取报修类型列表
     *
     * @param typeCode 类型code
     * @return 列表
     */
    public Single<ApiResponse2<RepairTypeList>> loadRepairTypeList(String typeCode) {
        return lookupApi().flatMap(api -> api.getRepairTypeList(typeCode));
    }

    /**
     * 获取报修类型下的人员列表
     *
     * @param type      报修类型
     * @param branchId  机构id
     * @param page      页
     * @param pageSize  页码大小
     * @param searchKey 姓名
     * @return 人员列表
     */
    public Single<ApiResponse2<PageResult<User>>> getRepairTypeUsers(String type, String branchId, int page, int pageSize, String searchKey) {
        // searchKey is passed as given, including null.
        return lookupApi().flatMap(api -> api.getRepairTypeUsers(type, branchId, page, pageSize, searchKey));
    }

    /**
     * 报修完成
     *
     * @return msg
     */
    public Single<ApiResponse2<Object>> finishRepair(FinishReq req) {
        return lookupApi().flatMap(api -> api.finish(req));
    }

    /**
     * 用户报修单接口
     *
     * @param handleReq 参数
     */
    public Single<ApiResponse2<Object>> userHandle(HandleReq handleReq) {
        return lookupApi().flatMap(api -> api.userHandle(handleReq));
    }
}
