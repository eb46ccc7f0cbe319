/*
 * Builds operation-log records from the current account and device and posts them as JSON to the
 * platform's log service. recordLog fills an OperationLog. report resolves the log service URL
 * through ServiceManager and runs sendLog on an RxJava io thread. sendLog makes one blocking HTTPS
 * POST with the current ticket in a Token header. Every failure, from URL lookup to the HTTP call,
 * ends as a discarded false, so callers never see a result or an error.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.gxlog.util.DeviceUtils;

import hik.business.bbg.publicbiz.model.LogParameter;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 操作日志上报器
 */
public class OperationLogReporter {

    private Gson gson;

    private OkHttpClient httpClient;
    private static volatile OperationLogReporter instance;

    /**
     * This client belongs to the reporter alone. It has 15-second connect, read and write
     * timeouts, uses the SSL setup from HttpClientManager, and checks host names with the platform
     * default verifier.
     */
    private OperationLogReporter() {
        gson = new Gson();
        HttpClientManager.SslConfig sslConfig = HttpClientManager.createSslConfig();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = builder
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .hostnameVerifier((hostname, session) -> OperationLogReporter.verifyHostname(hostname, session))
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
    }


    /**
     * Double-checked locking on the volatile field builds one reporter per process, on first use.
     */
    public static OperationLogReporter getInstance() {
        if (instance == null) {
            synchronized (OperationLogReporter.class) {
                if (instance == null) {
                    instance = new OperationLogReporter();
                }
            }
        }
        return instance;
    }

    public void report(OperationLog operationLog) {
        if (operationLog == null) return;

        ServiceManager sm = ServiceManager.getInstance();
        // With no server address, nothing is sent and no service lookup is attempted.
        if (TextUtils.isEmpty(sm.getServerAddress())) return;
        // The first onErrorReturnItem turns a failed lookup into "", which sendLog answers with
        // false. The second catches anything sendLog throws, such as an IOException from the
        // request. The Boolean is never read.
        sm.requestLogServiceUrl()
                .onErrorReturnItem("")
                .map(logUrl -> sendLog(operationLog, sm, logUrl))
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private Boolean sendLog(OperationLog operationLog, ServiceManager sm, String logUrl) throws Exception {
        if (TextUtils.isEmpty(logUrl)) {
            return false;
        }
        // Guarantees one slash before the path: bases ending in "/logservice/" and in
        // "/logservice" both lead to "/logservice/log/v1/addOperationLogs".
        if (!logUrl.endsWith("/")) {
            logUrl += "/";
        }
        String url = logUrl + "log/v1/addOperationLogs";

        LogParameter logParameter = new LogParameter();
        logParameter.setData(Collections.singletonList(operationLog));
        String json = gson.toJson(logParameter);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);

        // getTicket is marked WorkerThread, which holds here because this runs on the io
        // scheduler. A null ticket is sent as an empty header.
        String token = sm.getTicket();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .addHeader("Token", token != null ? token : "")
                .build();

        // try-with-resources closes the response so its connection is released. Any 2xx status
        // counts as success, and the body is not read.
        try (Response response = httpClient.newCall(request).execute()) {
            return response.isSuccessful();
        }
    }


    /**
     * 向服务器上传操作记录
     *
     * @param componentId 组件 id
     * @param serviceId   服务 id
     * @param moduleId    模块 id
     * @param action      操作
     * @param actionDetail     操作详细信息
     * @param result      操作结果
     */
    @Deprecated
    public void recordLog( String componentId,
                           String serviceId,
                           String moduleId,
                           String action,
                           String actionDetail,
                           String result) {
        // Form without an object: objectType and objectName are sent as empty strings.
        recordLog(componentId, serviceId, moduleId, "", "", action, actionDetail, result);
    }

    /**
     * 向服务器上传操作记录
     *
     * @param componentId 组件 id
     * @param serviceId   服务 id
     * @param moduleId    模块 id
     * @param objectType  对象类型
     * @param objectName  对象名称
     * @param action      操作
     * @param actionDetail     操作详细信息
     * @param result      操作结果
     */
    public void recordLog( String componentId,
                           String serviceId,
                           String moduleId,
                           String objectType,
                           String objectName,
                           String action,
                           String actionDetail,
                           String result) {

        HiFrameworkApplication application = HiFrameworkApplication.getInstance();

        OperationLog operationLog = new OperationLog();
        operationLog.setComponentId(componentId);
        operationLog.setServiceId(serviceId);
        operationLog.setModuleId(moduleId);
        operationLog.setOperationTime(now());
        operationLog.setResult(result);
        operationLog.setTerminalType(String.valueOf(2));
        operationLog.setUserId(HiAccountUtils.getUserIndexCode());
        operationLog.setPersonId(HiAccountUtils.getPersonId());

        operationLog.setAction(action);
        operationLog.setActionDetail(actionDetail);
        operationLog.setActionMultiLang("0");
        operationLog.setActionMessageId("");

        operationLog.setObjectType(objectType);
        operationLog.setObjectName(objectName);

        operationLog.setIp(
                NetworkUtils.getIPAddress(true));
        operationLog.setMac(
                DeviceUtils.getUUID(application));

        OperationLogReporter.this.report(operationLog);
    }

    private static String now() {
        Date date = new Date();
        return formatTimestamp(date);
    }

    private static String formatTimestamp(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                Locale.getDefault()
        );

        // 将时区偏移 +0800 转为 +08:00
        StringBuilder timestamp = new StringBuilder(formatter.format(date));
        // The pattern yields 23 characters before the zone, followed by an offset such as +0800.
        // Inserting at index 26, after the sign and hour digits, gives +08:00.
        timestamp.insert(26, ":");
        return timestamp.toString();
    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
