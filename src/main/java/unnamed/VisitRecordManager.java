package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * On a change of account, the visitor screens that show the previous account's forms, passes and
 * records are closed (they listen through vmphone.util.FinishReceiver).
 */
public final class VisitRecordManager {
    private static final VisitRecordManager INSTANCE = new VisitRecordManager();

    private VisitRecordManager() {
    }

    public static VisitRecordManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        LocalBroadcastManager.getInstance(HiFrameworkApplication.getInstance())
                .sendBroadcast(new Intent("action_finish"));
    }
}
