/*
 * Holds one row of the cascade platform list, which is either a group title row with title set or
 * a platform row whose bean carries that platform's fields. CasPlatformActivity builds these rows
 * and fills platform rows through copyBean.
 */
package hik.business.bbg.appportal.login.cas1907;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import hik.business.bbg.appportal.login.cas1907.ResponseSubPlatform.DataBean;

@Keep
public class AdapterBean {
    public int type = 0;
    public static final int TYPE_GROUP_TITLE = 1;
    public static final int TYPE_PLATFORM = 2;
    public String title;
    public DataBean bean;  //对应的平台

    public AdapterBean(int type) {
        this.type = type;
        // bean is never null, even on title rows, so copyBean can write straight into it.
        bean = new DataBean();
    }

    /**
     * Copies the nine listed fields one at a time into this row's own bean rather than keeping
     * content; fields not listed keep their defaults.
     */
    public void copyBean(DataBean content){
        bean.setConnectionType(content.getConnectionType());
        bean.setCreateTime(content.getCreateTime());
        bean.setIndexCode(content.getIndexCode());
        bean.setIp(content.getIp());
        bean.setPort(content.getPort());
        bean.setName(content.getName());
        bean.setSid(content.getSid());
        bean.setOnlineStatus(content.getOnlineStatus());
        bean.setUpdateTime(content.getUpdateTime());
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + "type " + type + "title " + title + "bean: " + bean;
    }
}
