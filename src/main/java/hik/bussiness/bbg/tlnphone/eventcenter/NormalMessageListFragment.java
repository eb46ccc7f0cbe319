package hik.bussiness.bbg.tlnphone.eventcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.IItemChoosedCallBack;
import hik.bussiness.bbg.tlnphone.adapter.NormalMessageListAdapter;
import hik.bussiness.bbg.tlnphone.presenter.NormalMessageListPresenter;
import hik.bussiness.bbg.tlnphone.utils.TimeDiffSwitchUtils;
import hik.bussiness.bbg.tlnphone.widget.LoadingDialog;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.hi.framework.componentapi.Func1;
import hik.hui.dialog.HuiModalDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfoUtils;
import unnamed.AppPortalNotifier;
import unnamed.DateStringUtils;
import unnamed.ModuleMessageSender;
import unnamed.NormalMessagePresenter;
import unnamed.TlnpushLogger;

/**
 * The fragment serves as its own listener for child clicks, row checks, presenter delete and read
 * results, time-display switches and the Func1 call keyed by getKey.
 */
public class NormalMessageListFragment extends BaseListFragment<NormalMessagePresenter, NormalMsgListResponse.ListBean, NormalMsgListResponse> implements BaseQuickAdapter.OnItemChildClickListener, IItemChoosedCallBack, NormalMessageListPresenter.DeleteMessageCallBack, NormalMessageListPresenter.UpdateAllMessageReadCallBack, NormalMessageListPresenter.UpdateMessageReadCallBack, TimeDiffSwitchUtils.ITimeDidffSwitchCallBack, Func1 {

    private LinearLayout allReadLayout;
    private ImageView allReadIcon;
    private TextView allReadText;
    private LoadingDialog loadingDialog;
    /**
     * Holds the rows picked by the last onDeleteClick; deleteMessageSuccess removes exactly these
     * rows from the adapter data.
     */
    private List<NormalMsgListResponse.ListBean> choosedList = new ArrayList<>();
    /**
     * Receives (isChoosedMode, isChoosed); every use checks it for null.
     */
    private INormalMessageIsChoosedCallBack choosedCallBack;

    /**
     * Must be set before the first list result arrives, because refreshUnreadHeader calls it
     * without a null check.
     */
    private NewMessageCallBack newMessageCallBack;
    /**
     * Set from each list response, lowered by one per single read and set to zero after a
     * successful mark-all.
     */
    private int notReadCount;

    public interface NewMessageCallBack {
        void newMessageCallBack(int count);
    }

    public interface INormalMessageIsChoosedCallBack {
        void normalMessageIsChoosed(boolean isChoosedMode, boolean isChoosed);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Passes the fragment as the IItemChoosedCallBack, so row checks reach onItemChecked.
        return new NormalMessageListAdapter(R.layout.bbg_tlnphone_event_center_item_normalmessage, itemList, getActivity(), this);
    }

    @Override
    protected void loadData(int pageSize, int pageIndex) {
        try {
            // Page index and size go out as strings, with an empty first argument, the user code
            // and the locale type; any exception is only logged and the list stays unchanged.
            presenter.getNormalMessageList("", String.valueOf(pageIndex), String.valueOf(pageSize), UserInfo.getInstance().getUserIndexCode(), AppInfoUtils.getLocaleType(getContext()));
        } catch (Exception e) {
            TlnpushLogger.error("NormalMessageListFragment", e.toString());
        }
    }

    @Override
    public List parseList(NormalMsgListResponse response) {
        // Goes through extractList, so a null response or a null list becomes an empty list.
        return extractList(response);
    }

    @Override
    protected NormalMessagePresenter createPresenter() {
        return createNormalMessagePresenter();
    }

    /**
     * Kept apart from createPresenter so a subclass can supply another presenter.
     */
    protected NormalMessagePresenter createNormalMessagePresenter() {
        return new NormalMessagePresenter();
    }

    @Override
    public void getListSuccess(NormalMsgListResponse listResponse) {
        showMessageList(listResponse);
    }

