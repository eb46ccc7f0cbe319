/*
 * Starts and stops the push connection. start resets the stopped flag and queues an address lookup
 * on PushExecutor. It also schedules one ConnectionGuard run after 60 seconds and starts
 * ChannelService. The lookup waits for the address task, then for the network-type task, and then
 * builds a connector. Type "10002" selects the external push: Umeng when
 * PushManager.useChinaServers is set, FCM otherwise. Any other type gives a websocket. An empty
 * address makes ReconnectUtils try again instead. connectByType and stop share the controller lock
 * and the stopped flag, so a lookup that ends after stop creates no connector.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import hik.common.bbg.tlnphone_net.utils.CountDownLatchUtils.AwiatCallBack;
import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.business.bbg.tlnphone.push.service.ChannelService;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PushController {
    private ITlnphonePush connector;

    private HiPushAttribute attribute;

    /** Set by stop, so that a lookup that start left pending connects no more. */
    private volatile boolean stopped;

    /**
     * 启动推送
     */
    public void start() {
        // Cleared so that a start after stop lets the new lookup connect.
        stopped = false;
        PushExecutor.getInstance().execute(createMpsTask());

        //启动一个定时检查连接的任务
        PushExecutor.getInstance().schedule(new ConnectionGuard(), 60, TimeUnit.SECONDS);

        ChannelService.startService();
    }

    /**
     * 创建一个基于mps的异步任务
     */
    private Runnable createMpsTask() {
        return new Runnable() {
            @Override
            public void run() {
                final LatchTask task = PushManager.getInstance().getAddressTask();
                // Waits up to 30 for the address. doCountinue then reads the task result, which
                // can still be empty.
                CountDownLatchUtils2.awaitCallback(30, new AwiatCallBack() {
                    @Override
                    public String getAwiatData(CountDownLatch countDownLatch) {
                        return (String) task.awaitResult(countDownLatch);
                    }

                    /**
                     * 继续执行回调
                     */
                    @Override
                    public void doCountinue() {
                        String address = (String) task.awaitResult();
                        TlnpushLogger.debug("HiBASDDPushController", "mps服务地址 : " + address);
                        // A null or empty address skips connecting and hands recovery to
                        // ReconnectUtils.
                        if (TextUtils.isEmpty(address)) {
                            TlnpushLogger.error("HiBASDDPushController", "mps服务寻址失败");
                            ReconnectUtils.againConnect();
                        } else {
                            connectAfterCheck(address);
                        }
                    }
                });
            }
        };
    }

    /**
     * 关闭推送连接
     */
    public synchronized void stop() {
        stopped = true;
        // stop holds the same lock as connectByType. So a connector is either made before stop and
        // closed here, or not made at all.
        if (connector != null) {
            connector.closeConnect();
        }
        connector = null;
    }

    /**
     * 获取网络类型后按类型连接
     */
    private void connectAfterCheck(final String address) {
        final LatchTask task = PushManager.getInstance().getNetworkTask();
        // Waits up to 10 for the network type before choosing a connector.
        CountDownLatchUtils2.awaitCallback(10, new AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                return (String) task.awaitResult(countDownLatch);
            }

            @Override
            public void doCountinue() {
                TlnpushLogger.debug("HiBASDDPushController", "basetask" + task.hashCode());
                // Only the exact value "10002" selects the external push. Null or any other value
                // leads to a websocket connection.
                boolean useUmeng = "10002".equals(task.awaitResult());
                TlnpushLogger.debug("HiBASDDPushController", useUmeng ? "外网下友盟推送连接" : "内网下websocket连接");
                connectByType(useUmeng, address);
            }
        });
    }

    private synchronized void connectByType(boolean useUmeng, String address) {
        if (stopped) {
            return;
        }
        if (useUmeng) {
            if (PushManager.useChinaServers) {
                umengConnect(address);
            } else {
                fcmConnect(address);
            }
        } else {
            websocketConnect(address);
        }
    }

    /* Connect via WebSocket */
    private void websocketConnect(String address) {
        TlnpushLogger.info("HiBASDDPushController", "websocketConnect");
        attribute = buildAttribute(false);
        attribute.setPushUrl(address);
        connector = new WebSocketPushConnector();
        connector.init(attribute);
    }

    /* Connect via Umeng */
    private void umengConnect(String address) {
        TlnpushLogger.info("HiBASDDPushController", "umengConnect");
        // A missing key or secret gives null, and the connection falls back to a plain websocket.
        String[] configArray = getUmengConfig();
        // Only the key is logged, never the secret.
        TlnpushLogger.info("HiBASDDPushController", "友盟配置信息 : " + (configArray == null ? null : configArray[0]));
        if (configArray == null) {
            TlnpushLogger.error("HiBASDDPushController", "获取友盟配置信息失败");
            websocketConnect(address);
        } else {
            attribute = buildAttribute(true, configArray);
            attribute.setPushUrl(address);
            attribute.setAppId(AppUtils2.getPackageName());
            connector = new UmengPushConnector();
            connector.init(attribute);
        }
    }

    /* Connect via Firebase Cloud Messaging  */
    private void fcmConnect(String address) {
        TlnpushLogger.info("HiBASDDPushController", "fcmConnect");
        attribute = buildAttribute(true);
        attribute.setPushUrl(address);
        connector = new FcmPushConnector();
        connector.init(attribute);
    }

    /**
     * 获取友盟推送配置信息
     *
     * @return 推送配置
     */
    private String[] getUmengConfig() {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        String ukey = AssetConfigReader.getConfigValue(context, "umeng-key");
        String usec = AssetConfigReader.getConfigValue(context, "umeng-secret");
        // Both values must be non-empty; if either is missing, the method returns null.
        if (!TextUtils.isEmpty(ukey) && !TextUtils.isEmpty(usec)) {
            return new String[]{ukey, usec};
        }
        return null;
    }

    /**
     * 构造推送的属性配置对象
     */
    private HiPushAttribute buildAttribute(boolean external, String... config) {
        HiPushAttribute attribute = new HiPushAttribute();
        // external maps to UMENG or FCM depending on the region flag; otherwise the type is
        // WEBSOCKET.
        attribute.setPushType(external ? (PushManager.useChinaServers ? HiPushType.UMENG : HiPushType.FCM) : HiPushType.WEBSOCKET);
        // Key and secret are set only for UMENG and only with exactly two config values, so
        // fcmConnect's call leaves them unset.
        if (external && PushManager.useChinaServers && config != null && config.length == 2) {
            attribute.setAppKey(config[0]);
            attribute.setSecretKey(config[1]);
        }
        return attribute;
    }

}
