// Stand-in for the face detector SDK's data source factory (not available); written from its callers: the upload
// goes to the platform's isfd service as JSON, POST /isfd/api/personService/v1/facePicture/upload
// {"personId","phone","facePicture": base64 JPEG} with the "Token" header, answering {"pictureUrl": ...};
// the callback runs on the main thread.
package hik.common.isms.facedetect.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.isms.corewrapper.HikApiException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class FaceDataInject {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private FaceDataInject() {
    }

    public static FaceDetectDataSource provideRemoteFaceDetectDataSource() {
        return (personId, phone, ticket, picture, callback) -> new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                HttpUrl url = HiCoreServerClient.getInstance().platformUrl("/isfd/api/personService/v1/facePicture/upload");
                if (url == null) throw new HikApiException("no platform address");
                JsonObject body = new JsonObject();
                body.addProperty("personId", personId);
                body.addProperty("phone", phone);
                body.addProperty("facePicture", picture == null ? null : Base64.encodeToString(picture, Base64.NO_WRAP));
                Request.Builder request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
                if (ticket != null) request.header("Token", ticket);
                try (Response response = HTTP.newCall(request.build()).execute()) {
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    String code = answer.get("code").getAsString();
                    if (!"0".equals(code)) throw new HikApiException(code, answer.get("msg").getAsString());
                    String pictureUrl = answer.getAsJsonObject("data").get("pictureUrl").getAsString();
                    main.post(() -> callback.onSuccess(pictureUrl));
                }
            } catch (Exception e) {
                HikApiException error = e instanceof HikApiException ? (HikApiException) e : new HikApiException(e.toString());
                main.post(() -> callback.onError(error));
            }
        }).start();
    }
}
