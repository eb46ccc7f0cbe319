/*
 * Receives Firebase Cloud Messaging callbacks. A data message is passed to
 * DistributeUtils.distributeJson only when three things hold: the "push_status" preference is on
 * (it defaults to false), PushManager reports ready, and overseas servers are selected, which
 * means useChinaServers is false. The token, deleted-message, sent and send-error callbacks only
 * log or call the superclass.
 */
package hik.business.bbg.tlnphone.push.connect.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import unnamed.TlnpushLogger;
import unnamed.PushManager;
import unnamed.DistributeUtils;
import unnamed.PreferenceUtils;

public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // A message whose data map is empty, such as a notification-only message, is ignored.
        if (message.getData().size() > 0) {
            // 通知与提醒开关状态
            boolean pushSwitch = PreferenceUtils.getBoolean("push_status", false);
            // 日志
            TlnpushLogger.debug("FCMMessagingService", "通知与提醒开关状态 : " + pushSwitch);
            // 消息
            TlnpushLogger.debug("FCMMessagingService", "FCM自定义推送消息 : " + message.getData().get("body"));

            // 推送是否就绪
            boolean readyStatus = PushManager.getInstance().isReady();
            // FCM content is used only on the overseas path, so messages are not handled here
            // while China servers are in use.
            if (pushSwitch && readyStatus && !PushManager.useChinaServers) {
                try {
                    // The "body" entry must be a JSON object with a "custom" key, and the value's
                    // toString is what gets distributed. A missing body, malformed JSON or a
                    // missing "custom" key throws, and the catch logs it instead of letting it
                    // escape the service.
                    DistributeUtils.distributeJson(new JSONObject(message.getData().get("body")).get("custom").toString());
                } catch (Exception e) {
                    TlnpushLogger.error("FCMMessagingService", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        // 日志
        TlnpushLogger.debug("FCMMessagingService", "fcm token : " + token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        // 日志
        TlnpushLogger.debug("FCMMessagingService", "onDeletedMessages");
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);

        // 日志
        TlnpushLogger.debug("FCMMessagingService", "onMessageSent  " + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }

}
