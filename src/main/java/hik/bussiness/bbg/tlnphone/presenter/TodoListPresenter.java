package hik.bussiness.bbg.tlnphone.presenter;

import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.bussiness.bbg.tlnphone.view.IGetTodoGroupListView;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;

/**
 * 待办列表
 */
public interface TodoListPresenter extends IBasePresenter<IGetListView<TodoListResponse>> {

    void getTodoList(String comId, String pageNo, String pageSize, String userId, String localeType, String... moduleIds);

    void getTodoGroupList(String userId, IGetTodoGroupListView view);

    void deleteTodo(String todoId, DeleteTodoCallBack callBack);

    void deleteGroup(String comId, String moduleId, DeleteTodoCallBack callBack);

    interface DeleteTodoCallBack {
        void deleteTodoSuccess(boolean isClearAll);

        void deleteTodoFailed(String error);
    }
}
