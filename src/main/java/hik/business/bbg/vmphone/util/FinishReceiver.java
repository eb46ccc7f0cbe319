/*
 * Closes a given activity when a local broadcast with the action "action_finish" arrives. register
 * creates a receiver bound to that activity and subscribes it through LocalBroadcastManager. The
 * instance it returns is the one that must later be passed to unregister, because the manager
 * removes receivers by instance.
 */
package hik.business.bbg.vmphone.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 描述：接收关闭页面
 */

public class FinishReceiver extends BroadcastReceiver {

    private Activity activity;

    private FinishReceiver(Activity activity) {
        this.activity = activity;
    }


    public static FinishReceiver register(Activity activity) {
        FinishReceiver finishReceiver = new FinishReceiver(activity);
        // Only this one action is matched, so the action check in onReceive repeats the filter.
        IntentFilter filter = new IntentFilter("action_finish");
        LocalBroadcastManager.getInstance(activity).registerReceiver(finishReceiver, filter);
        return finishReceiver;
    }

    public static void unregister(Activity activity, FinishReceiver finishReceiver) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals treats a null action as unequal rather than throwing.
        if (TextUtils.equals(action, "action_finish")) {
            activity.finish();
        }
    }
}
