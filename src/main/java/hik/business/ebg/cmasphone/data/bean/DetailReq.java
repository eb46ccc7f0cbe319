package hik.business.ebg.cmasphone.data.bean;

import androidx.annotation.Keep;

/**
 * 公告/通知详情请求
 */
@Keep
public final class DetailReq {
    private String id;
    private String userId;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
