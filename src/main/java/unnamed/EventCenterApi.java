/*
 * Shared entry point for event-center requests. The constructor builds a Retrofit from the shared
 * RetrofitManager with a loopback base URL and creates the ITlnphoneDataSource proxy; setBaseUrl
 * swaps both. Each request method forwards to that proxy and returns its Observable unsubscribed,
 * so nothing is sent until a caller subscribes.
 */
package unnamed;

import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.tlnphone.ITlnphoneDataSource;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class EventCenterApi {

    public volatile Retrofit retrofit;
    private ITlnphoneDataSource dataSource;

    public EventCenterApi() {
        // 获取RetrofitManager实例，并设置基础URL
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setBaseUrl("http://127.0.0.1/els/");
        retrofit = retrofitManager.build();

        dataSource = retrofit.create(ITlnphoneDataSource.class);
    }


    /**
     * Retrofit requires baseUrl to end with '/' and throws IllegalArgumentException otherwise.
     * dataSource is recreated afterwards because the old proxy stays bound to the previous
     * Retrofit.
     */
    public void setBaseUrl(String baseUrl) {
        // 修改Retrofit的baseUrl
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        dataSource = retrofit.create(ITlnphoneDataSource.class);
    }


    /**
     * 获取EventCenterApi实例
     *
     * @return EventCenterApi实例
     */
    public static EventCenterApi getInstance() {
        // 返回EventCenterApiHolder的实例对象
        return EventCenterApiHolder.instance;
    }

    public Observable<HiNewSystem<EventDetailResponse>> getEventList(String requestJsonStr, Map<String, String> map) {
        return dataSource.queryEventCenterList(requestJsonStr, map);
    }


    public Observable<HiNewSystem<EventLogDetailResponse>> getEventDetail(String requestJsonStr, Map<String, String> map) {
        return dataSource.queryEventCenterDetail(requestJsonStr, map);
    }


    public Observable<HiNewSystem<HandleRemarkResponse>> handleRemark(String requestJsonStr, Map<String, String> map) {

        // The map becomes the JSON request body, so {remark=done} gives {"remark":"done"}.
        // requestJsonStr is passed on as the first argument unchanged.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new JSONObject(map).toString());
        return dataSource.handleMessage(requestJsonStr, body);
    }


    public Observable<HiNewSystem<String>> getImageUrl(String requestJsonStr, Map<String, String> map) {
        return dataSource.getImageGlideUrl(requestJsonStr, map);
    }

    static class EventCenterApiHolder {
        /**
         * This is created on the first getInstance call through class initialization, which the
         * JVM runs once.
         */
        private static EventCenterApi instance = new EventCenterApi();
    }
}
