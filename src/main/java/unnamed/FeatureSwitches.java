package unnamed;

/**
 * Optional features of the host app (experimental screens); off in the owner app.
 */
public class FeatureSwitches {

    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
