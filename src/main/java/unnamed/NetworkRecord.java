/*
 * Describes one HTTP exchange as a type "6" record. fillFromDevice sets the start time, the
 * current network type and the device id as tag. recordResponse sets the end time, fills the
 * status and sizes through fillFromResponse and saves the line through CsvFileWriter, so the start
 * time appears only if fillFromDevice ran before it. toString appends network type, status code,
 * request size, response size and error message to the base fields.
 */
package unnamed;

import hik.common.gx.analytics.GAnalyticsSDK;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkRecord extends BaseRecord {
    /**
     * 网络类型
     */
    private String networkType;
    /**
     * 状态码
     */
    private String statusCode;
    /**
     * 请求大小
     */
    private String requestSize;
    /**
     * 响应大小
     */
    private String responseSize;
    /**
     * 错误信息
     */
    private String errorMessage;

    public NetworkRecord(){
        setType("6");
    }

    public void recordResponse(Response response){
        if (response == null) return;

        setEndTime(DateUtils2.now());
        fillFromResponse(response);
        CsvFileWriter.saveRecord(this);
    }

    public void fillFromResponse(Response response){
        if (response == null)
            return;

        try {
            // Each size is the header byte count plus the body length. OkHttp reports -1 for an
            // unknown body length, and that value is added as is, so 300 header bytes and an
            // unknown body give 299.
            long requestSize = response.request().headers().byteCount();
            RequestBody requestBody = response.request().body();
            if (requestBody != null)
                requestSize += requestBody.contentLength();

            long responseSize = response.headers().byteCount();
            ResponseBody body = response.body();
            if (body != null)
                responseSize += body.contentLength();
            int code = response.code();
            setStatusCode(String.valueOf(code));
            setRequestSize(String.valueOf(requestSize));
            setResponseSize(String.valueOf(responseSize));
            // Any code other than 200, including 204, gets a message from HttpStatusNames. A 200
            // leaves errorMessage empty in the line.
            if (code != 200){
                setErrorMessage(HttpStatusNames.getStatusMessage(code));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void fillFromDevice(){
        setStartTime(DateUtils2.now());
        setNetworkType(DeviceInfo3.getNetworkType(GAnalyticsSDK.getInstance().getContext()));
        setTag(GAnalyticsSDK.getInstance().getDeviceHelper().getDeviceId());
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setRequestSize(String requestSize) {
        this.requestSize = requestSize;
    }

    public void setResponseSize(String responseSize) {
        this.responseSize = responseSize;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return super.toString() + "," + emptyIfNull(networkType) + "," + emptyIfNull(statusCode) + "," + emptyIfNull(requestSize) + "," + emptyIfNull(responseSize) + "," + emptyIfNull(errorMessage);
    }
}
