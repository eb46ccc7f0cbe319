/*
 * Holds the six shared columns of an analytics record and writes them as one comma-separated line.
 * Subclasses fix the type codes in their constructors and append their own columns after these.
 */
package unnamed;

public class BaseRecord {

  //开始时间
  protected String startTime;

  protected String type;

  protected String subType;

  protected String tag;

  protected String content;

  //结束时间
  protected String endTime;

  /**
   * Returns "" wherever StringUtils.isEmpty reports the value empty, and otherwise the value
   * itself, so unset columns print as nothing between commas.
   */
  public static String emptyIfNull(String str) {
    return StringUtils.isEmpty(str) ? "" : str;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getTag() {
    return tag;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setSubType(String subType) {
    this.subType = subType;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  @Override
  public String toString() {
    // Column order is fixed, so readers depend on it. For example, startTime "t1", type "5",
    // content "click" and the other fields empty give t1,5,,,click, with six columns.
    return emptyIfNull(startTime)
            + "," + emptyIfNull(type)
            + "," + emptyIfNull(subType)
            + "," + emptyIfNull(tag)
            + "," + emptyIfNull(content)
            + "," + emptyIfNull(endTime);
  }
}
