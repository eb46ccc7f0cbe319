package hik.common.bbg.tlnphone_net.tlnphone;

import hik.common.bbg.tlnphone_net.domain.ConfigResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * tlnc (消息, 待办) 和 els (告警事件) 接口; url 为相对 baseUrl 的接口路径
 */
public interface ITlnphoneDataSource {

    @GET
    Observable<HiNewSystem<TodoListResponse>> queryTodoList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<TodoGroupResponse> queryTodoGroupList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<NormalMsgListResponse>> queryNormalMessage(@Url String url, @QueryMap Map<String, String> map);

    @POST
    Observable<HiNewSystem> updateAllMessageReadFlag(@Url String url, @QueryMap Map<String, String> map);

    @POST
    Observable<HiNewSystem> updateMessageReadFlag(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<NotReadAndTodoListCountResponse>> getMessageNotReadAndTodoListCount(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<DefaultMessageDetailsResponse>> getDefaultMessageDetails(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<DefaultTodoDetailsResponse>> getDefaultTodoDetails(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<ConfigResponse>> getConfig(@Url String url);

    @POST
    Observable<HiNewSystem> deleteMessage(@Url String url, @Body RequestBody body);

    @POST
    Observable<HiNewSystem> clearMessage(@Url String url, @Body RequestBody body);

    @POST
    Observable<HiNewSystem> deleteTodo(@Url String url, @Body RequestBody body);

    @POST
    Observable<HiNewSystem> deleteGroup(@Url String url, @Body RequestBody body);

    @GET
    Observable<HiNewSystem<EventDetailResponse>> queryEventCenterList(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<HiNewSystem<EventLogDetailResponse>> queryEventCenterDetail(@Url String url, @QueryMap Map<String, String> map);

    @POST
    Observable<HiNewSystem<HandleRemarkResponse>> handleMessage(@Url String url, @Body RequestBody body);

    @GET
    Observable<HiNewSystem<String>> getImageGlideUrl(@Url String url, @QueryMap Map<String, String> map);
}
