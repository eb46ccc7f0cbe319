/*
 * Fragment page events on a caller-owned ActivityRecord, where a null record makes every call a
 * no-op. Create starts the page and loads the session ID. Pause marks the page, writes the record
 * to CSV and then clears it.
 */
package unnamed;

public class LifecycleDispatcher {
    public static void onFragmentCreate(ActivityRecord collector, String className, String pageName) {
        if (collector != null) {
            collector.startPage(className, pageName);
            // The session ID is loaded after startPage, on the record that page just began.
            collector.loadSessionId();
        }
    }

    public static void onFragmentResume(ActivityRecord collector, String className, String pageName) {
        if (collector != null) {
            collector.resumePage(className, pageName);
        }
    }

    public static void onFragmentPause(ActivityRecord collector, String className, String pageName) {
        // An empty class name also skips pause, which happens when the helper got a null fragment.
        if (collector == null || StringUtils.isEmpty(className)) {
            return;
        }
        collector.pausePage(className, pageName);
        CsvFileWriter.saveRecord(collector);
        // Clearing comes after the write so the saved row holds the page's data.
        collector.clearPageState();
    }
}
