/*
 * Records analytics for each activity's life cycle, using the SDK's shared device helper as the
 * page record. On create it caches the activity title under its class name. After the activity's
 * own onCreate it schedules click hooking on the whole view tree and pushes the activity onto the
 * page stack. Resume and pause mark the page, and pause also writes the record to CSV before
 * clearing it. Destroy pops the stack, which can fire the app-level last-stop event.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import hik.common.gx.analytics.GAnalyticsSDK;

/**
 *
 * 页面生命周期监控处理器
 *
 */
public class ActivityLifecycleHandler {
    public static void onActivityCreate(Activity activity) {
        if (activity == null) {
            return;
        }

        //缓存基本信息
        String value = AnalyticsPrefs.getInstance().getString(activity.getClass().getName());
        if (StringUtils.isEmpty(value)) {
            Log.v("HandleActivityLifecycle", "save to SP");
            String title = "";
            if (activity.getTitle() != null) {
                title = activity.getTitle().toString();
            }
            AnalyticsPrefs.getInstance().putString(activity.getClass().getName(), title);
        }

        // Every activity shares this one collector from the SDK, so page state belongs to
        // whichever activity last started, resumed or paused.
        ActivityRecord collector = GAnalyticsSDK.getInstance().getDeviceHelper();
        collector.startPage(activity);
    }

    public static void hookActivityViews(final Activity activity) {
        if (activity == null) {
            return;
        }

        View view = activity.getWindow().getDecorView();

        //hook当前页面全部view事件
        view.post(new Runnable() {
            @Override
            public void run() {
                ListenerHolder.Builder builder = ViewHookFactory.buildListenerHolder();
                ViewEventHooker.getInstance().hookActivity(activity, ListenerHolder.fromBuilder(builder));

            }
        });

        ActivityStack.getInstance().push(activity);
    }

    public static void onActivityResume(Activity activity) {
        if (activity == null) {
            return;
        }

        //调用页面上的resume功能
        ActivityRecord collector = GAnalyticsSDK.getInstance().getDeviceHelper();
        collector.resumePage(activity);

        //检测app状态变化
        AppLifecycleMonitor.onAppStop(activity);
    }

    public static void onActivityPause(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityRecord collector = GAnalyticsSDK.getInstance().getDeviceHelper();
        collector.pausePage(activity);
        // The record must be written before the reset, or the file would get the cleared state.
        CsvFileWriter.saveRecord(collector);

        //清空状态
        collector.resetPageState();
    }

    public static void onActivityDestroy(Activity activity) {
        // No null check is needed here because pop ignores null.
        ActivityStack.getInstance().pop(activity);
    }
}
