/*
 * Uploads every file in a logs directory to the analytics endpoint, one multipart POST per file.
 * uploadZipFiles checks the directory and app id, then for each file computes its MD5 with
 * Md5Util, signs a token with JwtTokenUtils and calls uploadZipFile, which picks default or
 * certificate-specific TLS from the stored certificate path. Uploads run synchronously on the
 * calling thread.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import hik.common.gx.analytics.GAnalyticsSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadServer {
    public static boolean uploadZipFiles(String url, File logsDir) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL falls back to the fixed default endpoint.
            url = "https://analytics.example/api/1.0/analytics";
        }

        if (!FileUtils2.isNonEmptyDir(logsDir)) {
            Log.e("UploadServer", "no zip file");
            return false;
        }

        File[] zipFiles = logsDir.listFiles();
        if (zipFiles == null || zipFiles.length == 0) {
            return false;
        }

        // Device info and form fields are built once and reused for every file; only the MD5 and
        // token change per file.
        String deviceInfo = DeviceInfo2.create(GAnalyticsSDK.getInstance().getContext()).toString();
        Log.v("deviceInfo", deviceInfo);

        Map<String, String> formData = new HashMap<>();
        String appId = AppInfo.getAppId(GAnalyticsSDK.getInstance().getContext());
        if (StringUtils.isEmpty(appId)) {
            Log.e("UploadServer", "appId is empty");
            return false;
        }
        formData.put("appID", appId);
        formData.put("platform", "1");

        for (File zipFile : zipFiles) {
            String md5 = Md5Util.fileMd5(zipFile);
            String token = JwtTokenUtils.createToken(md5, deviceInfo);

            // Stops at the first failed upload and returns false; files before it were already
            // sent, and true means every file got a 200.
            if (!uploadZipFile(url, token, formData, zipFile)) {
                return false;
            }
        }
        return true;
    }

    private static boolean uploadZipFile(String fileUploadUrl, String token, Map<String, String> formParams, File zipFile) {
        OkHttpClient okHttpClient;
        String certificatePath = AnalyticsPrefs.getInstance().getString("sp_key_upload_certificate_path");
        // With no certificate path the client trusts the platform's default roots; otherwise trust
        // is limited to the asset certificate and the hostname must equal the upload URL's host.
        if (StringUtils.isEmpty(certificatePath)) {
            Log.v("upload", "build root cert okHttpClient");
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .build();
        } else {
            SSLSocketFactory sslSocketFactory = SslUtil.createSslSocketFactory();
            if (sslSocketFactory == null) {
                Log.e("uploadZipFileByOkHttp", "sslSocketFactory is null");
                return false;
            }
            Log.v("upload", "build self cert okHttpClient");
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new SslUtil.HostWhitelistVerifier(fileUploadUrl))
                    .build();
        }

        Log.v("upload", "build request");

        // 创建MultipartBody.Builder，设置MediaType为multipart/form-data格式
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // 添加文件表单字段
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/zip"), zipFile);
        // The zip is sent as the part named file with its own file name, followed by each form
        // field as a plain text part.
        multipartBuilder.addFormDataPart("file", zipFile.getName(), fileRequestBody);

        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        Request request;
        try {
            // An invalid URL makes the builder throw, which is reported as a failed upload.
            request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + token)
                    .url(fileUploadUrl)
                    .post(multipartBuilder.build())
                    .build();
        } catch (Exception e) {
            Log.e("uploadZipFileByOkHttp", "request build failed");
            e.printStackTrace();
            return false;
        }

        // 创建一个Call对象，参数即为请求构建的request
        Call call = okHttpClient.newCall(request);

        try {
            Log.v("upload", "start request");
            // execute blocks until the response arrives or a 20 second timeout fires; the response
            // is closed before checking the code so its connection is released.
            Response response = call.execute();
            int responseCode = response.code();
            response.close();
            // Only status 200 counts; any other code, including other 2xx, is a failure.
            if (responseCode == 200) {
                Log.v("upload", "success");
                return true;
            } else {
                Log.e("upload", "failed:" + responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("upload", "failed");
        return false;
    }
}
