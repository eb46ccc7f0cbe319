package hik.business.bbg.appportal.guide;

import android.content.Context;

import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;

/**
 * First-start state for the splash screen, kept in the portal's preferences.
 */
public class GuidePresenter {

    private final Context mContext;

    public GuidePresenter(Context context) {
        mContext = context;
    }

    /**
     * True on the first start of this app version: the agreement stores the version it was
     * accepted for under "IS_FIRST_START_WHEN_UPLOAD".
     */
    public boolean isFirstStartWhenUpload() {
        int accepted = SharedPreferencesUtil.getValue(mContext, "IS_FIRST_START_WHEN_UPLOAD", -1);
        return accepted != AppUtil.getAppVersion(mContext);
    }

    /** True until the first start has been passed once; does not change it. */
    public boolean isFirstStart() {
        return SharedPreferencesUtil.getValue(mContext, "IS_FIRST_START", true);
    }

    /** Same as isFirstStart, and marks the first start as passed. */
    public boolean getIsFirstStart() {
        boolean first = isFirstStart();
        if (first) {
            SharedPreferencesUtil.putValue(mContext, "IS_FIRST_START", false);
        }
        return first;
    }
}