    @Override
    public void todo() {
        super.todo();
        // Registered here and removed again in onDestroy.
        TimeDiffSwitchUtils.getInstance().addCallBack(this);
        loadingDialog = new LoadingDialog(getActivity());
        View header = View.inflate(getActivity(), R.layout.bbg_tlnphone_event_center_messagelist_header, null);
        allReadLayout = header.findViewById(R.id.bbg_tlnphone_event_center_messagelist_allread);
        allReadIcon = header.findViewById(R.id.bbg_tlnphone_event_center_messagelist_allread_iv);
        allReadText = header.findViewById(R.id.bbg_tlnphone_event_center_messagelist_allread_tv);
        allReadLayout.setOnClickListener(new ReadAllClickListener());
        adapter.addHeaderView(header);
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * super runs first so the adapter data is updated before its size is checked below.
     */
    public void showMessageList(NormalMsgListResponse response) {
        super.getListSuccess(response);
        notReadCount = response.getNotReadCount();
        refreshUnreadHeader();
        // Either way the host hears that selection mode is off; the second flag is true only when
        // no rows remain.
        if (adapter.getData().size() == 0) {
            if (choosedCallBack != null) {
                choosedCallBack.normalMessageIsChoosed(false, true);
            }
        } else {
            if (choosedCallBack != null) {
                choosedCallBack.normalMessageIsChoosed(false, false);
            }
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        // Writes the value straight into the base class's isLoaded flag and logs it.
        isLoaded = autoLoad;
        TlnpushLogger.debug("BaseListFragment----" + getClass().getSimpleName(), "" + autoLoad);
    }

    class ReadAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With unread messages, the dialog is shown and the mark-all request is sent; in both
            // branches the toast appears at once, without waiting for the reply.
            if (notReadCount > 0) {
                loadingDialog.show();
                presenter.updataAllMessageReadFlag(UserInfo.getInstance().getUserIndexCode(), NormalMessageListFragment.this);
                Toast.makeText(getActivity(), getString(R.string.bbg_tlnphone_event_center_allmessageisread), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.bbg_tlnphone_event_center_allmessageisread), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateAllSuccess(HiNewSystem response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only response code "0" updates the rows; any other code leaves rows and count as they
        // are, although the dialog is already dismissed.
        if (DateStringUtils.isSameString(response.getCode(), "0")) {
            // Only the rows loaded so far are flipped from 0 to 1 locally; no reload is made.
            for (NormalMsgListResponse.ListBean bean : itemList) {
                if (bean.getReadFlag() == 0) {
                    bean.setReadFlag(1);
                }
            }
            adapter.notifyDataSetChanged();
            notReadCount = 0;
            refreshUnreadHeader();
        }
    }

    @Override
    public void updateAllFailed(String message) {
        // Failure only closes the dialog; no message is shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void updateSuccess(HiNewSystem response, NormalMsgListResponse.ListBean bean, int position) {
        // Marks the bean the presenter returns and redraws; the count is lowered only while
        // positive, so it never drops below zero.
        bean.setReadFlag(1);
        adapter.notifyDataSetChanged();
        if (notReadCount > 0) {
            notReadCount--;
            refreshUnreadHeader();
        }
    }

    private void refreshUnreadHeader() {
            // Example: a count of 3 leaves the button black and sends "dot"; after mark-all the
            // count is 0, which turns it gray and sends "clear".
            newMessageCallBack.newMessageCallBack(notReadCount);
        // update the read button
        if (notReadCount > 0) {
            allReadText.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_allread_black));
            allReadIcon.setColorFilter(getResources().getColor(R.color.bbg_tlnphone_event_center_allread_black));
        } else {
            allReadText.setTextColor(getResources().getColor(R.color.bbg_tlnphone_event_center_allread_gray));
            allReadIcon.setColorFilter(getResources().getColor(R.color.bbg_tlnphone_event_center_allread_gray));
        }
        // Compares the decimal text of the count with "0", which holds only when the count is
        // zero.
        if (DateStringUtils.isSameString("0", String.valueOf(notReadCount))) {
            AppPortalNotifier.sendMenuNotification("tlnphone_message_center", "clear");
        } else {
            AppPortalNotifier.sendMenuNotification("tlnphone_message_center", "dot");
        }
    }

    @Override
    public void updateFailed(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void deleteMessageSuccess(boolean isAll) {
        ToastUtils.showShort(getResources().getString(R.string.bbg_tlnphone_event_center_deletesuccess));
        // Dismisses only a showing dialog, so it is harmless when the delete was started without
        // one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A full delete reloads the list; a partial delete removes the chosen rows locally and
        // reloads only when the list ends up empty.
        if (isAll) {
            refreshData();
        } else {
            adapter.getData().removeAll(choosedList);
            if (adapter.getData().size() == 0) {
                refreshData();
            }
        }
        // Every successful delete leaves selection mode.
        exitSelectMode();
    }

    @Override
    public void deleteMessageFailed(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.showShort(message);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        NormalMessageListAdapter messageListAdapter = (NormalMessageListAdapter) adapter;
        // Sends the read request only for unread rows, then opens the detail screen whatever the
        // request's outcome.
        if (messageListAdapter.getItem(position).getReadFlag() == 0) {
            presenter.updateMessageReadFlag((NormalMsgListResponse.ListBean) messageListAdapter.getItem(position), position, UserInfo.getInstance().getUserIndexCode(), NormalMessageListFragment.this);
        }
        openMessageDetail((NormalMsgListResponse.ListBean) messageListAdapter.getItem(position));
    }

    public String refreshAdapter(TlncVersion value) {
        // Every value falls to default: rows are redrawn when the adapter exists and null is the
        // Func1 result.
        switch (value) {
            default:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return null;
        }
    }

    @Override
    public void timeDidffSwitchCallBack() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NormalMessageListAdapter listAdapter = (NormalMessageListAdapter) adapter;
        NormalMsgListResponse.ListBean bean = (NormalMsgListResponse.ListBean) listAdapter.getItem(position);
        // Marks an unread row read first, then offers the row to the component named by its comId;
        // the detail screen opens only when sendComponentMessage returns true, and a false result
        // or a throw leaves the screen unchanged.
        if (bean.getReadFlag() == 0) {
            presenter.updateMessageReadFlag((NormalMsgListResponse.ListBean) listAdapter.getItem(position), position, UserInfo.getInstance().getUserIndexCode(), NormalMessageListFragment.this);
        }
        String comid = bean.getComId();
        try {
            if (ModuleMessageSender.sendComponentMessage("tlnphone", comid, bean)) {
                openMessageDetail(bean);
                return;
            }
        } catch (Throwable e) {
            TlnpushLogger.debug(getClass().getSimpleName(), "点击普通消息条目异常 : " + e.getMessage());
        }

    }

    private void openMessageDetail(NormalMsgListResponse.ListBean bean) {
        Intent intent = new Intent();
        // The row travels as a Gson JSON string under the "normal_message_item" extra.
        intent.putExtra("normal_message_item", new Gson().toJson(bean));
        intent.setClass(getActivity(), DefaultMessageDetailsActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Selection mode starts only with delete permission and when the adapter is not already
        // choosable; the pressed row is checked first, so updateSelectAllState counts it.
        if (UserInfo.getInstance().isMessageDeleteFlag() && !((NormalMessageListAdapter) this.adapter).isChoosable()) {
            ((NormalMessageListAdapter) adapter).getData().get(position).setChoosed(true);
            enterSelectMode();
            footerLayout.setVisibility(View.VISIBLE);
        }
        // The base class's return value decides whether the long click is consumed.
        return super.onItemLongClick(adapter, view, position);
    }

    void setChoosedCallBack(INormalMessageIsChoosedCallBack iNormalMessageIsChoosedCallBack) {
        this.choosedCallBack = iNormalMessageIsChoosedCallBack;
    }

    @Override
    void onDeleteClick() {
        super.onDeleteClick();
        // choosedList is rebuilt from the checked rows on each press; the ids end with a comma,
        // for example "a,b,".
        choosedList.clear();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < ((NormalMessageListAdapter) adapter).getData().size(); i++) {
            NormalMsgListResponse.ListBean bean = ((NormalMessageListAdapter) adapter).getData().get(i);
            if (bean.isChoosed()) {
                ids.append(bean.getMsgId());
                ids.append(",");
                choosedList.add(bean);
            }
        }
        // With nothing checked, no dialog is shown.
        if (ids.length() <= 0) {
            return;
        }
        HuiModalDialog dialog = new HuiModalDialog.Build(getActivity())
                .setContentText(getString(R.string.bbg_tlnphone_event_center_ensuredeleteMessage, choosedList.size()))
                .setButtonText(getString(R.string.bbg_tlnphone_event_center_cancel), getString(R.string.bbg_tlnphone_event_center_ensure))
                .build();
        dialog.show();
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            // Only the confirm button sends the delete; cancel just closes the dialog.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // drop the trailing separator
                ids.deleteCharAt(ids.length() - 1);
                // Example: "a,b," is sent as "a,b".
                presenter.deleteMessage(String.valueOf(ids), NormalMessageListFragment.this);
                // Dismissed again in deleteMessageSuccess or deleteMessageFailed.
                loadingDialog.show();
            }
        });
    }

    void clearMessages() {
        // Shows the dialog unless it is already up, then asks the presenter to clear every message
        // with this fragment as callback.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        presenter.clearMessage(NormalMessageListFragment.this);
    }

    void exitSelectMode() {
        // Hides the footer, clears the select-all box, turns choosing off, re-enables refresh,
        // tells the host selection ended, and unchecks every row through onChooseAll(false), which
        // also redraws.
        footerLayout.setVisibility(View.GONE);
        chooseAllCheckBox.setChecked(false);
        updateChooseAll(false);
        ((NormalMessageListAdapter) adapter).setChoosable(false);
        setRefreshEnabled(true);
        if (choosedCallBack != null) {
            choosedCallBack.normalMessageIsChoosed(false, false);
        }
        onChooseAll(false);
    }

    void enterSelectMode() {
        footerLayout.setVisibility(View.VISIBLE);
        ((NormalMessageListAdapter) adapter).setChoosable(true);
        // Refresh stays off until exitSelectMode turns it back on.
        setRefreshEnabled(false);
        adapter.notifyDataSetChanged();
        if (choosedCallBack != null) {
            choosedCallBack.normalMessageIsChoosed(true, false);
        }
        // Sets the select-all box and the delete text color from the rows checked right now.
        updateSelectAllState();
    }

    @Override
    void onChooseAll(boolean isChecked) {
        super.onChooseAll(isChecked);
        List<NormalMsgListResponse.ListBean> data = ((NormalMessageListAdapter) adapter).getData();
        // Sets each row to isChecked, skipping rows that already match, then redraws once.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChoosed() != isChecked) {
                data.get(i).setChoosed(isChecked);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChecked(Object item, boolean isChecked) {
        // Any single check change recomputes the select-all box and the delete color.
        updateSelectAllState();
    }

    private void updateSelectAllState() {
        List<NormalMsgListResponse.ListBean> data = ((NormalMessageListAdapter) adapter).getData();
        // Example: three rows with one checked give selectedAll false and selectedSome true, so
        // delete turns dark; an empty list leaves selectedAll true.
        boolean selectedAll = true;
        boolean selectedSome = false;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isChoosed()) {
                selectedAll = false;
            } else {
                selectedSome = true;
            }
        }
        updateChooseAll(selectedAll);

        deleteText.setTextColor(getResources().getColor(selectedSome ? R.color.hui_neutral_70 : R.color.hui_neutral_20));
    }


    public List<NormalMsgListResponse.ListBean> extractList(NormalMsgListResponse rsp) {
        // Never returns null; the base class can use the result directly.
        if (rsp == null) {
            return new ArrayList<>();
        }
        return rsp.getList() == null ? new ArrayList<NormalMsgListResponse.ListBean>() : rsp.getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimeDiffSwitchUtils.getInstance().removeCallBack(this);
        if (loadingDialog != null) {
            loadingDialog = null;
        }
    }

    public void setNewMessageCallBack(NewMessageCallBack iNewMessageCallBack) {
        this.newMessageCallBack = iNewMessageCallBack;
    }

    @Override
    public Object call(Object value) {
        // The value must be a TlncVersion; any other type throws ClassCastException.
        return refreshAdapter((TlncVersion) value);
    }

    @Override
    public String getKey() {
        // Key that the Func1 handler is registered under.
        return "/tlnphone/message_version";
    }
}
