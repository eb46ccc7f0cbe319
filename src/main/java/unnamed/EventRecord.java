/*
 * Logs a named event under the fixed type "5". recordEvent stamps the start time, stores the name
 * as content, and saves through CsvFileWriter.
 */
package unnamed;

public class EventRecord extends BaseRecord {
    public EventRecord() {
        setType("5");
    }

    public void recordEvent(String eventName) {
        setStartTime(DateUtils2.currentTime());
        setContent(eventName);
        CsvFileWriter.saveRecord(this);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
