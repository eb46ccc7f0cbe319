package hik.business.bbg.appportal.login.cas1907;

import androidx.annotation.Keep;

/**
 * Sub-platforms of a cascaded platform (cnas/api/v1/subPlatforms).
 */
public class ResponseSubPlatform {

    @Keep
    public static class DataBean {
        private Integer connectionType;
        private String createTime;
        private String indexCode;
        private String ip;
        private String port;
        private String name;
        private String sid;
        private Integer onlineStatus;
        private String updateTime;

        public Integer getConnectionType() {
            return connectionType;
        }

        public void setConnectionType(Integer connectionType) {
            this.connectionType = connectionType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIndexCode() {
            return indexCode;
        }

        public void setIndexCode(String indexCode) {
            this.indexCode = indexCode;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public Integer getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(Integer onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public String toString() {
            return "DataBean{indexCode='" + indexCode + "', name='" + name + "', ip='" + ip + "', port='" + port + "'}";
        }
    }
}
