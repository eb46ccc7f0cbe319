/*
 * Routes events, keyed by type string, to registered module callbacks and reports whether they
 * were received. Callbacks that are application delegates are held strongly, one per type. Any
 * other callback is held weakly in a per-type list, with at most one live entry per class simple
 * name. dispatch splits a "|"-joined type list and finds the callbacks for each type, weak ones
 * first and the application callback as fallback. It passes the JSON on, converted through a
 * registered Gson Type when one exists. dispatchObject serializes an object to JSON, then
 * dispatches it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleCallbackRegistry {
    /**
     *The callback reference of the two delegate stores A strong reference
     */
    private HashMap<String, ITlnphoneModuleCallBack> appCallbacks = new LinkedHashMap<>();
    /**
     *The callback reference of the two delegate stores Weak reference
     */
    private HashMap<String, List<WeakReference<ITlnphoneModuleCallBack>>> weakCallbacks = new LinkedHashMap<>();
    /**
     * The callback message type needs to be converted and stored
     */
    private Map<String, Type> typeMap = new HashMap<>();

    /**
     * 构造
     */
    private ModuleCallbackRegistry() {
    }

    /**
     * 获取单例
     */
    public static ModuleCallbackRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect dispatch.
     */
    public HashMap<String, List<WeakReference<ITlnphoneModuleCallBack>>> getWeakCallbacks() {
        return weakCallbacks;
    }

    /**
     * 注册类型转换
     */
    public void registerType(String type, Type convert) {
        typeMap.put(type, convert);
    }

    /**
     * 注册回调
     * <p>
     * 当是应用delegate模块时，使用强引用保存回调
     * 当是各个子模块时，使用弱引用保存回调
     */
    public <T> void register(String type, ITlnphoneModuleCallBack callback) {
        if (callback instanceof IHiApplicationDelegate) {
            // A later application delegate for the same type replaces the earlier one.
            appCallbacks.put(type, callback);
        } else {
            List<WeakReference<ITlnphoneModuleCallBack>> weakReferences = weakCallbacks.get(type);
            if (weakReferences == null) {
                weakReferences = new ArrayList<>();
            }
            WeakReference<ITlnphoneModuleCallBack> weakRef = new WeakReference<>(callback);
            // 查询list中是否有相同的class,有的话替换
            Iterator<WeakReference<ITlnphoneModuleCallBack>> iterator = weakReferences.iterator();
            // Removes live entries with the same class simple name as the new callback, so
            // registering a module again replaces its old instance. Cleared references stay in the
            // list.
            while (iterator.hasNext()) {
                ITlnphoneModuleCallBack registered = iterator.next().get();
                if (registered != null && registered.getClass().getSimpleName().equals(callback.getClass().getSimpleName())) {
                    iterator.remove();
                }
            }
            // 替换列表里的内容
            weakReferences.add(weakRef);
            weakCallbacks.put(type, weakReferences);
        }
    }

    /**
     * 注销回调
     */
    public void unregister(String type) {
        // Removes both the strong callback and the whole weak list for the type.
        appCallbacks.remove(type);
        weakCallbacks.remove(type);
    }

    /**
     * 分发回调事件
     * 优先通知子模块回调
     * 没有子模块回调时，则通知应用模块
     */
    public boolean dispatch(String eventId, String eventTypes, String json) {
        boolean receiveResult = false;
        // With several types, each one must be received by at least one callback. The first type
        // that no callback accepts returns false at once, and later types get nothing. For
        // example, with "a|b", if every callback for "a" returns false, "b" is never delivered.
        if (eventTypes.contains("|")) {
            String[] splitEventType = eventTypes.split("\\|");
            for (int mapPosition = 0; mapPosition < splitEventType.length; mapPosition++) {
                // 通知每种事件
                List<ITlnphoneModuleCallBack> callBackList = findCallbacks(splitEventType[mapPosition]);
                boolean oneEventReceiveResult = false;
                for (ITlnphoneModuleCallBack callBack : callBackList) {
                    oneEventReceiveResult |= deliver(eventId, splitEventType[mapPosition], json, callBack);
                }
                if (!oneEventReceiveResult) {
                    return false;
                }
            }
        } else {
            List<ITlnphoneModuleCallBack> callBackList = findCallbacks(eventTypes);
            for (ITlnphoneModuleCallBack callBack : callBackList) {
                receiveResult |= deliver(eventId, eventTypes, json, callBack);
            }
            if (!receiveResult) {
                return false;
            }
        }
        return true;
    }

    private List<ITlnphoneModuleCallBack> findCallbacks(String eventTypes) {
        List<ITlnphoneModuleCallBack> list = new ArrayList<>();
        List<WeakReference<ITlnphoneModuleCallBack>> weakReferences = weakCallbacks.get(eventTypes);
        if (weakReferences != null) {
            for (WeakReference<ITlnphoneModuleCallBack> weakReference : weakReferences) {
                list.add(weakReference.get());
            }
        }

        // When the weak list is absent or empty, the application callback is added even if it is
        // null. Cleared weak references also add nulls.
        if (list.isEmpty()) {
            list.add(appCallbacks.get(eventTypes));
        }

        return list;
    }

    /**
     * 遍历所有的回调
     * 转换接收的对象并通知
     */
    private boolean deliver(String eventId, String eventType, String json, ITlnphoneModuleCallBack callBack) {
        // A null callback, from a cleared reference or a missing registration, counts as received.
        // So a type with no callbacks at all makes dispatch return true.
        if (callBack != null) {
            Gson gson = new Gson();
            Type type = typeMap.get(eventType);
            // Without a registered Type, the raw JSON string is passed.
            return callBack.receive(eventId, type != null ? gson.fromJson(json, type) : json);
        }
        return true;
    }

    /**
     * 将回调对象转换为json再直接调用分发
     */
    public boolean dispatchObject(String eventId, String type, Object data) {
        // HTML escaping is off, so characters such as < > & = stay literal in the JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(data);
        // 分发回调事件
        return dispatch(eventId, type, json);
    }

    /**
     * instance holder
     */
    static
    class InstanceHolder {
        private static ModuleCallbackRegistry instance = new ModuleCallbackRegistry();
    }
}
