package unnamed;

/**
 * The host's view of the login session: on logout the cached tokens and service addresses of the
 * session are dropped.
 */
public class LoginSessionManager {

    private static final LoginSessionManager INSTANCE = new LoginSessionManager();

    private volatile boolean mLoggedIn;

    public static LoginSessionManager getInstance() {
        return INSTANCE;
    }

    public void onLogin() {
        mLoggedIn = true;
    }

    public void onLogout() {
        mLoggedIn = false;
        ServiceManager.getInstance().clearTokens();
        ServiceManager.getInstance().clearCache();
    }
}
