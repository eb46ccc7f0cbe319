/*
 * Checks whether the device can reach an outside host and records the outcome as a status code for
 * waiting callers. start() logs the network type, sets result to 9999, then probes a host chosen
 * by PushManager.useChinaServers with 3-second timeouts. Success stores 10002 and failure stores
 * 10001, each through finishWith, which clears cancelled and releases the latch.
 */
package unnamed;

import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络判断任务
 */
public class NetworkTask extends LatchTask<String> {

    /**
     * The first build() yields a config whose build() produces this client, with 3-second connect,
     * read and write timeouts so the probe ends quickly.
     */
    private OkHttpClient httpClient;

    public NetworkTask() {
        this.httpClient = new HttpClientConfig.HttpClientConfigBuilder()
                .connectTimeout(3)
                .readTimeout(3)
                .writeTimeout(3)
                .build().build();
    }

    @Override
    protected void start() {
        // The network type only selects a log line; it does not change the probe.
        int statusType = NetworkUtils2.getNetworkType(HiFrameworkApplication.getInstance());
        if (statusType == 0) {
            TlnpushLogger.debug("NetWorkTask", "移动网络环境");
        } else if (statusType == 1) {
            TlnpushLogger.debug("NetWorkTask", "WIFI环境");
        } else {
            TlnpushLogger.debug("NetWorkTask", "没有网络环境");
        }
        // 9999 marks a probe in progress until finishWith overwrites it.
        result = "9999";
        //判断是否可以连接外网
        ObservableHelper.subscribe(new SingleResultObserver() {

            @Override
            protected void handleEmitter(ObservableEmitter emitter) {
                try {
                    Request request = new Request.Builder().url(PushManager.useChinaServers
                            ? "https://push.umeng.com" : "https://www.google.com").build();
                    // execute() is a blocking call, so this runs on the thread ObservableHelper
                    // uses for the emitter.
                    Response response = httpClient.newCall(request).execute();
                    boolean successful = response.isSuccessful();
                    // The response is closed before branching, so it is released whether or not
                    // the status was 2xx.
                    response.close();
                    if (successful) {
                        TlnpushLogger.debug("NetWorkTask", "OKHttp判断外网成功");
                        emitter.onNext("");
                    } else {
                        // Non-2xx replies and IOExceptions both end in onFailure, which records
                        // 10001.
                        onFailure("OKHttp判断外网失败");
                    }
                } catch (IOException e) {
                    onFailure(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object result) {
                finishWith("10002");
                TlnpushLogger.debug("NetWorkTask", "网络状态 : ---------外网");
            }

            @Override
            public void onFailure(String message) {
                finishWith("10001");
                TlnpushLogger.error("NetWorkTask", "网络状态 : ---------内网" + " , 获取网络状态失败原因 : " + message);
            }
        });
    }

    @Override
    public void checkReady() {
        if ("10000".equals(result)
                && "9999".equals(result)
                && latch != null) {
            latch.countDown();
        } else if ((result == null || "10000".equals(result))
                && !cancelled) {
            cancel();
        }
    }

    /**
     * Clearing cancelled lets a later check restart the task again; release() then wakes any
     * waiting caller.
     */
    private void finishWith(String status) {
        cancelled = false;
        result = status;
        release();
    }
}
