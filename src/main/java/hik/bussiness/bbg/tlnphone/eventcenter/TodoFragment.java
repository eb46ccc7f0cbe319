package hik.bussiness.bbg.tlnphone.eventcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.BacklogListAdapter;
import hik.bussiness.bbg.tlnphone.adapter.IItemChoosedCallBack;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.helper.ConfigHelper;
import hik.bussiness.bbg.tlnphone.presenter.TodoListPresenter;
import hik.bussiness.bbg.tlnphone.utils.TimeDiffSwitchUtils;
import hik.bussiness.bbg.tlnphone.view.IGetTodoGroupListView;
import hik.bussiness.bbg.tlnphone.widget.FilterPopupview;
import hik.bussiness.bbg.tlnphone.widget.LoadingDialog;
import hik.common.bbg.tlnphone_net.domain.TodoGroupResponse;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;
import hik.common.hi.framework.componentapi.Func1;
import hik.hui.dialog.HuiModalDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.TodoPresenter;
import unnamed.AppInfoUtils;
import unnamed.AppPortalNotifier;
import unnamed.ModuleMessageSender;
import unnamed.TlnpushLogger;

public class TodoFragment extends BaseListFragment implements
        BaseQuickAdapter.OnItemChildClickListener,
        IItemChoosedCallBack, ConfigHelper.IGetConfigCallBack,
        TodoListPresenter.DeleteTodoCallBack,
        TimeDiffSwitchUtils.ITimeDidffSwitchCallBack,
        FilterPopupview.ITagClickCallBack,
        Func1 {

    private TextView totalNumText;

    private TextView filterTextView;
    private View filterView;
    private FilterPopupview filterPopup;
    /**
     * Value 0 means all groups; any value n of 1 or more maps to groupList.get(n - 1), so index 2
     * selects the second fetched group.
     */
    private int selectedGroupIndex;//已选分组
    /**
     * Kept parallel to groupList, same order, and handed to the filter popup as its tag labels.
     */
    private ArrayList<String> moduleNames = new ArrayList<>();//本地记录groupList的子元素组名
    private List<TodoGroupResponse.DataBean> groupList = new ArrayList<>();//保存已获取到的所有组的数据

    private LoadingDialog loadingDialog;

    /**
     * Set from each response's total and lowered by the number of deleted items after a partial
     * delete.
     */
    private int totalCount = 0;//总数

    /**
     * Rebuilt in onDeleteClick from the items' chosen flags; deleteTodoSuccess uses it to remove
     * rows, and exitEditMode uses it to lower totalCount.
     */
    private List<TodoListResponse.ListBean> selectedItems = new ArrayList<>();//记录选中的项
    private TextView editButton, cancelButton, clearButton;

    @Override
    public IBasePresenter createPresenter() {
        return createTodoPresenter();
    }

    @Override
    public List parseList(Object originData) {
        // Returns an empty list when the response or its list is null, so the base class never
        // receives null.
        TodoListResponse newData = (TodoListResponse) originData;
        return getItemsOrEmpty(newData);
    }

    @Override
    public Object call(Object o) {
        // Returns null, which is what onVersionChanged returns.
        return onVersionChanged((TlncVersion) o);
    }

    @Override
    public void getListSuccess(Object data) {
        TodoListResponse newData = (TodoListResponse) data;
        showTodoList(newData);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BacklogListAdapter(R.layout.bbg_tlnphone_event_center_item_todolist, itemList, getActivity(), this);
    }

    @Override
    public String getKey() {
        return "/tlnphone/todo_version";
    }

    @Override
    public void todo() {
        super.todo();
        TimeDiffSwitchUtils.getInstance().addCallBack(this);
        setTitleText(TodoFragment.this.getResources().getString(R.string.bbg_tlnphone_event_center_todo));

        loadingDialog = new LoadingDialog(getActivity());

        filterView = LayoutInflater.from(getActivity()).inflate(R.layout.bbg_tlnphone_event_center_todo_filter, null);
        setMenuView(filterView);
        filterView.setVisibility(View.GONE);
        filterTextView = filterView.findViewById(R.id.bbg_tlnphone_event_center_todo_filter_tv);
        filterPopup = new FilterPopupview(getActivity());
        filterPopup.setOnTagClickCallBack(this);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection so the popup can mark the active tag.
                filterPopup.setData(moduleNames, selectedGroupIndex);
                filterPopup.show(headerLayout);
            }
        });

        clearButton = new TextView(getActivity());
        clearButton.setText(getResources().getString(R.string.bbg_tlnphone_event_center_clear));
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        clearButton.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_black));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HuiModalDialog dialog = new HuiModalDialog.Build(getActivity())
                        .setContentText(getString(R.string.bbg_tlnphone_event_center_ensureclearTodo))
                        .setButtonText(getString(R.string.bbg_tlnphone_event_center_cancel), getString(R.string.bbg_tlnphone_event_center_ensure))
                        .build();
                dialog.show();
                dialog.setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        loadingDialog.show();
                        //调用清空业务组接口确定调用那个接口
                        if (groupList.size() > 0 && selectedGroupIndex != 0 && groupList.size() >= selectedGroupIndex) {
                            ((TodoPresenter) presenter).deleteGroup(groupList.get(selectedGroupIndex - 1).getComId(), groupList.get(selectedGroupIndex - 1).getModuleId(), TodoFragment.this);
                        } else {
                            ((TodoPresenter) presenter).deleteGroup(null, null, TodoFragment.this);
                        }
                    }
                });
            }
        });

        cancelButton = new TextView(getActivity());
        cancelButton.setText(getResources().getString(R.string.bbg_tlnphone_event_center_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_black));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selection before exitEditMode(false) means the total is lowered by
                // zero, so the header count stays unchanged on cancel.
                selectedItems.clear();
                exitEditMode(false);
            }
        });

        editButton = new TextView(getActivity());
        editButton.setText(getResources().getString(R.string.bbg_tlnphone_event_center_edit));
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editButton.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_black));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTipsView(cancelButton);
                setMenuView(clearButton);
                ((BacklogListAdapter) adapter).setChoosable(true);
                adapter.notifyDataSetChanged();
                // Pull-to-refresh is turned off while choosing, so a reload cannot replace rows
                // that are being selected; exitEditMode turns it back on.
                setRefreshEnabled(false);
                footerLayout.setVisibility(View.VISIBLE);
                updateButtonStates();
            }
        });
        // Registration order matters only for removal: onDestroy unregisters both this and the
        // time-switch callback.
        ConfigHelper.getInstance().addCallBack(TodoFragment.this);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.bbg_tlnphone_event_center_todolist_header, null);
        totalNumText = headerView.findViewById(R.id.bbg_tlnphone_event_center_normalmessage_header);
        adapter.addHeaderView(headerView);
        adapter.setOnItemChildClickListener(this);
        // Adds this fragment to dataManager; onResume checks it there with isTopFragmentOf.
        dataManager.addFragment(this);
    }

    /**
     * Puts back the normal header (edit button, filter menu), hides the delete footer and unchecks
     * every item. With isClearAll the list is reloaded from the server. Otherwise it reloads only
     * if no rows remain, and the local total is lowered: total 10 with 3 deleted shows 7.
     */
    private void exitEditMode(boolean isClearAll) {
        ((BacklogListAdapter) adapter).setChoosable(false);
        chooseAllCheckBox.setChecked(false);
        updateChooseAll(false);
        setTipsView(editButton);
        setMenuView(filterView);
        setRefreshEnabled(true);
        footerLayout.setVisibility(View.GONE);
        onChooseAll(false);
        if (isClearAll) {
            refreshData();
        } else {
            if (adapter.getData().size() == 0) {
                refreshData();
            }
            totalCount = totalCount - selectedItems.size();
            totalNumText.setText(getString(R.string.bbg_tlnphone_event_center_total_todo_num, totalCount));
        }
    }

    @Override
    public void getConfigCallBack() {
        setTipsView(editButton);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the list as not visible while paused; onResume sets it again only for the top
        // fragment.
        setListVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataManager.isTopFragmentOf(this)) setListVisible(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConfigHelper.getInstance().removeCallBack(TodoFragment.this);
        TimeDiffSwitchUtils.getInstance().removeCallBack(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Leaving dataManager while hidden keeps isTopFragmentOf false for this fragment until
            // it is shown again.
            dataManager.removeFragment(this);
            setListVisible(false);
        } else {
            dataManager.addFragment(this);
            setListVisible(true);
        }
    }

    public void showTodoList(TodoListResponse response) {
        // The base class fills the adapter first, so the adapter.getData() size check below sees
        // the new rows.
        super.getListSuccess(response);
        totalCount = response.getTotal();
        totalNumText.setText(getString(R.string.bbg_tlnphone_event_center_total_todo_num, totalCount));
        // The badge is capped at two digits: a total of 150 sends "99+", and 42 sends "42".
        AppPortalNotifier.sendMenuNotification("tlnphone_todo_list", response.getTotal() > 99 ? "99+" : String.valueOf(response.getTotal()));
        // The edit button appears only for users with the delete permission and only while there
        // is at least one row.
        if (UserInfo.getInstance().isTodoDeleteFlag()) {
            if (adapter.getData().size() > 0) {
                setTipsView(editButton);
            } else {
                setTipsView(null);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void loadData(final int pageSize, final int pageIndex) {
        //先获取是业务组
        ((TodoPresenter) presenter).getTodoGroupList(UserInfo.getInstance().getUserIndexCode(), new IGetTodoGroupListView() {
            @Override
            public void getTodoGroupListSuccess(TodoGroupResponse data) {
                groupList.clear();
                moduleNames.clear();
                if (data.getData() != null) {
                    groupList.addAll(data.getData());
                }
                for (int i = 0; i < groupList.size(); i++) {
                    moduleNames.add(groupList.get(i).getModuleName());
                }

                // Filtering is offered only when there are at least two groups; with one or none
                // the menu stays hidden.
                if (moduleNames.size() > 1) {
                    filterView.setVisibility(View.VISIBLE);
                } else {
                    filterView.setVisibility(View.GONE);
                }
                //任务列表
                requestTodoList(pageSize, pageIndex);
            }

            @Override
            public void getTodoGroupListFailed(String error) {
                // On failure groupList keeps whatever the previous fetch stored, and
                // requestTodoList still runs with it.
                filterView.setVisibility(View.GONE);
                requestTodoList(pageSize, pageIndex);

            }
        });
    }

    private void requestTodoList(final int pageSize, final int pageIndex) {
        try {
            // Filtered requests need more than one group and an in-range index; otherwise an empty
            // comId requests the unfiltered list. Any exception while building the request is
            // logged here and not rethrown.
            if (groupList.size() > 1 && selectedGroupIndex != 0 && groupList.size() >= selectedGroupIndex) {
                ((TodoPresenter) presenter).getTodoList(groupList.get(selectedGroupIndex - 1).getComId(), String.valueOf(pageIndex),
                        String.valueOf(pageSize), UserInfo.getInstance().getUserIndexCode(), AppInfoUtils.getLocaleType(getContext()), groupList.get(selectedGroupIndex - 1).getModuleId());
                // Keeps the menu label in step with the group that was actually requested.
                filterTextView.setText(groupList.get(selectedGroupIndex - 1).getModuleName());
            } else {
                ((TodoPresenter) presenter).getTodoList("", String.valueOf(pageIndex),
                        String.valueOf(pageSize), UserInfo.getInstance().getUserIndexCode(), AppInfoUtils.getLocaleType(getContext()));
            }
        }catch (Exception e){
            TlnpushLogger.error("todoFragment",e.toString());
        }
    }

    public List<TodoListResponse.ListBean> getItemsOrEmpty(TodoListResponse newData) {
        if (newData == null) return new ArrayList<>();
        if (newData.getList() == null) return new ArrayList<>();
        return newData.getList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        final TodoListResponse.ListBean item = ((BacklogListAdapter) baseQuickAdapter).getData().get(position);
        final String comId = item.getComId();
        try {
            // Sends the item to the component registered under the item's comId. The detail page
            // opens only when that send returns true.
            boolean result = ModuleMessageSender.sendComponentMessage(
                    "tlnphone",
                    comId,
                    item
            );

            if (result) {
                openDetail(item.getMsgId());
            }
        } catch (final Throwable e) {
            // Catches Throwable so that a failure in the message send only logs and never ends the
            // click handler with an error.
            TlnpushLogger.error(
                    getClass().getSimpleName(),
                    "点击待办条目异常 : " + e.getMessage()
            );
        }
    }

    @Override
    void onDeleteClick() {
        super.onDeleteClick();
        // Rebuilds the selection from the adapter rows' chosen flags rather than relying on
        // earlier state.
        selectedItems.clear();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < ((BacklogListAdapter) adapter).getData().size(); i++) {
            TodoListResponse.ListBean item = (TodoListResponse.ListBean) ((BacklogListAdapter) adapter).getData().get(i);
            if (item.isChoosed()) {
                //更新id数据
                ids.append(item.getMsgId()).append(",");
                //更新选中的item数据
                selectedItems.add(item);
            }
        }
        // Nothing chosen means no dialog and no request.
        if (ids.length() <= 0) return;
        final HuiModalDialog dialog = new HuiModalDialog.Build(getActivity())
                .setContentText(getString(R.string.bbg_tlnphone_event_center_ensuredeleteTodo, selectedItems.size()))
                .setButtonText(getString(R.string.bbg_tlnphone_event_center_cancel), getString(R.string.bbg_tlnphone_event_center_ensure))
                .build();
        dialog.show();
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Drops the trailing comma: ids "a,b," becomes "a,b".
                String idList = ids.substring(0, ids.length() - 1);
                //调用删除接口
                ((TodoPresenter) presenter).deleteTodo(idList, TodoFragment.this);
                // Hidden again in deleteTodoSuccess or deleteTodoFailed, whichever the presenter
                // calls.
                loadingDialog.show();
            }
        });
    }

    @Override
    public void deleteTodoSuccess(boolean isClearAll) {
        ToastUtils.showShort(getResources().getString(R.string.bbg_tlnphone_event_center_deletesuccess));
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        // A full clear empties the adapter's data and later reloads; a partial delete removes only
        // the selectedItems rows, matched by the list's removeAll.
        if (isClearAll) {//全清
            ((BacklogListAdapter) adapter).getData().clear();
        } else {//选中删除
            ((BacklogListAdapter) adapter).getData().removeAll(selectedItems);
        }
        exitEditMode(isClearAll);
    }

    @Override
    public void deleteTodoFailed(String error) {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        ToastUtils.showShort(error);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Long press enters edit mode only for users with the delete permission. The pressed row
        // is pre-chosen only when edit mode was not already active; button states are refreshed in
        // both cases.
        if (UserInfo.getInstance().isTodoDeleteFlag()) {
            if (!((BacklogListAdapter) adapter).isChoosable()) {
                ((BacklogListAdapter) adapter).setChoosable(true);
                setTipsView(cancelButton);
                setMenuView(clearButton);
                setRefreshEnabled(false);
                ((TodoListResponse.ListBean) ((BacklogListAdapter) baseQuickAdapter).getData().get(position)).setChoosed(true);
                adapter.notifyDataSetChanged();
                footerLayout.setVisibility(View.VISIBLE);
            }
            updateButtonStates();
        }
        return super.onItemLongClick(baseQuickAdapter, view, position);
    }

    @Override
    public void onItemChecked(Object item, boolean checked) {
        updateButtonStates();
    }

    @Override
    void onChooseAll(boolean chosen) {
        super.onChooseAll(chosen);
        List<TodoListResponse.ListBean> list = ((BacklogListAdapter) adapter).getData();
        for (int i = 0; i < list.size(); i++) {
            // Only rows whose flag differs are changed, then a single notify redraws the list.
            if (list.get(i).isChoosed() != chosen) list.get(i).setChoosed(chosen);
        }
        adapter.notifyDataSetChanged();
    }

    private void updateButtonStates() {
        List<TodoListResponse.ListBean> list = ((BacklogListAdapter) adapter).getData();
        // Starts true so an empty list counts as all chosen, since the loop never runs and
        // chosenAll stays true.
        boolean chosenAll = true;
        boolean chosen = false;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChoosed()) {
                chosenAll = false;
            } else {
                chosen = true;
            }
        }
        updateChooseAll(chosenAll);

        // The delete text gets the darker color when at least one row is chosen, and the lighter
        // one otherwise.
        deleteText.setTextColor(getResources().getColor(chosen ? R.color.hui_neutral_70 : R.color.hui_neutral_20));
    }

    protected TodoPresenter createTodoPresenter() {
        return new TodoPresenter();
    }

    private void setListVisible(boolean visible) {
        // Writes the base class's isLoaded flag directly; pause, resume and hide events drive it.
        isLoaded = visible;
        TlnpushLogger.debug("BaseListFragment----" + getClass().getSimpleName(), visible + "");
    }

    @Override
    public void tabClick(int position) {
        // Reloads only when the selection actually changes, but the label below is refreshed on
        // every tap.
        if (selectedGroupIndex != position) {
            selectedGroupIndex = position;
            refreshData();
        }
        // Position 0, or an index past the fetched groups, shows the generic "all" label.
        if (selectedGroupIndex != 0 && groupList.size() > 0 && groupList.size() >= selectedGroupIndex) {
            filterTextView.setText(groupList.get(selectedGroupIndex - 1).getModuleName());
        } else {
            filterTextView.setText(getString(R.string.bbg_tlnphone_event_center_all));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        TodoListResponse.ListBean item = (TodoListResponse.ListBean) ((BacklogListAdapter) adapter).getData().get(position);
        // A child view click opens the detail page directly, with no component message as in
        // onItemClick.
        openDetail(item.getMsgId());
    }

    private void openDetail(String msgId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DefaultTodoDetailsActivity.class);
        // The detail activity reads the id from the "messageId" extra.
        intent.putExtra("messageId", msgId);
        startActivity(intent);
    }

    public String onVersionChanged(TlncVersion version) {
        switch (version) {
            case V1:
                // Version V1 hides the whole menu area; other versions leave it as it is.
                menuLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The adapter may still be null if this runs before the base class creates it.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        return null;
    }

    @Override
    public void timeDidffSwitchCallBack() {
        // Redraws rows so relative times shown by the adapter are recomputed after a
        // time-difference switch.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
