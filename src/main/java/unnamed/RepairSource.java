/*
 * Wraps RepairApi calls as RxJava Singles. Each method gets the API through lookupApi(), then runs
 * a blocking Retrofit call with execute() inside map and converts the response with
 * ApiResponse2.fromResponse. Input problems become errors on the Single. getRepairDetail returns
 * an error Single at once, while getRepairs throws inside map. Image upload first loads the image
 * through Glide, limits its pixel count, compresses it and sends it as multipart form data.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.model.BBGSource;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.api.RepairApi;
import hik.business.ebg.cpmphone.data.bean.EvaluateReq;
import hik.business.ebg.cpmphone.data.bean.RepairDetail;
import hik.business.ebg.cpmphone.data.bean.RepairItem;
import hik.business.ebg.cpmphone.data.bean.RepairReq;
import hik.business.ebg.cpmphone.data.bean.RepairType;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.Single;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * <p><b>Description:</b> 报修数据</p>
 */
@BBGSource.Config(componentId = "cpms", serverType = "cpmsweb")
public class RepairSource extends BBGSource<RepairApi> {

    /**
     * 获取报修列表
     */
    public Single<ApiResponse2<PageResult<RepairItem>>> getRepairs() {
        // The person id check runs inside map, on each subscription, so a missing person id becomes
        // an error on the Single. execute() blocks on whichever scheduler subscribes.
        return lookupApi().map(apiSync -> {
                    // With no person id the call fails with code -1 and the server is never
                    // contacted.
                    if ((null == getPersonId()))
                        throw new BBGException(-1,
                                getAppContext().getString(R.string.cpmphone_owner_null));
                    return (ApiResponse2<PageResult<RepairItem>>) ApiResponse2.fromResponse(apiSync.getRepairs(getPersonId()).execute());
                }
        );

    }


    /**
     * 发起报修
     */
    public Single<ApiResponse2<Object>> submitRepair(@NonNull RepairReq req) {
        // Any exception thrown by execute() inside map, such as a network I/O failure, reaches the
        // subscriber as onError.
        return lookupApi().map(apiSync -> ApiResponse2.fromResponse(apiSync.submitRepair(req).execute()));
    }

    /**
     * 报修详情
     */
    public Single<ApiResponse2<RepairDetail>> getRepairDetail(@Nullable String repairCode) {

        // A null or empty code fails before lookupApi() is called, so no API is looked up and no
        // request is sent.
        if (TextUtils.isEmpty(repairCode))
            return Single.error(new BBGException(-1, com.blankj.utilcode.util.StringUtils.getString(R.string.cpmphone_repair_code_null)));
        return lookupApi()
                .map(apiSync -> ApiResponse2.fromResponse(apiSync.getRepairDetail(repairCode).execute()));
    }

    /**
     * 评价报修
     */
    public Single<ApiResponse2<Object>> evaluateRepair(@NonNull EvaluateReq req) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.evaluate(req).execute()));
    }

    /**
     * 报修类型列表
     */
    public Single<ApiResponse2<PageResult<RepairType>>> getRepairTypes() {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getRepairTypes().execute()));
    }

    /**
     * 上传图片
     */
    public Single<ApiResponse2<String>> uploadImageFile(@NonNull String filePath) {
        return lookupApi().map(api->{
            String name;
            // A remote URL has no local file name, so the name is built from the thread's time in
            // milliseconds, e.g. "5231.jpg".
            if (CpmUtil.isHttpUrl(filePath)) {
                name = SystemClock.currentThreadTimeMillis() + ".jpg";
            } else {
                name = new File(filePath).getName();
            }
            //图片压缩 获取Bitmap
            FutureTarget<Bitmap> target = Glide.with(HiFrameworkApplication.getInstance()).asBitmap().load(filePath).submit();
            MultipartBody.Part part;
            try {
                Bitmap bitmap = target.get();
                // Caps the image at 1024 × 480 = 491,520 pixels before encoding.
                bitmap = BitmapFileUtil.limitPixels(bitmap, 1024 * 480);
                // If limitPixels returns no bitmap, the Single fails with code -1 and the
                // image-not-exist message.
                if (bitmap == null) {
                    throw new BBGException(-1, com.blankj.utilcode.util.StringUtils.getString(R.string.cpmphone_image_not_exist));
                }
                part = MultipartBody.Part.createFormData("picture", name,
                        RequestBody.create(MediaType.parse("image/jpg"), BitmapCodec.compressToBytes(bitmap)));
            } finally {
                // Runs whether or not decoding or encoding threw, so Glide's request is released
                // on every path. The bytes have already been copied into the request body by this
                // point.
                Glide.with(HiFrameworkApplication.getInstance()).clear(target);
            }
            // The upload starts only after the Glide target has been cleared, using the part built
            // in the try block.
            return ApiResponse2.fromResponse(api.uploadImg(part).execute());
        });
    }
}
