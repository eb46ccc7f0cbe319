/*
 * Builds a displayable face picture URL for a person from the isfd service. requestFacePicInfo
 * sends the person id, an optional phone and the token, and unwrapResponse turns a failed response
 * into a HikApiException. buildFacePictureUrl then combines the returned picture path with the
 * cached service address and version. Exceptions from either step reach subscribers as onError of
 * getFacePictureUrl.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.data.api.ISFDApi;
import hik.business.bbg.publicbiz.model.BBGSource;
import hik.common.hi.core.server.client.main.utils.VersionCompareUtils;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.facedetect.data.bean.FaceDetectInfo;

import io.reactivex.Single;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

@BBGSource.Config(componentId = "isfd", serverType = "isfd")
public class IsfdSource extends BBGSource<ISFDApi> {

    public Single<String> getFacePictureUrl(@NonNull String personId, @Nullable String phone) {
        // The picture info request and the URL building both run inside map, so they happen in
        // order on the thread this Single is subscribed on.
        return instantiateApi().map(api -> buildFacePictureUrl(personId, requestFacePicInfo(personId, phone, api)));
    }

    private FaceDetectInfo requestFacePicInfo(String personId, String phone, ISFDApi isfdApi) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("personId", personId);
        // A null phone is left out of the request map entirely rather than sent as a null value.
        if (phone != null) {
            map.put("phone", phone);
        }
        ApiResponse<FaceDetectInfo> response = ApiResponse.parse(isfdApi.getPersonFacePicInfoById(getToken(), map).execute());
        return unwrapResponse(response);
    }

    private String buildFacePictureUrl(String personId, FaceDetectInfo faceDetectInfo) throws Exception {
        ServiceManager serviceManager = ServiceManager.getInstance();
        String baseUrl = serviceManager.getCachedUrl(config.componentId(), config.serverType());
        String picUrl;
        // Returns an empty string, not an error, when the info or its picture path is missing or
        // no base URL is cached. Callers must therefore treat an empty string as no picture.
        if (faceDetectInfo == null || TextUtils.isEmpty(faceDetectInfo.getPictureUrl()) || TextUtils.isEmpty(baseUrl)) {
            picUrl = "";
        } else {
            String serviceVersion = serviceManager.getCachedVersion(config.componentId());
            // Version 1.4.100 and later take the picture URL as URL-safe Base64 without line
            // breaks. Older versions take it percent-encoded. personId is never encoded.
            if (VersionCompareUtils.compareVersion(serviceVersion, "1.4.100") >= 0) {
                String pictureUrl = Base64.encodeToString(faceDetectInfo.getPictureUrl().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                // The pattern puts "api/" directly after the base URL, so the cached URL must end
                // with a slash to form a valid path. MessageFormat inserts the string arguments as
                // they are.
                picUrl = MessageFormat.format("{0}api/personService/v2/showPersonFacePicture?picUrl={1}&personId={2}", baseUrl, pictureUrl, personId);
            } else {
                picUrl = MessageFormat.format("{0}api/personService/v1/showPersonFacePicture?picUrl={1}&personId={2}", baseUrl, Uri.encode(faceDetectInfo.getPictureUrl()), personId);
            }
        }
        return picUrl;
    }

    /**
     * On failure, throws with the server's code and message. On success, the data may still be
     * null, which buildFacePictureUrl turns into an empty URL.
     */
    private static <T> T unwrapResponse(ApiResponse<T> response) {
        if (!response.isSuccess()) {
            throw new HikApiException(response.getCode(), response.getMessage());
        } else {
            return response.getData();
        }
    }

}
