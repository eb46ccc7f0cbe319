package hik.business.bbg.ctphone.data.bean;

import androidx.annotation.Keep;

/**
 * 设备列表请求
 */
@Keep
public class DeviceReq {

    private int pageNo;

    private int pageSize;

    private String personId;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
