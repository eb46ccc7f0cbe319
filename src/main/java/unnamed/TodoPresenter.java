package unnamed;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.presenter.TodoListPresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.bussiness.bbg.tlnphone.view.IGetTodoGroupListView;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 待办页面的控制类
 */

public class TodoPresenter extends BasePresenter2<IGetListView<TodoListResponse>> implements TodoListPresenter {
    @Override
    public void getTodoList(String comId, String pageNo, String pageSize, String userId, String localeType, String... moduleIds) {
        // A fresh local map is used instead of the shared params, so this request neither clears
        // nor depends on it.
        Map<String, String> map = new HashMap<>();
        map.put("comId", comId);
        map.put("localeType", localeType);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("userId", userId);
        // Only the first module id is sent and any further ids are ignored; with no ids, the
        // moduleIds key is left out.
        if (moduleIds.length > 0) {
            map.put("moduleIds", moduleIds[0]);
        }
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.getTodoList("api/v1/todo/getTodoListPage", map), requestLifecycle.getTransformer(),
                new ResultObserver<HiNewSystem<TodoListResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<TodoListResponse> listResponse) {
                        view.getListSuccess(listResponse.getData());
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        view.getListFailed(errMsg);
                    }
                });
    }

    @Override
    public void getTodoGroupList(String userId, IGetTodoGroupListView view) {
        // Cleared before use because params keeps its entries between calls.
        params.clear();
        params.put("userId", userId);
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.getTodoGroupList("api/v2/todo/getTodoGroupList", params),
                requestLifecycle.getTransformer(), new ResultObserver<TodoGroupResponse>() {
                    @Override
                    public void onSuccess(TodoGroupResponse response) {
                        // The method's view parameter shadows the presenter's field, so group
                        // results go to the view passed in, not the one given to setView.
                        view.getTodoGroupListSuccess(response);
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.getTodoGroupListFailed(msg);
                    }
                });
    }

    @Override
    public void deleteTodo(String todoId, DeleteTodoCallBack callBack) {
        // Deletes one to-do by id for the current user; the id and the user index code go as
        // separate arguments, not through params.
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.deleteTodo("api/v2/todo/delete", todoId,
                        UserInfo.getInstance().getUserIndexCode()), requestLifecycle.getTransformer(),
                new ResultObserver<HiNewSystem>() {
                    @Override
                    public void onSuccess(HiNewSystem listResponse) {
                        // false marks a single to-do deletion; deleteGroup reports true through
                        // the same callback.
                        callBack.deleteTodoSuccess(false);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        callBack.deleteTodoFailed(errMsg);
                    }
                });
    }

    @Override
    public void deleteGroup(String groupType, String groupName, DeleteTodoCallBack callBack) {
        // A group is identified by its type and name together with the current user's index code.
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.deleteGroup("api/v2/todo/group/deletion", groupType, groupName,
                        UserInfo.getInstance().getUserIndexCode()), requestLifecycle.getTransformer(),
                new ResultObserver<HiNewSystem>() {
                    @Override
                    public void onSuccess(HiNewSystem listResponse) {
                        callBack.deleteTodoSuccess(true);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        callBack.deleteTodoFailed(errMsg);
                    }
                });
    }
}
