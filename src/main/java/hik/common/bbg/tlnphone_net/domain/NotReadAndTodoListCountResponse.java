package hik.common.bbg.tlnphone_net.domain;

/**
 * 未读消息数和待办数
 */
public class NotReadAndTodoListCountResponse {
    private int todoListCount;
    private int messageNotReadCount;

    public int getTodoListCount() {
        return todoListCount;
    }

    public int getMessageNotReadCount() {
        return messageNotReadCount;
    }
}
