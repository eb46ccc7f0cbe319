/*
 * Holds one global mutable switch that stays false until code sets it.
 */
package unnamed;

public class SharedFlags {
    public static boolean enabled = false;
}
