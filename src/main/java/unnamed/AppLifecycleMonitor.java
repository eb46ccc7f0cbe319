/*
 * Bridges process and activity events to the SDK's session, config and event helpers. Start opens
 * a session, refreshes config and registers a memory callback. Stop ends the session and persists
 * config. The first and last activity events track start and stop, and a UI-hidden trim clears
 * config. The callbacks are static and hold no state of their own.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import hik.common.gx.analytics.GAnalyticsSDK;

/**
 * app生命周期监控
 *
 */
public class AppLifecycleMonitor {
    public static void registerMemoryCallbacks(final Context context) {
        if (context == null) {
            return;
        }
        // The context keeps this callback until it is unregistered, and nothing here unregisters
        // it. Each call to this method adds another callback, so onUiHidden runs once per
        // registration.
        context.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // TRIM_MEMORY_UI_HIDDEN is sent when the app's UI leaves the screen. Other trim
                // levels are ignored.
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    AppLifecycleMonitor.onUiHidden(context);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    public static void onAppStart(Context context) {
        // Registering first means a UI-hidden trim after this start is caught.
        registerMemoryCallbacks(context);
        GAnalyticsSDK.getInstance().getSessionHelper().startSession();
        GAnalyticsSDK.getInstance().getConfigHelper().refresh(context);
    }

    public static void onAppStop(Context context) {
        // Ending the session comes before persisting config, so the saved config follows the
        // session change.
        GAnalyticsSDK.getInstance().getSessionHelper().endSession();
        GAnalyticsSDK.getInstance().getConfigHelper().persist(context);
    }

    public static void onFirstActivityStart(Context context) {
        GAnalyticsSDK.getInstance().getEventHelper().trackStart(context);
    }

    public static void onLastActivityStop(Context context) {
        GAnalyticsSDK.getInstance().getEventHelper().trackStop(context);
    }

    public static void onUiHidden(Context context) {
        GAnalyticsSDK.getInstance().getConfigHelper().clear(context);
    }
}
