/*
 * Routes an incoming push message, held as a map, to the tlnphone component or to a system
 * notification. distribute drops the message when caching is on or push is not running, and skips
 * event IDs seen among recent ones. It then resolves the receiver from clients or from the comId
 * in ext, and forwards the map to a receiver whose flag is set. Finally it shows a notification
 * when no live tlnphone callback exists, or else sends the map to tlnphone. distributeJson and
 * parseMessage build that map from a JSON string first.
 */
package unnamed;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.GsonBuilder;

import hik.business.bbg.tlnphone.push.R;
import hik.business.bbg.tlnphone.push.uitls.NotificationUtils;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推送消息分发处理类
 */
public class DistributeUtils {

    /**
     * Holds up to 30 recent event IDs, evicting the least recently used, so a repeat arriving
     * after 30 newer events passes again.
     */
    private static LruCache<String, String> uniqueEventIds = new LruCache<>(30);

    public static void distribute(Map<String, Object> data) {

        boolean status = PushManager.getInstance().isRunning();
        // Messages are dropped here, not queued, when cacheEnabled is set or the push manager is
        // not running.
        if (AppConfig.cacheEnabled || !status) return;

        try {
            if (data.get("clients") == null) {
                return;
            }
            // Only the first client is used; an empty list throws, and the outer catch logs and
            // drops the message.
            String client = ((ArrayList<String>) data.get("clients")).get(0);
            Map ext = (Map) data.get("ext");//附加字段集合
            String eventId = (String) data.get("eventId");

            if (MessageConfig.filterDuplicates) {
                String uniqueId = uniqueEventIds.get(eventId);
                if (!TextUtils.isEmpty(uniqueId)) {
                    // 重复消息退出处理
                    TlnpushLogger.debug("DistributeUtils", "重复消息：" + uniqueId);
                    return;
                }
                // The ID is recorded before delivery, so a resend of a message that failed later
                // in this method is still skipped as a duplicate.
                uniqueEventIds.put(eventId, eventId);
            }

            String eventType = String.valueOf(data.get("eventName"));

            // For tlnphone clients with a non-empty ext map, the receiver becomes ext's comId,
            // possibly merged with the inner comId as outer|inner.
            if (client.contains("tlnphone") && ext != null && ext.size() > 0) {
                client = extractField(ext, "comId");

            }

            if (FlagStore.getInstance().isFlagSet(client)) {
                TlnpushLogger.debug("DistributeUtils", "发送透传消息" + client);
                // This put changes the caller's map, so the later notification or tlnphone send
                // also carries notification_id -1.
                data.put("notification_id", "-1");
                sendToModule("tlnphone", client, data);
            }

            String title = HiModuleManager.getInstance().getApplicationContext().getString(R.string.bbg_tlnphone_event_center_total_video_notificationmessage);

            // 判断tlnphone界面是否已注册回调
            if (!hasActiveCallback()) {
                // elsphone clients get the whole map as JSON with HTML escaping off, so characters
                // such as < and & stay literal. Other clients get the title, event type, ID and
                // client passed separately.
                if (client.contains("elsphone")) {
                    NotificationUtils.showJsonNotification(title, new GsonBuilder().disableHtmlEscaping().create().toJson(data));
                    TlnpushLogger.debug("DistributeUtils", "页面未加载-通知-告警消息");
                } else {
                    TlnpushLogger.debug("DistributeUtils", "页面未加载-通知-消息");
                    NotificationUtils.showNotification(title, eventType, eventId, client, data);
                }
                // Returning here means the map is not also sent to tlnphone while a notification
                // is shown.
                return;
            }

            sendToModule("tlnphone", "tlnphone", data);
        } catch (Throwable e) {
            TlnpushLogger.error("DistributeUtils", "推送消息解析异常 : " + e.getMessage());
        }
    }

