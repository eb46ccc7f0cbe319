package hik.business.bbg.appportal.entry;

/**
 * What the portal offers other modules (found through HiModuleManager.getNewObjectWithInterface).
 */
public interface IAppportalEntry {

    /** The listener's SyncLoadData runs whenever the home screen loads its data. */
    void addHomeLoaderListener(HomeLoadListener listener);

    void updateOrganization();

    void reLoadHomeData(HomeLoadListener homeLoadListener);
}
