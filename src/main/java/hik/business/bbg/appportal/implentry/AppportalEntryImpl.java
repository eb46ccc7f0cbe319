/*
 * Forwards each entry-point call to a singleton manager: home-load listeners and reloads go to
 * HomeLoaderManager, organization refreshes go to OrganizationManager, and the login jump goes to
 * AppUtil. The class keeps no state of its own.
 */
package hik.business.bbg.appportal.implentry;

import android.content.Context;

import hik.business.bbg.appportal.entry.HomeLoadListener;
import hik.business.bbg.appportal.entry.IAppportalEntry;
import hik.business.bbg.appportal.implentry.home.HomeLoaderManager;
import hik.business.bbg.appportal.implentry.organization.OrganizationManager;
import hik.business.bbg.appportal.utils.AppUtil;

/**
 * Description 接入方的入口类
 */
public class AppportalEntryImpl implements IAppportalEntry {
    @Override
    public void addHomeLoaderListener(HomeLoadListener listener) {
        // Listeners are held by the shared manager, not by this object.
        HomeLoaderManager.getInstance().addListener(listener);
    }

    @Override
    public void updateOrganization() {
        OrganizationManager.getInstance().updateOrganizationView();
    }

    /**
     * 重新加载首页的数据
     */
    @Override
    public void reLoadHomeData(HomeLoadListener homeLoadListener) {
        HomeLoaderManager.getInstance().reloadData(homeLoadListener);
    }

    /**
     * Delegates the ticket clearing and the navigation to AppUtil using the caller's context.
     */
    public void gotoLoginActivity(Context context) {
        AppUtil.clearTickAndGotoLoginActivity(context);
    }
}
