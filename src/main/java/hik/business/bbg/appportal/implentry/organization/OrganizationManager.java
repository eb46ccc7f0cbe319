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

    /** Set by the home screen while its organisation view is shown. */
    public void setOrganizationView(Runnable refresh) {
        mOrganizationView = refresh;
    }

    /** A home that goes drops its view, unless a newer home has set its own. */
    public void clearOrganizationView(Runnable refresh) {
        if (mOrganizationView == refresh) {
            mOrganizationView = null;
        }
    }

    public void updateOrganizationView() {
        Runnable view = mOrganizationView;
        if (view != null) {
            view.run();
        }
    }
}
