/*
 * Keeps the push channel alive in the background. Below Android 8 it runs as a started service
 * that on first start also runs a short-lived KernelService; from 8 on, a JobConnectService job is
 * scheduled instead of starting this service. The static startService and stopService choose
 * between the two by SDK level. onStartCommand starts the guard only once per instance and cancels
 * the TimeoutTask created in onCreate, and onDestroy undoes the guard and releases that task.
 * stopService also closes HiMessagePushManager.
 */
package hik.business.bbg.tlnphone.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.framework.manager.HiModuleManager;

import unnamed.LatchTask;
import unnamed.TimeoutTask;
import unnamed.TlnpushLogger;

public class ChannelService extends Service {
    private static ChannelService instance;
    private LatchTask channelWorker;
    /**
     * True means the guard still needs starting. onCreate clears it below API 18, where it calls
     * startForeground itself, so for that instance startGuard never runs.
     */
    private boolean guardStarted = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //API 18以下才请求前台服务
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                guardStarted = false;
                startForeground(9371, new Notification());
            } catch (Throwable e) {
                TlnpushLogger.debug(this.getClass().getSimpleName(), "开启前台服务异常 : " + e.getMessage());
            }
        }
        // Created after any foreground call, cancelled on each start command, and released and
        // cleared in onDestroy.
        channelWorker = new TimeoutTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TlnpushLogger.debug(this.getClass().getSimpleName(), "开启前台服务");
        if (guardStarted) {
            // Cleared before starting, so repeated start commands on the same instance start the
            // guard only once, even if startGuard fails.
            guardStarted = false;
            // 开启守护服务
            startGuard(HiModuleManager.getInstance().getApplicationContext());
        }
        if(channelWorker != null) {
            channelWorker.cancel();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        TlnpushLogger.debug(this.getClass().getSimpleName(), "关闭前台服务");
        // Matches the startForeground call that onCreate makes below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                stopForeground(true);
            } catch (Throwable e) {
                TlnpushLogger.debug(this.getClass().getSimpleName(), "关闭前台服务异常 : " + e.getMessage());
            }
        }
        // 关闭守护服务
        stopGuard(this);
        if (channelWorker != null) {
            channelWorker.release();
            channelWorker = null;
        }
        instance = null;
        super.onDestroy();
    }

    /**
     * 开启保护服务
     */
    void startGuard(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // 启动KernelService
                startForeground(9371, new Notification());
                Intent intent = new Intent(context, KernelService.class);
                intent.setPackage(context.getPackageName());
                context.startService(intent);
            } else {
                // 启动后台任务
                TlnpushLogger.debug(this.getClass().getSimpleName(), "开启后台任务 : " + System.currentTimeMillis());
                JobConnectService.scheduleJob(context);
            }
        } catch (Throwable e) {
            TlnpushLogger.debug(this.getClass().getSimpleName(), "开启守护服务异常 : " + e.getMessage());
        }
    }

    /**
     * 关闭保护服务
     */
    static void stopGuard(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // 关闭KernelService
                Intent intent = new Intent(context, KernelService.class);
                intent.setPackage(context.getPackageName());
                context.stopService(intent);
            } else {
                // 关闭后台任务
                TlnpushLogger.error("ChannelService", "关闭后台任务");
                // Cancels only the job with the most recent id; see JobConnectService.cancelJob.
                JobConnectService.cancelJob(context);
            }
        } catch (Throwable e) {
            TlnpushLogger.debug("ChannelService", "关闭守护服务异常 : " + e.getMessage());
        }
    }

    /**
     * 开启服务
     */
    public static void startService() {
        // Below Android 8 this service is started, and its onStartCommand starts the guard. From 8
        // on, only the job is scheduled and this service is not started.
        try {
            Context context = HiModuleManager.getInstance().getApplicationContext();
            Intent intent = new Intent(context, ChannelService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 启动后台任务
                JobConnectService.scheduleJob(context);
            } else {
                // 启动ChannelService
                context.startService(intent);
            }
        } catch (Throwable e) {
            TlnpushLogger.debug("ChannelService", "开启服务异常 : " + e.getMessage());
        }
    }

    /**
     * 关闭服务
     */
    public static void stopService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 关闭后台任务
                JobConnectService.cancelJob(HiModuleManager.getInstance().getApplicationContext());
            } else {
                //关闭ChannelService
                Context context = HiModuleManager.getInstance().getApplicationContext();
                Intent intent = new Intent(context, ChannelService.class);
                context.stopService(intent);
            }
            // Runs after either branch, unless the stop call above throws, in which case the catch
            // only logs.
            HiMessagePushManager.getInstance().close();
        } catch (Throwable e) {
            TlnpushLogger.debug("ChannelService", "关闭服务异常 : " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Started only from startGuard below Android 8. In onStartCommand it enters the foreground
     * with the same notification id and stops itself at once.
     */
    public static class KernelService extends Service {
        private static KernelService instance;

        @Override
        public void onCreate() {
            super.onCreate();
            instance = this;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                //启动前台服务
                startForeground(9371, new Notification());
                stopSelf();
            } catch (Throwable e) {
                TlnpushLogger.debug(this.getClass().getSimpleName(), "开启守护服务异常 :" + e.getMessage());
            }
            return super.onStartCommand(intent, flags, startId);
        }


        @Override
        public void onDestroy() {
            try {
                stopSelf();
            } catch (Throwable e) {
                TlnpushLogger.debug(this.getClass().getSimpleName(), "关闭守护服务异常: " + e.getMessage());
            }
            instance = null;
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
