/*
 * Holds one process-wide mutable switch that starts out enabled.
 */
package unnamed;

public class GlobalFlags {
    public static boolean enabled = true;
}
