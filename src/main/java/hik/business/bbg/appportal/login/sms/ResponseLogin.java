package hik.business.bbg.appportal.login.sms;

import androidx.annotation.Keep;

/**
 * Reply to the SMS login: code "0" on success and the account in data.
 */
@Keep
public class ResponseLogin {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    @Keep
    public static class DataBean {
        private String userId;
        private String CTGT;
        private String casAddr;
        private String coreAddr;
        private String multiRouteId;
        private String personId;
        private String personName;
        private String autoLoginTicket;

        public String getUserId() {
            return userId;
        }

        public String getCTGT() {
            return CTGT;
        }

        public String getCasAddr() {
            return casAddr;
        }

        public String getCoreAddr() {
            return coreAddr;
        }

        public String getMultiRouteId() {
            return multiRouteId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        public String getAutoLoginTicket() {
            return autoLoginTicket;
        }
    }
}
