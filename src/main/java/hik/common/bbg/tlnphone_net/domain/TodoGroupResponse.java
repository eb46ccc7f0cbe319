package hik.common.bbg.tlnphone_net.domain;

import java.util.List;

/**
 * 待办业务分组
 */
public class TodoGroupResponse {
    private String code;
    private String msg;
    private List<DataBean> data;

    public static class DataBean {
        private String comId;
        private String moduleId;
        private String moduleName;

        public String getComId() {
            return comId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }
}
