/*
 * Records a crash span under the fixed type "4" and subtype "1". start() stamps the start time and
 * network type, and finish() stamps the end time and carrier before handing the record to
 * CsvFileWriter.saveRecord.
 */
package unnamed;

import android.content.Context;

public class CrashRecord extends BaseRecord {
  private String networkType;

  private String carrier;

  public CrashRecord() {
    setType("4");
    setSubType("1");
  }

  public void start(Context mContext) {
    setStartTime(DateUtils2.currentTime());
    setNetworkType(DeviceInfo3.getNetworkType(mContext));
  }

  public void finish(Context mContext) {
    setEndTime(DateUtils2.currentTime());
    setCarrier(DeviceInfo3.getNetworkOperatorName(mContext));

    CsvFileWriter.saveRecord(this);
  }

  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  public void setCarrier(String carrier) {
    this.carrier = carrier;
  }

  @Override
  public String toString() {
    // Eight columns in all: the six base columns, then network type and carrier.
    return super.toString()
            + "," + emptyIfNull(networkType)
            + "," + emptyIfNull(carrier);
  }
}
