/*
 * Posts system notifications for ordinary pushes and alarm events and handles taps on them.
 * showNotification packs a NotificationEntity into a JSON TlnpushMessageBean inside a broadcast
 * for NotifyClickReceiver. showAlarmNotification converts the entity to an EventDetailList for
 * AlarmNotifyClickReceiver, which opens the alarm details screen. Both methods post on the same
 * channel and group through createChannel and getNotificationBuilder. They share the static icon
 * and the notifyId counter, which gives each PendingIntent request code and, modulo 5, the
 * notification id.
 */
package hik.bussiness.bbg.tlnphone.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.entity.NotificationEntity;
import hik.bussiness.bbg.tlnphone.eventcenter.AlarmMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.push.entry.TlnpushMessageBean;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.AssetConfigReader;
import unnamed.ModuleMessageSender;
import unnamed.TlnpushLogger;

/**
 * 系统通知栏消息管理类
 */
public class NotificationUtils {
     private static int iconRes ;
    static {
        // The asset config entry notify_icon names a mipmap resource. getIdentifier returns 0 when
        // no such resource exists, and that case, like any exception, falls back to the
        // application's own icon.
        String iconName = AssetConfigReader.getConfigValue(HiModuleManager.getInstance().getApplicationContext(),
                "notify_icon");
        try {
            iconRes = HiModuleManager.getInstance().getApplicationContext().getResources().getIdentifier(iconName, "mipmap",
                    HiModuleManager.getInstance().getApplicationContext().getPackageName());
            if(iconRes==0){
                iconRes = HiModuleManager.getInstance().getApplicationContext().getApplicationInfo().icon;
            }
        }catch (Exception e){
            iconRes = HiModuleManager.getInstance().getApplicationContext().getApplicationInfo().icon;
        }
    }

