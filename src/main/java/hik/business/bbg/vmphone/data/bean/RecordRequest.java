package hik.business.bbg.vmphone.data.bean;

import androidx.annotation.Keep;

/**
 * 预约记录/来访记录查询条件；未设置的条件为 null，Gson 不会发送
 */
@Keep
public class RecordRequest {
    private int pageNo;
    private int pageSize;
    private String QRCode;
    private String receptionistId;
    private String visitStartTimeBegin;
    private String visitStartTimeEnd;
    private String visitorName;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    public void setReceptionistId(String receptionistId) {
        this.receptionistId = receptionistId;
    }

    public void setVisitStartTimeBegin(String visitStartTimeBegin) {
        this.visitStartTimeBegin = visitStartTimeBegin;
    }

    public void setVisitStartTimeEnd(String visitStartTimeEnd) {
        this.visitStartTimeEnd = visitStartTimeEnd;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }
}
