package hik.bussiness.bbg.tlnphone.view;

import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;

/**
 * 待办分组回调
 */
public interface IGetTodoGroupListView {

    void getTodoGroupListSuccess(TodoGroupResponse data);

    void getTodoGroupListFailed(String error);
}
