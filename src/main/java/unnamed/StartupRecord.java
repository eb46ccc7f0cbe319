/*
 * Tracks a startup span under type "4", subtype "2", with network type and carrier as two extra
 * CSV columns. begin or beginIfPending stamps the start time and network type and sets the sent
 * flag. finish() stamps the end time and carrier, clears the flag, and saves through
 * CsvFileWriter.
 */
package unnamed;

import android.content.Context;

public class StartupRecord extends BaseRecord {
    private String networkType;

    private String carrier;

    private boolean sent = false;

    public StartupRecord() {
        setType("4");
        setSubType("2");
    }

    public void begin(Context mContext) {
        setSent(true);
        setStartTime(DateUtils2.currentTime());
        setNetworkType(DeviceInfo3.getNetworkType(mContext));
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Starts only while the flag is clear. Calls between a start and finish() therefore keep the
     * first start time, while begin() restarts unconditionally.
     */
    public void beginIfPending(Context mContext) {
        if (!isSent()) {
            setSent(true);
            setStartTime(DateUtils2.currentTime());
            setNetworkType(DeviceInfo3.getNetworkType(mContext));
        }
    }

    public void finish(Context mContext) {
        // Clearing the flag lets the next beginIfPending open a new span. finish() saves on every
        // call, even with no prior start.
        setSent(false);
        setEndTime(DateUtils2.currentTime());
        setCarrier(DeviceInfo3.getNetworkOperatorName(mContext));

        CsvFileWriter.saveRecord(this);
    }

    public boolean isSent() {
        return sent;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public String toString() {
        return super.toString()
                + "," + emptyIfNull(networkType)
                + "," + emptyIfNull(carrier);
    }
}
