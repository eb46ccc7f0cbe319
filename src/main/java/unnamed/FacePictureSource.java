/*
 * Turns a face picture reference into a Glide URL. A value starting with "http" is used as it is,
 * with no headers. Any other value is treated as a picture name: the "isfd" service address is
 * requested, the name is placed in the showPersonFacePicture query, and the resulting URL gets a
 * Token header. The token is read only after the API instance has been obtained.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import hik.business.bbg.pcphone.data.api.CommonApi;
import hik.business.bbg.publicbiz.model.BBGSource;

import io.reactivex.Single;
import io.reactivex.SingleSource;

@BBGSource.Config(componentId = "cpcs", serverType = "cpcsweb")
public class FacePictureSource extends BBGSource<CommonApi> {

    public Single<GlideUrl> getFaceGlideUrl(@NonNull String picUrl) {
        // Deferred so the service lookup and token read happen on each subscription, not when
        // getFaceGlideUrl is called.
        return Single.defer(() -> resolveFaceGlideUrl(picUrl));
    }

    /**
     * 获取人脸图片
     */
    private SingleSource resolveFaceGlideUrl(String picUrl) throws Exception {
        // The prefix test also matches "https" values, which go to Glide without the Token header.
        if (picUrl.startsWith("http")) {
            return Single.just(new GlideUrl(picUrl));
        } else {
            return ServiceManager.getInstance().requestServiceUrl("isfd", "isfd")
                    .map(serviceAddress -> buildFaceUrl(picUrl, serviceAddress))
                    .flatMap(this::buildTokenGlideUrl);
        }
    }

    @NonNull
    private static String buildFaceUrl(String pictureName, @NonNull String server) throws Exception {
        // Adds a trailing slash when it is missing, so "api/personService/..." is always joined
        // after a separator and never runs into the server's last path segment.
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        return String.format("%sapi/personService/v1/showPersonFacePicture?picUrl=%s", server, pictureName);
    }

    private SingleSource buildTokenGlideUrl(final String url) throws Exception {
        return instantiateApi().map(commonApi -> buildGlideUrl(url, commonApi));
    }

    private GlideUrl buildGlideUrl(String url, CommonApi api) throws Exception {
        // The token is read each time a URL is built, so every subscription carries the token that
        // is current at that moment.
        String token = getToken();
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Token", token)
                .build());
    }
}