    /**
     * 拼接内外层相同字段。有时内层没有数据取外层、有时外层没数据取内层
     *
     * @param messageData 外层消息数据
     * @param key         字段
     * @return 数据
     */
    public static String extractField(Map<String, Object> messageData, String key) {
        // String.valueOf turns a missing value into the text null, which the checks below treat as
        // absent.
        String target = String.valueOf(messageData.get(key));
        // comId is always merged with the inner structure. Any other key falls back to the inner
        // structure only when the outer value is missing.
        if ("null".equals(target) || "comId".equals(key)) {
            Map<String, Object> messageDataVo;
            // 待办事件的值从todoListVo结构体中取，其余事件从messageDataVo结构体取
            if ("todo".equals(String.valueOf(messageData.get("type")))) {
                messageDataVo = (Map<String, Object>) messageData.get("todoListVo");
            } else {
                messageDataVo = (Map<String, Object>) messageData.get("messageDataVo");
            }
            if (messageDataVo != null) {
                // Example: outer a with inner b gives a|b. Equal values give a. Outer a with no
                // inner comId gives a|null. A missing outer comId takes the inner value alone.
                // When the inner structure itself is absent, the outer text is returned unchanged.
                if (!"null".equals(target) && "comId".equals(key) && !target.equals(messageDataVo.get(key))) {
                    target = target + "|" + messageDataVo.get(key);
                } else {
                    target = String.valueOf(messageDataVo.get(key));
                }
            }
        }
        return target;
    }

    /**
     * 向其它组件发送消息
     *
     * @param componentName 组件名称
     * @param comId         收到组件标识
     * @param data          消息
     */
    public static void sendToModule(final String componentName, final String comId, final Object data) {
        // The send runs when ObservableHelper.subscribeOnMain subscribes, on whatever thread that
        // helper chooses; sendMessage's return value is ignored.
        Observable observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                ModuleCommunicator.sendMessage(componentName, comId, data);
            }

        });
        ObservableHelper.subscribeOnMain(observable);
    }

    public static boolean hasActiveCallback() {
        // Callbacks are held weakly, so a page that has been collected no longer counts; one live
        // reference is enough to return true.
        List<WeakReference<ITlnphoneModuleCallBack>> weakReferences = (List) ModuleCallbackRegistry.getInstance().getWeakCallbacks().get("tlnphone");
        if (weakReferences != null) {
            for (WeakReference<ITlnphoneModuleCallBack> weakReference : weakReferences) {
                if (weakReference != null && weakReference.get() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 友盟推送消息分发处理
     */
    public static void distributeJson(String pushContent) {
        try {
            // parseMessage catches its own errors, so bad JSON yields an empty map, which
            // distribute then drops at the clients check.
            Map<String, Object> map = parseMessage(pushContent);
            distribute(map);
        } catch (Throwable e) {
            TlnpushLogger.error("DistributeUtils", "友盟推送消息解析异常 : " + e.getMessage());
        }
    }


    /**
     * Copies the top-level JSON fields into a plain map, skipping null values. Arrays become
     * ArrayLists so that distribute's cast of clients works, while nested objects are stored as
     * fastjson JSONObjects, which are Maps. A failure is logged and whatever was collected so far
     * is returned.
     */
    public static Map<String, Object> parseMessage(String pushContent) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(pushContent);
            Set<String> keys = jsonObject.keySet();
            for (String key : keys
            ) {
                Object value = jsonObject.get(key);
                if (value != null) {
                    if (value instanceof JSONArray) {
                        // Re-parsing the array's JSON text yields plain Java elements; the cast
                        // below expects the list to be an ArrayList.
                        List<Object> objectList = JSONObject.parseArray(((JSONArray) value).toJSONString(), Object.class);
                        ArrayList<Object> objectArrayList = (ArrayList<Object>) objectList;
                        map.put(key, objectArrayList);
                        continue;
                    }
                    map.put(key, value);
                }
            }
        } catch (Throwable e) {
            TlnpushLogger.error("DistributeUtils", "友盟推送解析异常 :" + e.getMessage());
        }
        return map;
    }
}
