package unnamed;

/**
 * Distribution channel of this build; null for the standard build, whose branch name is kept.
 */
public class AppChannel {
    public static String channel = null;
}
