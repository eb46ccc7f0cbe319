/*
 * Shared static values: direction codes (vertical 2, horizontal 1), line counts, and dp sizes such
 * as the 16 dp PADDING.
 */
package hik.hui.bubble.utils;

public class GlobalParams {

    public static int oneLine = 1;
    public static int doubleLine = 2;
    public static int Vertical = 2;
    public static int HORIZONTAL = 1;
    public static int CORNER_RADIUS = 4;
    public static int PADDING = 16;
    public static int LEG_HALF_BASE = 16;

}
