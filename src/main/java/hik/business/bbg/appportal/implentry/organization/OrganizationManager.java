package hik.business.bbg.appportal.implentry.organization;

/**
 * Tells the home screen's organisation view to refresh.
 */
public class OrganizationManager {

    private static final OrganizationManager INSTANCE = new OrganizationManager();

    private Runnable mOrganizationView;

    public static OrganizationManager getInstance() {
        return INSTANCE;
    }

    /** Set by the home screen while its organisation view is shown; null when it goes. */
    public void setOrganizationView(Runnable refresh) {
        mOrganizationView = refresh;
    }

    public void updateOrganizationView() {
        Runnable view = mOrganizationView;
        if (view != null) {
            view.run();
        }
    }
}
