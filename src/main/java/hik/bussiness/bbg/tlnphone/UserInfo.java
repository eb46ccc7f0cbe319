package hik.bussiness.bbg.tlnphone;

import android.text.TextUtils;

import hik.bussiness.bbg.tlnphone.eventcenter.TlncVersion;
import hik.common.hi.core.function.config.HiConfig;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

/**
 * 用户信息单例
 */

public class UserInfo {
    private static UserInfo instance;
    private String userIndexCode;
    private String elsUrl;
    private String tlncUrl;
    private String version;
    private int todoListCount;
    private int messageNotReadCount;
    private boolean messageDeleteFlag;
    private boolean todoDeleteFlag;


    private UserInfo(){
    }

    public void clearInstance(){
        instance = null;
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class){
                if (instance == null) {
                    instance = new UserInfo();
                }
            }
        }
        return instance;
    }

    public String getUserIndexCode(){
        if(userIndexCode == null) {
            this.userIndexCode = HiCoreServerClient.getInstance().getAccountInfo().getUserIndexCode();
        }
        return userIndexCode;
    }

    public void setUserIndexCode(String userIndexCode){
        this.userIndexCode = userIndexCode;
    }

    public String getElsUrl() {
        return elsUrl;
    }

    public void setElsUrl(String elsUrl) {
        this.elsUrl = elsUrl;
    }

    public String getTlncUrl() {
        return tlncUrl;
    }

    public void setTlncUrl(String tlncUrl) {
        this.tlncUrl = tlncUrl;
    }

    public void setTodoListCount(int todoListCount) {
        this.todoListCount = todoListCount;
    }

    public void setMessageNotReadCount(int messageNotReadCount) {
        this.messageNotReadCount = messageNotReadCount;
    }

    public TlncVersion getVersion() {
        if(TextUtils.isEmpty(version)){
            return TlncVersion.V1_2;
        }
        if(version.startsWith("1.0")){
            return TlncVersion.V1;
        }
        if(version.startsWith("1.1")){
            return TlncVersion.V1_1;
        }
        return TlncVersion.V1_2;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isMessageDeleteFlag() {
        return messageDeleteFlag;
    }

    public void setMessageDeleteFlag(boolean messageDeleteFlag) {
        this.messageDeleteFlag = messageDeleteFlag;
    }

    public boolean isTodoDeleteFlag() {
        return todoDeleteFlag;
    }

    public void setTodoDeleteFlag(boolean todoDeleteFlag) {
        this.todoDeleteFlag = todoDeleteFlag;
    }

    public boolean isTimeDiffSwitchOn() {
        return HiConfig.getInstance().isTimeDiffSwitchOn();
    }
}
