package hik.business.ebg.cmasphone.data.bean;

import androidx.annotation.Keep;

/**
 * 头条图片分页请求; host and protocol tell the server how the app reaches it, for picture addresses.
 */
@Keep
public final class PictureReq {
    private String userId;
    private int userType;
    private int pageNo;
    private int pageSize;
    private String host;
    private String protocol;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
