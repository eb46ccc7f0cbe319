package hik.business.bbg.appportal.implentry.host;

import android.text.TextUtils;

import hik.business.bbg.appportal.R;
import hik.common.hi.framework.manager.HiFrameworkApplication;

public class TheHostSetting {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static TheHostSetting THIS = new TheHostSetting();

    private String copyright = null;
    private TheHostListener theHostListener = null;

    private TheHostSetting() {
    }

    public static TheHostSetting getInstance() {
        return THIS;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCopyright() {
        if (TextUtils.isEmpty(copyright)) {
            return HiFrameworkApplication.getInstance().getString(R.string.isms_portal_company_info);
        }
        return copyright;
    }

    public void setTheHostListener(TheHostListener theHostListener) {
        this.theHostListener = theHostListener;
    }

    public TheHostListener getTheHostListener() {
        return theHostListener;
    }

}
