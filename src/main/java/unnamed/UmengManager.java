/*
 * Singleton that sets up the Umeng push SDK and feeds its messages into DistributeUtils. init()
 * reads the app key and secret from asset config, initializes the SDK with a channel from manifest
 * metadata, and registers for push. Registration stores the device token and releases any latch
 * left by awaitToken. Incoming custom and notification messages are forwarded only when all of
 * these hold: push_status is on, caching is enabled or the push manager is ready, and
 * useChinaServers is set.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 友盟推送管理类
 */
public class UmengManager {

    /**
     * Set at the start of init, before the SDK calls complete.
     */
    private volatile boolean initialized = false;
    private volatile PushAgent pushAgent;
    private volatile String deviceToken;
    /**
     * Latch left by the latest awaitToken caller; counted down and cleared when registration
     * succeeds or fails.
     */
    private volatile CountDownLatch tokenLatch;

    private UmengManager() {
    }

    static class InstanceHolder {
        private static UmengManager instance = new UmengManager();
    }

    public static UmengManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化友盟推送
     */
    public void init() {
        initialized = true;
        TlnpushLogger.debug("HiBASDDUmengManager", "友盟初始化");
        Context appContext = HiModuleManager.getInstance().getApplicationContext();
        String umengKey = AssetConfigReader.getConfigValue(appContext, "umeng-key");
        String umengSecret = AssetConfigReader.getConfigValue(appContext, "umeng-secret");
        UMConfigure.init(appContext, umengKey, getChannel(), UMConfigure.DEVICE_TYPE_PHONE, umengSecret);
        registerPush(appContext);
    }

    /**
     * 获取友盟渠道
     */
    private String getChannel() {
        Context context = HiFrameworkApplication.getInstance();
        String umengChannel = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Reads the UMENG_CHANNEL metadata entry; a non-string value is turned into text
                // by concatenation.
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        Object channel = applicationInfo.metaData.get("UMENG_CHANNEL");
                        umengChannel = channel != null ? channel + "" : null;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Missing package info, missing metadata or an empty entry all fall back to Umeng.
        if (TextUtils.isEmpty(umengChannel)) {
            // 未配置时使用默认友盟渠道
            umengChannel = "Umeng";
        }
        return umengChannel;
    }

    /**
     * 注册友盟推送
     */
    public void registerPush(Context appContext) {
        pushAgent = PushAgent.getInstance(appContext);
        // Notification resources are looked up in the host application's package.
        pushAgent.setResourcePackageName(HiModuleManager.getInstance().getApplicationContext().getPackageName());
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                TlnpushLogger.debug("HiBASDDUmengManager", "getNotification");
                // Returns a blank Notification built with no content for every delivered
                // notification message.
                return new Notification();
            }

            /**
             * 接收自定义消息
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                //开关未打开 不接收消息
                boolean status = PreferenceUtils.getBoolean("push_status", false);
                TlnpushLogger.debug("HiBASDDUmengManager", "通知与提醒开关状态 : " + status);
                TlnpushLogger.debug("HiBASDDUmengManager", "友盟自定义推送消息 : " + msg.custom);

                boolean ready = PushManager.getInstance().isReady();
                if (status && (AppConfig.cacheEnabled || ready)) {
                    if (PushManager.useChinaServers) {
                        // The custom payload is a JSON string that distributeJson parses and
                        // routes.
                        DistributeUtils.distributeJson(msg.custom);
                    }
                }

            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // The superclass handling runs before the push_status switch is checked.
                super.dealWithNotificationMessage(context, uMessage);
                //开关未打开 不接收消息
                boolean status = PreferenceUtils.getBoolean("push_status", false);
                TlnpushLogger.debug("HiBASDDUmengManager", "通知与提醒开关状态 : " + status);
                TlnpushLogger.debug("HiBASDDUmengManager", "友盟自定义通知消息 : \n" + "标题:" + uMessage.title + "\n" + "文本:" + uMessage.text + "\n" +
                        "custom:" + uMessage.custom + "\n extra:" + (uMessage.extra != null ? uMessage.extra.toString() : ""));
                boolean ready = PushManager.getInstance().isReady();
                if (status && (AppConfig.cacheEnabled || ready)) {
                    if (PushManager.useChinaServers) {
                        // A message with no custom payload is only logged.
                        if (uMessage.custom != null) {
                            Map<String, Object> map = DistributeUtils.parseMessage(uMessage.custom);
                            //如果消息中无扩展数据 则使用额外数据进行填充
                            if (map.get("ext") == null) {

                                // Uses the SDK's extra map when the JSON has no ext, so distribute
                                // can still read comId from it.
                                map.put("ext", uMessage.extra);
                            }
                            DistributeUtils.distribute(map);
                        }
                    }
                }
            }
        };
        //注册推送服务 每次调用register都会回调该接口

        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                TlnpushLogger.debug("HiBASDDUmengManager", "友盟推送注册成功 deviceToken : " + deviceToken);
                // Overwritten on each registration callback, so the latest token wins.
                UmengManager.this.deviceToken = deviceToken;
                UmengManager.this.releaseLatch();
            }

            @Override
            public void onFailure(String s, String s1) {
                TlnpushLogger.debug("HiBASDDUmengManager", "友盟推送注册失败 : " + s + "\n" + s1);
                // Failure still releases the latch so a waiting thread stops blocking; deviceToken
                // keeps its previous value, possibly null.
                UmengManager.this.releaseLatch();
            }
        });
        pushAgent.setMessageHandler(messageHandler);
    }

    /**
     * 通过注册CountDownLatch获取指定线程等待配置
     * 见UmengManager#releaseLatch()方法
     */
    public String awaitToken(CountDownLatch latch) {
        // The latch is stored before the token is read, so a caller that gets null can wait on it
        // until registration calls releaseLatch.
        this.tokenLatch = latch;
        return deviceToken;
    }

    /**
     * 获取设备ID，在锁定或没有网络的情况下，可能得不到
     */
    public String takeDeviceToken() {
        // Drops the stored latch without counting it down, so a thread still waiting on it blocks
        // until its own timeout.
        if (tokenLatch != null) {
            tokenLatch = null;
        }
        return deviceToken;
    }

    private void releaseLatch() {
        if (tokenLatch != null) {
            tokenLatch.countDown();
            tokenLatch = null;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
