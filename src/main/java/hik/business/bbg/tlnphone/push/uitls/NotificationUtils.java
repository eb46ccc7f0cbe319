package hik.business.bbg.tlnphone.push.uitls;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import hik.bussiness.bbg.tlnphone.push.entry.TlnpushMessageBean;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.Map;

import unnamed.DistributeUtils;

/**
 * 消息中心未加载时的系统通知; 点击交给消息中心的通知接收器打开详情.
 */
public class NotificationUtils {
    private static final String CHANNEL = "tlnphone_push";
    private static final String RECEIVER = "hik.bussiness.bbg.tlnphone.utils.NotificationUtils$NotifyClickReceiver";
    private static final String ALARM_RECEIVER = "hik.bussiness.bbg.tlnphone.utils.NotificationUtils$AlarmNotifyClickReceiver";
    private static int notifyId;

    /**
     * 待办/普通消息通知
     */
    public static void showNotification(String title, String eventType, String eventId, String client, Map<String, Object> data) {
        Map<String, Object> ext = (Map<String, Object>) data.get("ext");
        TlnpushMessageBean bean = new TlnpushMessageBean();
        bean.setMsgId(eventId);
        bean.setExt(ext);
        if (ext != null) {
            bean.setType(value(ext, "type"));
            bean.setModuleId(value(ext, "moduleId"));
            bean.setMsgTitle(value(ext, "msgTitle"));
            bean.setMsgDetail(value(ext, "msgDetail"));
            bean.setMsgStatus(value(ext, "msgStatus"));
            bean.setMsgCreateTime(value(ext, "msgCreateTime"));
            bean.setExtendNoShow(value(ext, "extendNoShow"));
        }
        Intent intent = new Intent().setComponent(new ComponentName(context(), RECEIVER));
        intent.putExtra("clients", client);
        intent.putExtra("intentData", new Gson().toJson(bean));
        notify(title, eventType, intent);
    }

    /**
     * 告警消息通知, json 为推送的原始数据
     */
    public static void showJsonNotification(String title, String json) {
        JsonObject data = new Gson().fromJson(json, JsonObject.class);
        JsonObject item = new JsonObject();
        item.add("id", data.get("eventId"));
        item.add("eventTypeName", data.get("eventName"));
        item.add("startTime", data.get("happenTime"));
        item.add("endTime", data.get("stopTime"));
        Intent intent = new Intent().setComponent(new ComponentName(context(), ALARM_RECEIVER));
        intent.putExtra("alarmmessage_item", item.toString());
        notify(title, data.has("eventName") ? data.get("eventName").getAsString() : "", intent);
    }

    private static String value(Map<String, Object> ext, String key) {
        String value = DistributeUtils.extractField(ext, key);
        return "null".equals(value) ? null : value;
    }

    private static Context context() {
        return HiModuleManager.getInstance().getApplicationContext();
    }

    private static synchronized void notify(String title, String text, Intent clickIntent) {
        Context context = context();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(notifyId++, new NotificationCompat.Builder(context, CHANNEL)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
