/*
 * Shared client for to-do and message requests, built like EventCenterApi. The constructor sets a
 * loopback base URL on the shared RetrofitManager builder, builds Retrofit and creates the
 * ITlnphoneDataSource proxy; setBaseUrl replaces both. Query methods forward their arguments to
 * the proxy, while the delete and clear methods first assemble a small JSON body with Gson. Every
 * method returns the proxy's Observable without subscribing, so no request is made until a caller
 * subscribes.
 */
package unnamed;

import com.google.gson.JsonObject;

import hik.common.bbg.tlnphone_net.domain.ConfigResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;
import hik.common.bbg.tlnphone_net.tlnphone.ITlnphoneDataSource;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class TodoMessageApi {

    /**
     * 使用 volatile 关键字保证 retrofit 的可见性
     */
    private volatile Retrofit retrofit;

    /**
     * This is recreated whenever retrofit changes. All request methods call through it, so it must
     * stay bound to the current Retrofit.
     */
    private ITlnphoneDataSource dataSource;

    public TodoMessageApi() {
        // 设置默认的基础 URL
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        // The base URL is stored in the builder shared with EventCenterApi, and build() fixes it
        // into this Retrofit at once. Whichever singleton is constructed last leaves its URL in
        // the shared builder.
        retrofitManager.setBaseUrl("http://127.0.0.1/tlnc/");
        retrofit = retrofitManager.build();

        dataSource = retrofit.create(ITlnphoneDataSource.class);
    }

    /**
     * newBuilder keeps the OkHttpClient and the converter and call adapter factories, so only the
     * base URL changes. The URL must end with '/' or Retrofit throws IllegalArgumentException.
     */
    public void setBaseUrl(String baseUrl) {
        // 修改 Retrofit 的 baseUrl
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        dataSource = retrofit.create(ITlnphoneDataSource.class);
    }


    /**
     * 使用静态内部类定义一个保存TodoMessageApi实例的类
     */
    static class TodoMessageApiHolder {
        /**
         * Built on the first getInstance call through class initialization, which runs once.
         */
        private static TodoMessageApi instance = new TodoMessageApi();
    }

    /**
     * 获取TodoMessageApi实例
     *
     * @return TodoMessageApi实例
     */
    public static TodoMessageApi getInstance() {
        // 返回TodoMessageApiHolder的instance
        return TodoMessageApiHolder.instance;
    }

    public Observable<HiNewSystem<TodoListResponse>> getTodoList(String requestJsonStr, Map<String, String> map) {
        return dataSource.queryTodoList(requestJsonStr, map);
    }

    /**
     * Unlike the other queries, this result is not wrapped in HiNewSystem.
     */
    public Observable<TodoGroupResponse> getTodoGroupList(String requestJsonStr, Map<String, String> map) {

        return dataSource.queryTodoGroupList(requestJsonStr, map);
    }

    public Observable<HiNewSystem<NormalMsgListResponse>> getNormalMessageList(String requestJsonStr, Map<String, String> map) {
        return dataSource.queryNormalMessage(requestJsonStr, map);
    }

    /**
     * Returned with the raw HiNewSystem type, so callers get no compile-time type for any payload.
     */
    public Observable<HiNewSystem> markAllMessagesRead(String requestJsonStr, Map<String, String> map) {
        return dataSource.updateAllMessageReadFlag(requestJsonStr, map);
    }

    public Observable<HiNewSystem> updateMessageReadFlag(String requestJsonStr, Map<String, String> map) {
        return dataSource.updateMessageReadFlag(requestJsonStr, map);
    }

    public Observable<HiNewSystem<NotReadAndTodoListCountResponse>> getNotReadAndTodoCount(String requestJsonStr, Map<String, String> map) {
        return dataSource.getMessageNotReadAndTodoListCount(requestJsonStr, map);
    }

    public Observable<HiNewSystem<DefaultMessageDetailsResponse>> getDefaultMessageDetails(String url, Map<String, String> defaultMap) {
        return dataSource.getDefaultMessageDetails(url, defaultMap);
    }

    public Observable<HiNewSystem<DefaultTodoDetailsResponse>> getDefaultTodoDetails(String url, Map<String, String> params) {
        return dataSource.getDefaultTodoDetails(url, params);
    }

    public Observable<HiNewSystem<ConfigResponse>> getConfig(String url) {
        return dataSource.getConfig(url);
    }

    public Observable<HiNewSystem> deleteMessage(String url, String messageId, String userId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("apiType", "app");
        jsonObject.addProperty("messageId", messageId);
        jsonObject.addProperty("userId", userId);
        // Example: messageId m7 and userId u1 give
        // {"apiType":"app","messageId":"m7","userId":"u1"}; Gson keeps the insertion order.
        String jsonBody = jsonObject.toString();
        //创建一个RequestBody实例，参数是RequestBody的媒体类型（还有内容类型）和需要提交的内容
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        return dataSource.deleteMessage(url, body);

    }

    public Observable<HiNewSystem> clearMessages(String url, String userId) {
        JsonObject jsonObject = new JsonObject();
        // Only userId is sent, so for user u1 the body is just {"userId":"u1"}.
        jsonObject.addProperty("userId", userId);
        String jsonBody = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        return dataSource.clearMessage(url, body);
    }

    public Observable<HiNewSystem> deleteTodo(String url, String messageId, String userId) {
        JsonObject jsonObject = new JsonObject();
        // Same body as deleteMessage, with the to-do id still sent under the key messageId, but
        // passed to deleteTodo.
        jsonObject.addProperty("apiType", "app");
        jsonObject.addProperty("messageId", messageId);
        jsonObject.addProperty("userId", userId);
        String jsonBody = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        return dataSource.deleteTodo(url, body);
    }

    public Observable<HiNewSystem> deleteGroup(String url, String comId, String moduleId, String userId) {
        JsonObject jsonObject = new JsonObject();
        // moduleId and comId are included only when non-null, and userId is always added. Example:
        // comId c1, moduleId null and userId u1 give {"comId":"c1","userId":"u1"}.
        if (moduleId != null) {
            jsonObject.addProperty("moduleId", moduleId);
        }
        if (comId != null) {
            jsonObject.addProperty("comId", comId);
        }
        jsonObject.addProperty("userId", userId);
        String jsonBody = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        return dataSource.deleteGroup(url, body);
    }
}
