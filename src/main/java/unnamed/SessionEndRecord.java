/*
 * Saves a session record, with type "4" and subtype "3", at most once per start. start() clears
 * the sent flag and stamps the start time. finish() saves only if the flag was clear, then sets
 * it.
 */
package unnamed;

public class SessionEndRecord extends BaseRecord {
  private boolean sent = false;

  public SessionEndRecord() {
    setType("4");
    setSubType("3");
  }

  public void setSent(boolean sent) {
    this.sent = sent;
  }

  public boolean isSent() {
    return sent;
  }

  public void start() {
    setSent(false);
    setStartTime(DateUtils2.currentTime());
  }

  public void finish() {
    if (!isSent()) {
      setSent(true);
      setEndTime(DateUtils2.currentTime());
      CsvFileWriter.saveRecord(this);
    }
  }
}
