package hik.common.bbg.tlnphone_net.domain;

import java.util.List;

/**
 * 普通消息分页列表, notReadCount 为全部未读数
 */
public class NormalMsgListResponse {
    private int total;
    private int notReadCount;
    private List<ListBean> list;

    public static class ListBean {
        private String msgId;
        private String comId;
        private String moduleId;
        private String moduleName;
        private String msgTitle;
        private String msgDetail;
        private String msgCreateTime;
        private String msgCreateTimeIso;
        private String serverTime;
        private String picUrl;
        private String extendJson;
        private String extendNoShow;
        private int readFlag;
        private boolean choosed;

        public String getMsgId() {
            return msgId;
        }

        public String getComId() {
            return comId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgDetail() {
            return msgDetail;
        }

        public String getMsgCreateTime() {
            return msgCreateTime;
        }

        public String getMsgCreateTimeIso() {
            return msgCreateTimeIso;
        }

        public String getServerTime() {
            return serverTime;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getExtendJson() {
            return extendJson;
        }

        public int getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(int readFlag) {
            this.readFlag = readFlag;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }

    public int getTotal() {
        return total;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public List<ListBean> getList() {
        return list;
    }
}
