package hik.bussiness.bbg.tlnphone.eventcenter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.base.BaseFragment;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.entity.NotificationEntity;
import hik.bussiness.bbg.tlnphone.helper.IStatusReloadCallBack;
import hik.bussiness.bbg.tlnphone.helper.NewMessageTipsHelper;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.bussiness.bbg.tlnphone.utils.NotificationUtils;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.refresh.SwipeRefreshLayout;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.FragmentStack;
import unnamed.NotReadAndTodoListPresenterImpl;
import unnamed.TlnpushLogger;

/**
 * P is the presenter, K the row type kept in itemList, and T the raw response that parseList turns
 * into rows.
 */
public abstract class BaseListFragment<P extends IBasePresenter, K, T>
        extends BaseFragment<P>
        implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        IStatusReloadCallBack,
        NewMessageTipsHelper.NewMessageFlushClick,
        ITlnphoneModuleCallBack ,
        IGetListView<T> {
    /**
     * 收到推送后新增的未读消息数目
     */
    private int unreadCount;

    FragmentStack dataManager;
    /**
     * Pages are 1-based. onLoadMoreRequested moves forward, and an empty or failed page moves
     * back, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    BaseQuickAdapter adapter;
    /**
     * The size checks below read this list after addData or replaceData. They hold only if
     * createAdapter gives the adapter this same list as its data.
     */
    List<K> itemList = new ArrayList<>();
    boolean isLoadingMore;
    private NewMessageTipsHelper tipsHelper;
    boolean isLoaded;
    RelativeLayout footerLayout;
    CheckBox chooseAllCheckBox;
    TextView chooseAllText;
    TextView deleteText;
    private NotReadAndTodoListPresenterImpl statusHelper;
    private ITlnphoneModuleProvide moduleProvider;
    private String notificationTitle;

    /**
     * The push payload must be a String; any other type fails the cast.
     */
    @Override public boolean receive(String token, Object arg) {

        return handleMessage(token, (String)arg);
    }

    @Override public void initView(View rootView) {
        notificationTitle = getString(R.string.bbg_tlnphone_event_center_total_video_notificationmessage);
        NewMessageTipsHelper.stringCache.put(getClass().getSimpleName(), getClass().getName());
        statusHelper = new NotReadAndTodoListPresenterImpl();
        statusHelper.onStart();
        dataManager = FragmentStack.getInstance();
        refreshLayout = rootView.findViewById(
                R.id.bbg_tlnphone_event_center_messagelist_swiperefresh);
        refreshLayout.setRefreshListener(new SwipeRefreshLayout.IRefreshListener() {
            @Override public void onRefresh(SwipeRefreshLayout refreshLayout) {
                refreshData();
            }
        });
        recyclerView = rootView.findViewById(
                R.id.bbg_tlnphone_event_center_messagelist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        tipsHelper = new NewMessageTipsHelper(pageHelper.getContainer(), getActivity());
        tipsHelper.setOnFlushClick(this);
        pageHelper.setReloadCallBack(this);
        presenter.setView(this);
        // 动态注册消息推送能力里面的模块
        registerModule();

        //底部多选操作布局初始化
        footerLayout = (RelativeLayout)rootView.
                findViewById(R.id.bbg_tlnphone_event_center_base_fragment_footer);
        chooseAllCheckBox = (CheckBox)rootView.
                findViewById(R.id.bbg_tlnphone_event_center_base_fragment_check);
        chooseAllText = (TextView)rootView.
                findViewById(R.id.bbg_tlnphone_event_center_base_fragment_checktxt);
        deleteText = (TextView)rootView.
                findViewById(R.id.bbg_tlnphone_event_center_base_fragment_delete);
        // The label and the delete colour follow the checkbox state after the subclass hook runs.
        chooseAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View click) {
                onChooseAll(chooseAllCheckBox.isChecked());
                chooseAllText.setText(getResources().
                        getString(chooseAllCheckBox.isChecked()
                                ? R.string.bbg_tlnphone_event_center_cancelchooseall :
                                R.string.bbg_tlnphone_event_center_chooseall));
                deleteText.setTextColor(getResources().
                        getColor(chooseAllCheckBox.isChecked() ?
                        R.color.hui_neutral_70 : R.color.hui_neutral_20));
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onDeleteClick();
            }
        });
    }

    /**
     * 动态注册消息推送模块
     */
    private void registerModule() {
        // 获取消息推送能力暴露给外界使用的接口
        moduleProvider = HiModuleManager.getInstance().
                getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        if (moduleProvider != null) {
            // "tlnphone" must match the check in processNotification and the unregister in
            // onDestroy. Without a provider nothing is registered, and onDestroy skips
            // unregistering.
            moduleProvider.registerModule("tlnphone", this);
        }
    }

    /**
     * 网络推送消息回调接口
     */
    public boolean handleMessage(String module, String message) {

        processNotification(module, message);
        // Always false, whatever the message.
        return false;
    }

    /**
     * 收到网络推送的消息通知进行数据分发
     * @param module 消息所在的模块
     * @param message 网络推送的消息内容
     */
    private void processNotification(String module, String message) {
        if ("tlnphone".equals(module)) {
            //将数据转换成Object
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.disableHtmlEscaping().create();
            NotificationEntity notifiData =
                    gson.fromJson(message, NotificationEntity.class);
            //记录未读消息数目
            if (this instanceof AlarmMessageListFragment) {
                // Each screen counts only its own kind: alarms by the "elsphone" client, to-dos
                // and messages by the "type" value.
                if (notifiData.getClients().contains("elsphone")) {
                    unreadCount += 1;
                }
            } else if (this instanceof TodoFragment) {
                if ("todo".equals(notifiData.getValues("type"))) {
                    unreadCount += 1;
                }
            } else if (this instanceof NormalMessageListFragment) {
                if ("message".equals(notifiData.getValues("type"))) {
                    unreadCount += 1;
                }
            }
            // When loaded, the matching screen shows an in-list tip. A system notification is
            // posted only when that kind's screen has no entry in stringCache.
            if (isLoaded) {
                if (notifiData.getClients().contains("elsphone")) {
                    if (!NewMessageTipsHelper.stringCache.containsKey("AlarmMessageListFragment")) {
                        NotificationUtils.showAlarmNotification(notificationTitle, message);
                        TlnpushLogger.debug("BaseListFragment", "列表可见-通知-告警消息");
                    }
                    if (this instanceof AlarmMessageListFragment) {
                        tipsHelper.showTips(getString(R.string.
                                bbg_tlnphone_event_center_total_video_new_alarmmessage,
                                unreadCount));
                    }
                } else {
                    if ("todo".equals(notifiData.getValues("type"))) {
                        if (!NewMessageTipsHelper.stringCache.containsKey("TodoFragment")) {
                            NotificationUtils.showNotification(notificationTitle, notifiData);
                            TlnpushLogger.debug("BaseListFragment", "列表可见-通知-待办消息");
                        }
                    }
                    if ("message".equals(notifiData.getValues("type"))) {
                        if (!NewMessageTipsHelper
                                .stringCache.containsKey("NormalMessageListFragment")) {
                            NotificationUtils.showNotification(notificationTitle, notifiData);
                            TlnpushLogger.debug("BaseListFragment", "列表可见-通知-普通消息");
                        }
                    }
                    if (this instanceof TodoFragment) {
                        if ("todo".equals(notifiData.getValues("type"))) {
                            tipsHelper.showTips(getString(R.string.
                                    bbg_tlnphone_event_center_total_video_new_todo, unreadCount));
                        }
                    }
                    if (this instanceof NormalMessageListFragment) {
                        if ("message".equals(notifiData.getValues("type"))) {
                            tipsHelper.showTips(getString(R.string.
                                    bbg_tlnphone_event_center_total_video_new_message, unreadCount));
                        }
                    }
                }
            } else {
                // When not loaded, each screen posts a system notification for its own kind only
                // and shows no tip.
                if (this instanceof TodoFragment) {
                    if ("todo".equals(notifiData.getValues("type"))) {
                        NotificationUtils.showNotification(notificationTitle, notifiData);
                        TlnpushLogger.debug("BaseListFragment", "不可见-通知-待办消息");
                    }
                } else if (this instanceof AlarmMessageListFragment) {
                    if (notifiData.getClients().contains("elsphone")) {
                        NotificationUtils.showAlarmNotification(notificationTitle, message);
                        TlnpushLogger.debug("BaseListFragment", "不可见-通知-告警消息");
                    }
                } else if (this instanceof NormalMessageListFragment) {
                    if ("message".equals(notifiData.getValues("type"))) {
                        NotificationUtils.showNotification(notificationTitle, notifiData);
                        TlnpushLogger.debug("BaseListFragment", "不可见-通知-普通消息");
                    }
                }
            }
        } else if (this instanceof TodoFragment) {
            // Pushes from any other module only make the to-do list reload.
            refreshData();
        }
    }

    /**
     * 重置未读消息数目
     */
    public void resetUnreadCount() {
        // Called after every successful load.
        unreadCount = 0;
    }

    @Override public void todo() {
        refreshData();
    }

    public abstract List<K> parseList(T data);

    @Override public int initLayout() {
        return R.layout.bbg_tlnphone_event_center_messagelist_fragment;
    }

    protected abstract void loadData(int pageSizeIn, int pageIndexIn);

    protected abstract BaseQuickAdapter createAdapter();

    @Override public void onLoadMoreRequested() {
        // This flag routes the result to addData and the page rollback instead of replacing the
        // list.
        isLoadingMore = true;
        pageIndex += 1;
        loadData(pageSize, pageIndex);
    }

    void refreshData() {
        // The full-page loading view appears only when no rows are shown; otherwise the current
        // rows stay visible during the refresh.
        if (itemList.size() == 0) {
            pageHelper.showLoading();
        }
        isLoadingMore = false;
        // Load-more stays off during a refresh. getListSuccess or getListFailed turns it back on
        // only when a full page is present.
        adapter.setEnableLoadMore(false);
        pageIndex = 1;
        loadData(pageSize, pageIndex);
    }

    void setRefreshEnabled(boolean enabled) {
        refreshLayout.setRefreshEnable(enabled);
        adapter.setEnableLoadMore(enabled);
    }

    @Override public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    /**
     * Empty here; a subclass overrides these to act on the footer.
     */
    void onChooseAll(boolean chooseAll) {
    }

    void onDeleteClick() {
    }

    @Override public void onFlush() {
        refreshData();
    }

    @Override public void reloadClick() {
        refreshData();
    }

    void updateChooseAll(boolean selectedAll) {
        chooseAllCheckBox.setChecked(selectedAll);
        chooseAllText.setText(getResources().
                getString(selectedAll ?
                        R.string.bbg_tlnphone_event_center_cancelchooseall :
                        R.string.bbg_tlnphone_event_center_chooseall));
    }

    @Override
    public void getListSuccess(T data) {
        if (isLoadingMore) {
            adapter.addData(parseList(data));
            adapter.loadMoreComplete();
            // An empty page ends load-more and steps the index back, so the next request asks for
            // the same page again.
            if (parseList(data).size() == 0) {
                adapter.loadMoreEnd();
                pageIndex -= 1;
            }
        } else {
            refreshLayout.refreshComplete(true);
            // A refresh replaces every row and jumps to the top.
            adapter.replaceData(parseList(data));
            if (itemList.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
        if (itemList.size() > 0) {
            pageHelper.showContent();
        } else {
            if (this instanceof TodoFragment) {
                pageHelper.showTips(getActivity().
                        getString(R.string.bbg_tlnphone_event_center_notodolist), 0,
                        R.mipmap.bbg_tlnphone_event_center_notask);
            } else {
                pageHelper.showTips(getActivity().
                        getString(R.string.bbg_tlnphone_event_center_nodata), 0);
            }
        }

        // Needs at least one full page of 20 rows. For example, 15 rows leave load-more off as
        // refreshData set it.
        if (itemList.size() >= pageSize) {
            adapter.setEnableLoadMore(true);
        }

        if (tipsHelper.showing) {
            tipsHelper.hideTips();
        }

        // The push counter restarts because the list now holds the latest data.
        resetUnreadCount();
    }

    /**
     * 列表加载失败回调
     *
     * @param errorMessage 错误消息文字
     */
    @Override
    public void getListFailed(String errorMessage) {
        if (isLoadingMore) {
            // Undoes the increment from onLoadMoreRequested so the retry requests the same page.
            pageIndex -= 1;
            adapter.loadMoreFail();
        } else {
            refreshLayout.refreshComplete(true);
        }
        // The error page replaces the list only when there is nothing to show; existing rows stay.
        if (itemList.size() == 0) {
            pageHelper.showTips(getString(R.string.
                    bbg_tlnphone_event_center_neterror), 1,
                    R.mipmap.bbg_tlnphone_event_center_error);
        }
        if (itemList.size() >= pageSize) {
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * 销毁时注销消息推送模块
     */
    @Override
    public void onDestroy() {
        if (moduleProvider != null) {
            // Same module name as in registerModule, released before super.onDestroy.
            moduleProvider.unRegisterModule("tlnphone");
        }
        super.onDestroy();
    }
}
