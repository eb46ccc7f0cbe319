package hik.common.bbg.tlnphone_net.domain;

/**
 * tlnc/els 接口的返回结构, code 为 "0" 时成功
 */
public class HiNewSystem<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
