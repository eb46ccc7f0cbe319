/*
 * Records a named event through a new EventRecord and ignores empty tags.
 */
package unnamed;

public class EventTracker {

    public static void recordEvent(String eventTag){
        if (StringUtils.isEmpty(eventTag)) return;

        new EventRecord().recordEvent(eventTag);
    }
}
