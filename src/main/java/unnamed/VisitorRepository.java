package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import hik.business.bbg.publicbiz.model.BBGSource;
import hik.business.bbg.vmphone.data.api.VisitorApi;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;
import hik.business.bbg.vmphone.data.bean.RecordPictureRequest;
import hik.business.bbg.vmphone.data.bean.RecordRequest;

import io.reactivex.Single;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The visitor service (VisitorApi): registration, appointment and visit records, record pictures.
 */
@BBGSource.Config(componentId = VisitorRepository.COMPONENT_ID, serverType = VisitorRepository.SERVER_TYPE)
public class VisitorRepository extends BBGSource<VisitorApi> {
    static final String COMPONENT_ID = "visitor";
    static final String SERVER_TYPE = "visitor";

    /**
     * Registers (pre-books) a visitor. The face image file, when given, goes as the visitor photo
     * (Base64); userId, when given, is the account that registers for the owner.
     */
    public Single<ApiResponse2<AppointResponseV2>> registerVisitor(AppointRequestV2 request,
                                                                   @Nullable String imagePath,
                                                                   @Nullable String userId) {
        return lookupApi().map(api -> {
            if (!TextUtils.isEmpty(imagePath) && request.getVisitorInfo() != null) {
                byte[] image = Files.readAllBytes(new File(imagePath).toPath());
                request.getVisitorInfo().setVisitorPhoto(Base64.encodeToString(image, Base64.NO_WRAP));
            }
            Map<String, String> headers = new HashMap<>();
            String token = getToken();
            if (token != null) {
                headers.put("Token", token);
            }
            if (!TextUtils.isEmpty(userId)) {
                headers.put("userId", userId);
            }
            return ApiResponse2.fromResponse(api.registration(headers, request).execute());
        });
    }

    public Single<ApiResponse2<PageResult<AppointItem>>> queryAppointRecords(@Nullable String userId, RecordRequest request) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getAppointRecords(getToken(), userId, request).execute()));
    }

    public Single<ApiResponse2<PageResult<AppointItem>>> queryVisitRecords(@Nullable String userId, RecordRequest request) {
        return lookupApi().map(api -> ApiResponse2.fromResponse(api.getVisitRecords(getToken(), userId, request).execute()));
    }

    /** The address of a record's picture; the service answers it in the usual envelope. */
    public Single<String> queryRecordPictureUrl(RecordPictureRequest request) {
        return lookupApi().map(api -> {
            try (ResponseBody body = api.getRecordPicture(getToken(), null, request).execute().body()) {
                if (body == null) {
                    return "";
                }
                ApiResponse2<String> response = RetrofitManager2.getInstance().getGson()
                        .fromJson(body.string(), new TypeToken<ApiResponse2<String>>() {
                        }.getType());
                String url = ApiResults.unwrapData(response);
                return url == null ? "" : url;
            }
        });
    }
}
