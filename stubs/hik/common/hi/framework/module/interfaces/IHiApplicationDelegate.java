// Stand-in for the in-house module framework's module delegate interface (not available); written from its callers.
package hik.common.hi.framework.module.interfaces;

import android.content.res.Configuration;

import java.util.Map;

public interface IHiApplicationDelegate {
    void onCreate();

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    void enterForeground();

    void enterBackground();

    void receiveRemoteNotification(boolean isActive, Map<String, Object> map);
}
