package hik.bussiness.bbg.tlnphone.eventcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageItemViewPagerClickCallBack;
import hik.bussiness.bbg.tlnphone.adapter.AlarmMessageListAdapter;
import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.utils.TimeDiffSwitchUtils;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AlarmMessageListPresenterImpl;
import unnamed.TlnpushLogger;

/**
 * @Description: 告警消息界面
 */
public class AlarmMessageListFragment
        extends BaseListFragment
        implements AlarmMessageItemViewPagerClickCallBack , TimeDiffSwitchUtils.ITimeDidffSwitchCallBack{
    private String startTime;
    private String endTime;
    /**
     * Item last opened in the detail screen; onActivityResult reads it to mark it handled, and
     * every new tap replaces it.
     */
    private EventDetailResponse.EventDetailList selectedItem;
    private final int requestCode = 0;

    @Override public IBasePresenter createPresenter() {
        return createAlarmPresenter();
    }

    @Override public List parseList(Object data) {
        return extractList((EventDetailResponse)data);
    }

    @Override protected BaseQuickAdapter createAdapter() {
        return new AlarmMessageListAdapter(
                R.layout.bbg_tlnphone_event_center_item_alarmmessage, itemList, this);
    }

    @Override
    public void todo() {
        super.todo();
        // Registered here and removed in onDestroy, so the singleton stops calling back into a
        // destroyed fragment.
        TimeDiffSwitchUtils.getInstance().addCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimeDiffSwitchUtils.getInstance().removeCallBack(this);
    }

    /**
     * 告警历史消息从2018-01-10 23:59:59开始，结束时间为当天的23:59:59
     */
    private void initTimeRange() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());

        Date dateStart = null;
        Date dateEnd = null;

        // Only the date part of now is kept, so the end becomes today's date with 23:59:59
        // appended.
        String nowTime = simpleDateFormat.format(new Date());

        try {
            dateStart = simpleDateFormatTime.parse("2018-01-10 23:59:59");
            dateEnd = simpleDateFormatTime.parse(nowTime + " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime(dateStart);
        String startTimeBegin = formatTime(calendar);
        this.startTime = startTimeBegin;

        calendar.setTime(dateEnd);
        String endTimeBegin = formatTime(calendar);
        this.endTime = endTimeBegin;
    }

    @Override protected void loadData(int pageSizeIn, int pageIndexIn) {
        // Recomputed on every page request, so the end time follows the current day even if the
        // list stays open past midnight.
        initTimeRange();

        if (null != UserInfo.getInstance().getUserIndexCode()) {
            ((AlarmMessageListPresenterImpl) presenter).getAlarmMessageList("api/v3/eventLogs", startTime, endTime,
                    String.valueOf(pageSizeIn), String.valueOf(pageIndexIn),
                    UserInfo.getInstance().getUserIndexCode());
        } else {
            // Resets the load-more flag here, because no request was sent that could reset it
            // later.
            isLoadingMore = false;
            getListFailed("用户身份错误");
        }
    }

    /**
     * 告警消息列表项点击事件
     *
     * @param adapter 适配器
     * @param view 当前点击的列表项的视图
     * @param position 当前点击的列表项的索引
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the fragment's own adapter, not from the adapter argument; position
        // indexes that adapter's data.
        EventDetailResponse.EventDetailList alarmMessageItem =
                (EventDetailResponse.EventDetailList) this.adapter.getItem(position);
        openDetails(alarmMessageItem);
        selectedItem = alarmMessageItem;
    }

    /**
     * 告警消息点击回调
     * @param item 告警消息项
     */
    @Override
    public void onItemViewPagerClick(EventDetailResponse.EventDetailList item) {
        openDetails(item);
        selectedItem = item;
    }

    private void openDetails(EventDetailResponse.EventDetailList item) {
        Intent i = new Intent();
        Gson gson = new Gson();
        String itemJson = gson.toJson(item);
        i.setClass(getActivity(), AlarmMessageDetailsActivity.class);
        // The item travels as a Gson JSON string under alarmmessage_item, with click_type 1
        // alongside; request code 0 is what onActivityResult checks for.
        i.putExtra("click_type", 1);
        i.putExtra("alarmmessage_item", itemJson);
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Only an unhandled item (status 0) is changed: it becomes 1 and only its row is
            // redrawn, so no reload of the page is needed.
            if (selectedItem != null && selectedItem.getHandleStatus() == 0) {
                selectedItem.setHandleStatus(1);
                int moveIndex = itemList.indexOf(selectedItem);
                adapter.notifyItemChanged(moveIndex);
            }
        }
    }

    protected AlarmMessageListPresenterImpl createAlarmPresenter() {
        return new AlarmMessageListPresenterImpl();
    }

    private String formatTime(Calendar receiveTime) {
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        StringBuilder stringBuilder = new StringBuilder(format.format(receiveTime.getTime()));
        // The Z pattern gives an offset without a colon, so one is inserted before its last two
        // digits. For example, 2018-01-10T23:59:59.000+0800 has 28 characters, and inserting at
        // index 26 yields +08:00.
        stringBuilder.insert(26, ":");
        String formatTimeEnd = stringBuilder.toString();
        return formatTimeEnd;
    }

    /**
     * 提取EventDetailList列表
     *
     * @param data 从服务器收到的响应
     * @return 处理后的确保不为空的EventDetailList列表
     */
    public List<EventDetailResponse.EventDetailList> extractList(EventDetailResponse data) {
        if (data == null) {
            return new ArrayList<>();
        } else if (data.getList() == null) {
            return new ArrayList<>();
        } else {
            return data.getList();
        }
    }

    public void setLoadingState(boolean isLoaded1) {
        // Stores the flag in the inherited isLoaded field and logs it under a tag built from a
        // fixed label plus this class's simple name.
        this.isLoaded = isLoaded1;
        TlnpushLogger.debug("BaseListFragment------" + getClass().getSimpleName(),
                isLoaded1 + "");
    }

    /**
     * 时间方式切换
     */
    @Override
    public void timeDidffSwitchCallBack() {
        // Row time text depends on the time-difference switch, so all rows are rebound; this is
        // skipped while no adapter exists.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
