package unnamed;

/**
 * Per sign-in state of the care module's push: cleared on login and logout.
 */
public class PushSession {
    private static final PushSession INSTANCE = new PushSession();
    private boolean careTipShown;

    public static PushSession getInstance() {
        return INSTANCE;
    }

    public void reset() {
        careTipShown = false;
    }
}