    /**
     * 点击通知事件
     */
    public static class NotifyClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // clients names the target component, taken from the entity's comId when the
                // notification was built.
                String com = intent.getStringExtra("clients");
                TlnpushMessageBean tlnpushMessageBean = new GsonBuilder().create().fromJson(intent.getStringExtra("intentData"),
                        TlnpushMessageBean.class);
                //通知组件消息
                boolean isSucess = ModuleMessageSender.sendComponentMessage("tlnphone", com, tlnpushMessageBean);
                if (isSucess) {
                    Map<String, Object> extra = new HashMap<>();
                    if("message".equals(tlnpushMessageBean.getType())){
                        extra.put("jump_normalmessageId",tlnpushMessageBean
                                .getMsgId());
                    }else{
                        extra.put("jump_todoId",tlnpushMessageBean
                                .getMsgId());
                    }
                    HiModuleManager.getInstance().receiveRemoteNotification(false, extra);
                }
            } catch (Throwable e) {
                // Malformed JSON, a null bean or a failing send is logged here, and the tap is
                // dropped.
                TlnpushLogger.error("NotificationUtils", "通知栏数据解析异常 : " + e.getMessage());
            }
        }
    }

    /**
     * 报警通知点击事件
     */
    public static class AlarmNotifyClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String alarmmessage_item = intent.getStringExtra("alarmmessage_item");
                Intent intent_1 = new Intent();
                // The activity is started from the application context, outside any activity task,
                // which requires FLAG_ACTIVITY_NEW_TASK. The other flags keep the details screen
                // out of recents and history and reuse an instance already on top.
                intent_1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent_1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent_1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent_1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_1.setClass(HiModuleManager.getInstance().getApplicationContext(), AlarmMessageDetailsActivity.class);
                intent_1.putExtra("alarmmessage_item", alarmmessage_item);
                HiModuleManager.getInstance().getApplicationContext().startActivity(intent_1);
            } catch (Throwable e) {
                TlnpushLogger.error("NotificationUtils", "通知栏数据解析异常 : " + e.getMessage());
            }
        }
    }

    /**
     * Shared by both show methods; volatile makes a value written by one thread visible to the
     * others.
     */
    static volatile long notifyId = 0;

    /**
     * 显示系统通知消息
     */
    public static void showNotification(String title, NotificationEntity notificationEntity) {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        createChannel(context);
        // A tap posts a broadcast to NotifyClickReceiver rather than opening a screen directly.
        Intent clickIntent = new Intent(context, NotifyClickReceiver.class);
        clickIntent.putExtra("clients", notificationEntity.getValues("comId"));

        TlnpushMessageBean tlnpushMessageBean = new TlnpushMessageBean();
        tlnpushMessageBean.setType(notificationEntity.getValues("type"));
        tlnpushMessageBean.setMsgId(notificationEntity.getEventId());
        tlnpushMessageBean.setModuleId(notificationEntity.getValues("moduleId"));
        // Optional fields are copied only when present, so absent ones keep the bean's defaults;
        // type, moduleId and msgStatus are copied even when null.
        if (notificationEntity.getValues("msgTitle") != null) { //消息标题
            tlnpushMessageBean.setMsgTitle(notificationEntity.getValues("msgTitle"));
        }
        if (notificationEntity.getValues("msgDetail") != null) { //消息详情
            tlnpushMessageBean.setMsgDetail(notificationEntity.getValues("msgDetail"));
        }
        tlnpushMessageBean.setMsgStatus(notificationEntity.getValues("msgStatus")); //消息状态

        if (notificationEntity.getValues("msgCreateTime") != null) { //消息创建时间
            tlnpushMessageBean.setMsgCreateTime(notificationEntity.getValues("msgCreateTime"));
        }
        if (notificationEntity.getValues("extendNoShow") != null) {
            tlnpushMessageBean.setExtendNoShow(notificationEntity.getValues("extendNoShow"));
        }
        tlnpushMessageBean.setExt(notificationEntity.getExt());
        //点击通知时向各个组件发送消息
        clickIntent.putExtra("intentData",new GsonBuilder().create().toJson(tlnpushMessageBean));

        // The request code is the current notifyId, so each notification gets its own
        // PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // earlier notifications. Newer Android releases require a mutability flag such as
        // FLAG_IMMUTABLE.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, (int) notifyId, clickIntent, PendingIntent
                .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotificationBuilder(context)
                .setContentTitle(title)
                .setContentText(notificationEntity.getEventName())
                .setSmallIcon(iconRes)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent)
                .setGroupSummary(false)
                .setGroup(context.getString(R.string.bbg_tlnphone_event_center_todomessage))
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Ids cycle through 0 to 4, so at most five of these notifications are shown at once, and
        // each new one replaces the one posted five calls earlier. For example, notifyId 7 gives
        // request code 7 and id 2, and notifyId then becomes 8.
        mNotifyMgr.notify((int) (notifyId++ % 5), notification);
    }


    /**
     * 显示报警通知消息
     *
     * @param title            : 通知标题
     * @param notifyExtralJson : 通知栏扩展数据
     */
    public static void showAlarmNotification(String title, String notifyExtralJson) {
        try {
            Gson gson = new Gson();
            // Only end time, event type name, id and start time are carried from the parsed entity
            // into the EventDetailList that the details screen receives.
            NotificationEntity notificationEntity = gson.fromJson(notifyExtralJson, NotificationEntity.class);
            EventDetailResponse.EventDetailList eventDetailList = new EventDetailResponse.EventDetailList();
            eventDetailList.setEndTime(notificationEntity.getStopTime());
            eventDetailList.setEventTypeName(notificationEntity.getEventName());
            eventDetailList.setId(notificationEntity.getEventId());
            eventDetailList.setStartTime(notificationEntity.getHappenTime());
            String notifyExtralString = gson.toJson(eventDetailList);

            Context context = HiModuleManager.getInstance().getApplicationContext();
            createChannel(context);
            Intent clickIntent = new Intent(context, AlarmNotifyClickReceiver.class);
            clickIntent.putExtra("alarmmessage_item", notifyExtralString);
            // Uses the same notifyId counter as showNotification, so alarm and ordinary
            // notifications share the five ids and can replace each other.
            PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, (int) notifyId, clickIntent, PendingIntent
                    .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = getNotificationBuilder(context)
                    .setContentTitle(title)
                    .setContentText(notificationEntity.getEventName())
                    .setSmallIcon(iconRes)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(resultPendingIntent)
                    .setGroupSummary(false)
                    .setGroup(context.getString(R.string.bbg_tlnphone_event_center_todomessage))
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotifyMgr.notify((int) (notifyId++ % 5), notification);
        } catch (Exception e) {
            TlnpushLogger.error("NotificationUtils", "通知: " + e.getMessage());
        }
    }

    public static NotificationCompat.Builder getNotificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, context.getString(R.string
                    .bbg_tlnphone_event_center_todomessage));
        } else {
            return new NotificationCompat.Builder(context);
        }

    }

    /**
     * Called before every notification. Registering a channel id that already exists does not
     * create a second channel, so repeating the call is allowed.
     */
    public static void createChannel(Context context) {
        /**
         * 创建Channel， 8.0 以上适用
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getString(R.string
                    .bbg_tlnphone_event_center_todomessage),
                    context.getString(R.string.bbg_tlnphone_event_center_todomessage)
                    , NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

        }
    }
}
