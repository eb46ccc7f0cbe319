/*
 * Singleton that starts and stops the long-lived push connection and owns the shared network and
 * address tasks. start() sets running and calls tryStart, which starts the controller only when
 * the stored push_status switch is on, the account is logged in, and no connection was started
 * yet. stop() clears running, resets both tasks, stops the channel service and clears reconnect
 * timing. A main-thread handler lets ReconnectUtils schedule a later tryStart.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hik.business.bbg.tlnphone.push.service.ChannelService;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

/**
 * 长连接推送管理类
 */
public class PushManager {

    //是否使用国内服务器
    public static boolean useChinaServers = true;

    private NetworkTask networkTask;
    private AddressTask addressTask;
    private Handler handler;

    private PushController pushConnector;
    /**
     * Prevents tryStart from starting the controller twice; reset() clears it so a reconnect can
     * start again.
     */
    private volatile boolean pushStarted;       //长连接是否启动
    private volatile boolean running = false;   //推送启动状态
    /**
     * Read by UmengManager's handlers: incoming messages are distributed only when this flag or
     * AppConfig.cacheEnabled is true.
     */
    private volatile boolean ready = false;

    private PushManager() {
        this.networkTask = new NetworkTask();
        this.addressTask = new AddressTask();
        // Bound to the main looper, so tryStart runs on the main thread; the message's contents
        // are ignored.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PushManager.getInstance().tryStart();
            }
        };
        pushConnector = new PushController();
    }

    static class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes the creation
         * thread-safe.
         */
        private static PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.instance;
    }

    public void tryStart() {
        boolean status = PreferenceUtils.getBoolean("push_status", false);
        TlnpushLogger.debug("HiBASDDPushManager", "推送开启状态 : " + status);
        if (status && !pushStarted && HiCoreServerClient.getInstance().getAccountInfo() != null &&
                HiCoreServerClient.getInstance().getAccountInfo().isLogin()) {
            pushStarted = status;
            pushConnector.start();
        }
    }

    /**
     * 重置地址和状态，并断开长连接
     */
    public void reset() {
        pushStarted = false;
        // An empty address and 10000 mark both tasks as stale, so their next checkReady restarts
        // them.
        addressTask.setResult("");
        networkTask.setResult("10000");
        // The disconnect is handed to PushExecutor rather than run on the calling thread.
        PushExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pushConnector.stop();
            }
        });
    }

    /**
     * 启动推送
     */
    public void start() {
        running = true;
        tryStart();
    }

    /**
     * 停止推送
     */
    public void stop() {
        running = false;
        reset();
        ChannelService.stopService();
        ReconnectUtils.clearCache();
    }

    public boolean isRunning() {
        return running;
    }

    public NetworkTask getNetworkTask() {
        return networkTask;
    }

    public AddressTask getAddressTask() {
        return addressTask;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 用于重连的消息处理器
     */
    public Handler getHandler() {
        return handler;
    }
}
