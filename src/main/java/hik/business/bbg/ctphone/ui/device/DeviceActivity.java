/*
 * Lists the devices available to the current person, page by page, with pull-to-refresh,
 * load-more, a preview screen for entries whose ezvizType is 0 and an open-door button for the
 * others. The activity asks DeviceModel to load pages; the model requests them from CpaSource,
 * computes hasMore and publishes the response through LiveData. showDevices then replaces or
 * appends adapter data depending on the model's refreshing flag and switches the EmptyView.
 * Opening a door disables that row, calls AcsSource through the model, and the posted result pair
 * re-enables the same DeviceInfo.
 */
package hik.business.bbg.ctphone.ui.device;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.ctphone.data.bean.DeviceInfo;
import hik.business.bbg.ctphone.data.bean.DeviceReq;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.Collections;
import java.util.List;

import unnamed.AcsSource;
import unnamed.HiAccountUtils;
import unnamed.ApiResponse2;
import unnamed.CpaSource;
import unnamed.DoorControlParam;
import unnamed.DoorItem;
import unnamed.PageResult;

/**
 * 设备列表界面
 *
 */
public class DeviceActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private DeviceAdapter adapter;
    private EmptyView emptyView;
    private DeviceModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctphone_activity_device);
        TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.ctphone_device_list)
                .setLeftIconClickListener(this::onBackClick);

        viewModel = ViewModelProviders.of(this).get(DeviceModel.class);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.rv_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        CommonDecoration decoration = new CommonDecoration(getColorInt(R.color.bbg_public_color_gray_line), 2, 2, 0x11111101);
        recyclerView.addItemDecoration(decoration);
        adapter = new DeviceAdapter(this);
        adapter.setNotifyEnabled(true);
        adapter.setLoadMoreEnabled(true);
        adapter.setLoadMoreListener(this::loadMore);
        adapter.setOnItemClickListener(this::openPreview);
        adapter.setOnOpenDoorClickListener(this::onOpenDoorClick);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::refresh);

        // The EmptyView covers the list and is shown, hidden or set to an error in showDevices
        // after every page result.
        emptyView = EmptyView.attachTo(recyclerView);

        // viewModel init &trigger
        observeViewModel();

        viewModel.loadDevices(true);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void loadMore() {
        viewModel.loadDevices(false);
    }

    private void openPreview(View v, int position, DeviceInfo item, int viewType) {
        // Only entries with ezvizType 0 open the preview; taps on other rows do nothing.
        if (!isVisDevice(item)) {
            return;
        }
        Navigator.of(this, PreviewActivity.class)
                .withExtra("extra_device", item)
                .start();
    }

    private void onOpenDoorClick(View v, int position, DeviceInfo item, int viewType) {
        if (TextUtils.isEmpty(item.getIndexCode())) {
            showToast("设备编码为空");
            return;
        }
        // Marking the item unclickable and redrawing it makes bindItem dim and disable its button
        // and show the progress bar, which blocks repeated taps until showOpenDoorResult sets it
        // clickable again.
        item.setClickable(false);
        adapter.notifyItemChanged(position);
        viewModel.openDoor(item);
    }

    private void refresh() {
        viewModel.loadDevices(true);
    }

    private void observeViewModel() {
        viewModel.loadingState.observe(this, this::setRefreshing);
        viewModel.deviceListData.observe(this, this::showDevices);
        viewModel.openDoorResult.observe(this, this::showOpenDoorResult);
    }

    private void setRefreshing(Boolean loading) {
        refreshLayout.setRefreshing(loading);
    }

    private void showDevices(ApiResponse2<PageResult<DeviceInfo>> response) {
        PageResult<DeviceInfo> data = response.getData();
        List<DeviceInfo> items = data == null ? null : data.getList();
        // The model's refreshing flag records whether the latest loadDevices call was a refresh: a
        // refresh replaces the list, a load-more appends to it.
        if (viewModel.refreshing) {
            adapter.setData(items);
        } else {
            adapter.addData(items);
        }
        boolean isSuccess = response.isSuccess();
        // hasMore is read only when items is non-null, which also means data is non-null; a failed
        // page passes false for success to the adapter's load-more state.
        adapter.finishLoadMore(isSuccess, items != null && data.isHasMore());

        // The empty or error view is decided by the whole merged list, so a failed load-more over
        // existing rows only shows a toast.
        if (adapter.getData().isEmpty()) {
            if (isSuccess) {
                emptyView.showEmpty();
            } else {
                emptyView.showError(response.getMsg());
            }
        } else {
            emptyView.hide();
            if (!isSuccess) {
                showToast(response.getMsg());
            }
        }
    }

    private void showOpenDoorResult(Pair<DeviceInfo, ApiResponse2<List<DoorItem>>> result) {
        DeviceInfo deviceInfo = result.first;
        ApiResponse2<List<DoorItem>> response = result.second;
        List<DoorItem> data = response.getData();
        if (response.isSuccess() && CollectionUtils.isNotEmpty(data)) {
            // Only the first DoorItem is checked, and status 0 counts as opened; a failed response
            // or an empty list also shows the failure toast.
            if (data.get(0).getStatus() == 0) {
                showToast(R.string.ctphone_open_door_success);
            } else {
                showToast(R.string.ctphone_open_door_failed);
            }
        } else {
            showToast(R.string.ctphone_open_door_failed);
        }

        // The button is re-enabled whatever the outcome, using the same DeviceInfo instance that
        // onOpenDoorClick disabled.
        deviceInfo.setClickable(true);
        adapter.updateItem(deviceInfo);
    }

    private static boolean isVisDevice(DeviceInfo device) {
        return device.getEzvizType() == 0;
    }

    /**
     * Held through ViewModelProviders, so the paging state and LiveData survive activity
     * recreation, and the observers registered in onCreate receive the latest values again.
     */
    public static final class DeviceModel extends RxViewModel {
        private boolean refreshing;
        /**
         * Number of the last requested page; 0 means nothing has been requested yet, and pages
         * start at 1.
         */
        private int pageNo = 0;
        private final int pageSize = 20; // 每页20条
        private final CpaSource deviceApi = new CpaSource();
        private final AcsSource doorApi = new AcsSource();

        private final MutableLiveData<ApiResponse2<PageResult<DeviceInfo>>> deviceListData = new MutableLiveData<>();
        private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
        private final MutableLiveData<Pair<DeviceInfo, ApiResponse2<List<DoorItem>>>> openDoorResult = new MutableLiveData<>();

        /**
         * Trace: a refresh resets pageNo to 0 and requests page 1; a load-more after that requests
         * page 2. Only a refresh turns on the swipe spinner.
         */
        public void loadDevices(boolean refresh) {
            this.refreshing = refresh;
            if (refresh) {
                pageNo = 0;
                loadingState.setValue(true);
            }
            DeviceReq params = new DeviceReq();
            params.setPageNo(++pageNo);
            params.setPageSize(pageSize);
            params.setPersonId(HiAccountUtils.getPersonId());
            deviceApi.getDeviceList(params)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::onDevicesLoaded));
        }

        private void onDevicesLoaded(ApiResponse2<PageResult<DeviceInfo>> response) {
            PageResult<DeviceInfo> data = response.getData();
            boolean isSuccess = response.isSuccess();
            if (isSuccess) {
                if (data != null) {
                    List<DeviceInfo> items = data.getList();
                    // hasMore is worked out here from the page size, replacing whatever the server
                    // sent: 20 items gives true, 13 or an empty list gives false.
                    data.setHasMore(!CollectionUtils.isEmpty(items) && items.size() >= pageSize);
                }
            } else {
                // A failed load-more steps pageNo back so the next load-more asks for the same
                // page again, for example a failed page 3 leaves pageNo at 2 and the retry
                // requests 3.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
            deviceListData.setValue(response);
            // The spinner is switched off only if a refresh turned it on; the null check guards
            // the unboxing.
            if (loadingState.getValue() != null && loadingState.getValue()) {
                loadingState.setValue(false);
            }
        }

        public void openDoor(@NonNull final DeviceInfo deviceInfo) {
            DoorControlParam param = new DoorControlParam();
            param.setType(2);
            param.setIndexCodes(Collections.singletonList(deviceInfo.getIndexCode()));
            doorApi.controlDoor(param)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(response -> postOpenDoorResult(deviceInfo, response)));
        }

        private void postOpenDoorResult(DeviceInfo deviceInfo, ApiResponse2<List<DoorItem>> response) {
            // The DeviceInfo is sent along with the response so the activity can re-enable the
            // exact row that was tapped.
            openDoorResult.setValue(Pair.create(deviceInfo, response));
        }
    }

    static final class DeviceAdapter extends SuperAdapter<DeviceInfo> {
        /**
         * Java runs the SuperAdapter constructor before these field initializers, so the inherited
         * context is already set when the color is read.
         */
        private final int color = ContextCompat.getColor(context, R.color.hui_brand);
        /**
         * The brand color's own alpha is used for an enabled button; a disabled one gets 40% of
         * it, rounded, for example 255 gives (int)(102 + 0.5) = 102.
         */
        private final int alpha = Color.alpha(color);
        private OnItemClickListener<DeviceInfo> openDoorListener;

        public DeviceAdapter(Context context) {
            super(context);
        }

        public void setOnOpenDoorClickListener(OnItemClickListener<DeviceInfo> listener) {
            openDoorListener = listener;
        }

        @Override
        public int getDataItemViewType(int position) {
            DeviceInfo item = getItem(position);
            // The layout id is used as the view type, so getItemLayoutId can return it unchanged.
            return isVisDevice(item) ? R.layout.ctphone_list_item_vis_device : R.layout.ctphone_list_item_door_device;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return viewType;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull DeviceInfo item) {
            if (viewType == R.layout.ctphone_list_item_vis_device) {
                holder.setText(R.id.tv_device_name, item.getCn())
                        .setText(R.id.tv_path_name, item.getRegionFullName());
            } else if (viewType == R.layout.ctphone_list_item_door_device) {
                holder.setText(R.id.tv_device_name, item.getCn())
                        .setText(R.id.tv_path_name, item.getRegionFullName());
                Drawable background = holder.getView(R.id.ll_right).getBackground();
                // When the row layout has no background of its own, a brand-colored
                // GradientDrawable with 3dp rounded corners is made instead.
                if (background == null) {
                    background = createButtonBackground();
                }
                background.setAlpha(item.isClickable() ? alpha : (int) (0.4f * alpha + 0.5f));
                holder.setVisibility(R.id.progress_bar, item.isClickable() ? View.GONE : View.VISIBLE);
                holder.setBackground(R.id.ll_right, background);
                holder.setEnabled(R.id.ll_right, item.isClickable());
                // The click listener is set again on every bind, so it always carries the current
                // position and item.
                holder.setOnClickListener(R.id.ll_right, (View view) ->
                        onDoorButtonClick(position, item, viewType, view));
            }
        }

        private void onDoorButtonClick(int position, DeviceInfo item, int viewType, View view) {
            // With no open-door listener set, button clicks are ignored.
            if (this.openDoorListener != null) {
                this.openDoorListener.onItemClick(view, position, item, viewType);
            }
        }

        private Drawable createButtonBackground() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(SizeUtils.dp2px(3.0F));
            return drawable;
        }
    }
}
