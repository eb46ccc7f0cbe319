package hik.business.bbg.appportal.test;

/**
 * Developer switches; all off in the shipped app.
 */
public class DebugMode {
    public static boolean debug = false;
    /** Skips the version check on the splash screen. */
    public static boolean jumpCheckVersion = false;
    /** Logs login details. */
    public static boolean log = false;
}
