package hik.business.bbg.ctphone.data.bean;

import androidx.annotation.Keep;

/**
 * 对讲消息开关修改请求
 */
@Keep
public class IntercomMessageSwitchReq {

    private boolean newStatus;

    private boolean oldStatus;

    public boolean isNewStatus() {
        return newStatus;
    }

    public void setNewStatus(boolean newStatus) {
        this.newStatus = newStatus;
    }

    public void setOldStatus(boolean oldStatus) {
        this.oldStatus = oldStatus;
    }
}
