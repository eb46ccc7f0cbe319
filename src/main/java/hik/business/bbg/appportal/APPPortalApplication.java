package hik.business.bbg.appportal;

import android.content.res.Configuration;

import java.util.Map;

import hik.business.bbg.appportal.home.HomeActivity;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.isms.upmservice.UPMDataSource;

import unnamed.RemoteUPMDataSource;

/**
 * Delegate of the portal module "b-bbg-appportal"; holds the UPM login client.
 */
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-bbg-appportal")
public class APPPortalApplication implements IHiApplicationDelegate {

    private static UPMDataSource sUPMControl;

    /** The UPM client that logs in, changes passwords and fetches verify codes. */
    public static synchronized UPMDataSource getUPMControl() {
        if (sUPMControl == null) {
            sUPMControl = new RemoteUPMDataSource();
        }
        return sUPMControl;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
    }

    @Override
    public void receiveRemoteNotification(boolean isActive, Map<String, Object> map) {
        HomeActivity.onMenuNotification(map);
    }
}
