package hik.common.bbg.tlnphone_net.domain;

import java.util.List;

/**
 * 待办分页列表
 */
public class TodoListResponse {
    private int total;
    private List<ListBean> list;

    public static class ListBean {
        private String msgId;
        private String comId;
        private String moduleId;
        private String moduleName;
        private String msgTitle;
        private String msgStatusStr;
        private String msgCreateTime;
        private String msgCreateTimeIso;
        private String serverTime;
        private String picUrl;
        private String extendJson;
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

        public String getMsgStatusStr() {
            return msgStatusStr;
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

    public List<ListBean> getList() {
        return list;
    }
}
