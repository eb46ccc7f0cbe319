// Stand-in for the keep-alive library com.fanjun.keeplive: runs no service, music or job; it keeps the set-up and tells the
// service it is working.
package com.fanjun.keeplive;

import android.app.Application;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

public final class KeepLive {

    public enum RunMode { ENERGY, ROGUE }

    private static ForegroundNotification foregroundNotification;
    private static KeepLiveService keepLiveService;
    private static boolean useSilenceMusice = true;

    public static void useSilenceMusice(boolean enable) {
        useSilenceMusice = enable;
    }

    public static void startWork(Application application, RunMode runMode,
                                 ForegroundNotification notification, KeepLiveService service) {
        foregroundNotification = notification;
        keepLiveService = service;
        service.onWorking();
    }
}
