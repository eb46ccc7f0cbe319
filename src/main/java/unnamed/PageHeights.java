/*
 * Static heights shared process-wide; the pager adapter grows pageHeight to the tallest page.
 */
package unnamed;

public class PageHeights {
    public static int defaultHeight;

    public static int maxHeight;

    static int pageHeight;
}
