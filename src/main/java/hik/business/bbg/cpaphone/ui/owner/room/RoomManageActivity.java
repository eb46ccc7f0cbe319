/*
 * Shows the signed-in person's rooms in a swipe-refreshable list. From it the user can open a
 * room's details, add a room within count limits, or delete rooms, either one at a time from a
 * long-press menu or several at once in a manage mode with checkboxes. The nested ManagerModel
 * loads and deletes rooms through the repository and publishes each outcome on its own LiveData.
 * The activity observes that LiveData to rebuild the list, header and empty state. Selection lives
 * in selectedItems and the adapter's expanded flag, and pendingRooms carries the chosen rooms from
 * the confirm dialog to the delete call.
 */
package hik.business.bbg.cpaphone.ui.owner.room;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemLongClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.DeleteRoomRequest;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.ui.owner.room.addhouse.RoomAddActivity;
import hik.business.bbg.cpaphone.ui.owner.room.detail.DetailActivity;
import hik.business.bbg.cpaphone.views.EmptyView;
import hik.business.bbg.cpaphone.views.recycler.SimpleItemDecoration;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.HiAccountUtils;
import unnamed.HomeRepository;
import unnamed.OperationLogger;
import unnamed.PageResult;
import unnamed.ResourceUtils;

/**
 * Room management page
 *
 */
public class RoomManageActivity extends BaseActivity {
    // 用于跳转详情页
    public static int requestCodeDetail = 11;

    // 成功添加房屋
    public static int requestCodeAddRoom = 10;

    // region views

    private SwipeRefreshLayout refreshLayout;

    /**
     * Attached to the adapter as its empty view; showEmptyState swaps its retry text and action
     * depending on whether the last load failed.
     */
    private EmptyView emptyView;

    private RoomCardAdapter adapter;

    private TitleBar titleBar;

    private TextView houseCountView;

    private TextView deleteButton;
    // endregion

    private final List<RoomItem> selectedItems = new ArrayList<>();

    /**
     * Adapter position of the last accepted long-press, read by onContextDeleteClick once the menu
     * entry is tapped; it stays -1 until the first long-press.
     */
    private int contextPosition = -1;

    private ManagerModel model;

    /**
     * The listener fields have no initializers, so values set here are the ones onCreate later
     * hands to the recycler view.
     */
    public RoomManageActivity() {
        itemClickListener = (view, position) -> onItemClick(view, position);
        itemLongClickListener = (view, position) -> onItemLongClick(view, position);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_house_manage);

        model = new ViewModelProvider(this).get(ManagerModel.class);
        // The left "select all" text stays invisible until manage mode, and the right "manage"
        // text stays disabled until refreshHeader sees at least one room.
        titleBar = TitleBar.fromActivity(this)
                .setLeftIconClickListener(v -> onBackClicked(v))
                .setCenterTitleRes(R.string.cpaphone_menu_room_manage)
                .setLeftTextRes(R.string.bbg_cpaphone_select_all)
                // 初始隐藏左边的全选按钮
                .setLeftTextVisibility(View.INVISIBLE)
                .setRightTextRes(R.string.bbg_cpaphone_manage)
                .setRightTextEnabled(false)
                .setRightIconRes(R.mipmap.bbg_cpaphone_fwgl_tj_nor)
                .setRightTextClickListener(v -> onToggleManageClicked(v))
                .setLeftTextClickListener(v -> onSelectAllClick(v))
                .setRightIconClickListener(v -> onAddRoomClick(v));

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(() -> onRefresh());

        houseCountView = findViewById(R.id.tv_house_count);
        // The header reads zero until the first load result reaches refreshHeader.
        houseCountView.setText(getString(R.string.bbg_cpaphone_all_house, String.valueOf(0)));

        deleteButton = findViewById(R.id.tv_delete_house);
        deleteButton.setOnClickListener(v -> onDeleteClick(v));

        emptyView = findViewById(R.id.empty_view);

        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_house);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnItemLongClickListener(itemLongClickListener);

        // 列表Item之间留出16间距
        int spaceSize = DensityUtil.dp2px(this, ITEM_SPACE_DP);
        // The 16 dp gap is converted to pixels for this screen's density before it is passed to
        // the decoration.
        recyclerView.addItemDecoration(new SimpleItemDecoration(spaceSize, spaceSize, spaceSize, 0));

        adapter = new RoomCardAdapter(this);
        adapter.setNotifyOnChange(true);
        // The adapter decides when the empty view appears, and showEmptyState only sets what it
        // says.
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // The observers are registered before the first load is started, so its result is
        // rendered.
        observeModel();
        model.loadHouses();
    }

    private static final int ITEM_SPACE_DP = 16;

    private void onBackClicked(View v) {
        finish();
    }

    private void onToggleManageClicked(View v) {
        tryToggleManageMode();
    }

    private void onSelectAllClick(View v) {
        toggleSelectAll();
    }

    private void onAddRoomClick(View v) {
        startAddRoom();
    }

    private void onRefresh() {
        model.loadHouses();
    }

    private void onDeleteClick(View v) {
        // Outside manage mode the button does nothing; in manage mode an empty selection ends in a
        // toast inside confirmDelete.
        if (adapter.isExpanded()) {
            confirmDelete(selectedItems);
        }
    }

    // 只有在管理模式下才能进行删除操作
    private void onItemClick(View view, int position) {
        RoomItem item = adapter.getItem(position);
        if (adapter.isExpanded()) {
            // Rooms with related type 0 can never be selected, so they also never count toward
            // countRelated-based "all selected" checks.
            if (item.getRelatedType() == 0) {
                showToast(R.string.bbg_cpaphone_err_cannot_delete_owner);
                return;
            }

            // The checkbox is toggled through a click, and its new checked state becomes the
            // item's selection and decides whether it joins or leaves selectedItems.
            CheckBox checkBox = view.findViewById(R.id.cb_select);
            checkBox.performClick();
            item.setSelected(checkBox.isChecked());
            if (item.isSelected()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }

            // With 3 deletable rooms, selecting the third makes the size 3 and flips the label to
            // "select none"; deselecting one flips it back.
            boolean finished = selectedItems.size() == adapter.countRelated();
            titleBar.setLeftTextRes(finished ? R.string.bbg_cpaphone_select_none : R.string.bbg_cpaphone_select_all);
            adapter.notifyItemChanged(position, true);
        } else {
            // Outside manage mode a tap opens the detail page, whose OK result triggers a reload
            // in onActivityResult.
            Navigator.of(this, DetailActivity.class).withExtra("extra_house_info", item)
                    .startForResult(requestCodeDetail);
        }
    }

    private AlertDialog contextMenuDialog;

    private Dialog deleteDialog;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    private void onItemLongClick(View view, int position) {
        RoomItem item = adapter.getItem(position);
        // Related-type-0 rooms are refused before contextPosition is touched, so the position
        // always points at a deletable room.
        if (item.getRelatedType() == 0) {
            showToast(R.string.bbg_cpaphone_err_cannot_delete_owner);
            return;
        }

        this.contextPosition = position;
        // In manage mode a long-press only records the position and shows no menu. The menu dialog
        // is built once and reused.
        if (!adapter.isExpanded()) {
            if (contextMenuDialog == null) {
                View contextView = LayoutInflater.from(this).inflate(R.layout.bbg_cpaphone_dialog_context_menu, null);
                contextView.findViewById(R.id.tv_context_menu).setOnClickListener(v -> onContextDeleteClick(v));
                contextMenuDialog = new AlertDialog.Builder(this).setView(contextView).create();
            }
            contextMenuDialog.show();
        }
    }

    private void onContextDeleteClick(View v) {
        contextMenuDialog.dismiss();
        // A single room is wrapped in a one-element list so it goes through the same confirmation
        // and delete path as a multi-select.
        confirmDelete(Collections.singletonList(adapter.getItem(contextPosition)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with OK refresh the list; cancelled pages leave the screen
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == requestCodeAddRoom || requestCode == requestCodeDetail) {
            // Leaving manage mode first clears the selection, because the reload replaces the
            // items that selectedItems refers to.
            if (adapter.isExpanded()) {
                switchManageMode();
            }

            model.loadHouses();
        }
    }

    @Override
    public void onDestroy() {
        // Any dialog still open is closed before the activity is torn down.
        DialogUtils.dismissSafely(contextMenuDialog);
        DialogUtils.dismissSafely(deleteDialog);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back in manage mode only leaves that mode; a second press closes the page.
        if (adapter.isExpanded()) {
            switchManageMode();
        } else {
            super.onBackPressed();
        }
    }

    private void showEmptyState(String message) {
        // A null or empty message means the load succeeded with no rooms, so the action offers to
        // add one by clicking the title bar's add icon. That click goes through startAddRoom's
        // limits.
        if (TextUtils.isEmpty(message)) {
            emptyView.setRetryText(R.string.bbg_cpaphone_add_room);
            emptyView.setRetryAction(v -> onEmptyAddClick(v));

            emptyView.showError(R.string.bbg_cpaphone_no_room, true);
        } else {
            // A non-empty message is a load error, shown with a retry that reloads the list.
            emptyView.setRetryText(R.string.bbg_public_click_to_retry);
            emptyView.setRetryAction(v -> onRetryClick(v));
            emptyView.showError(message, false);
        }
    }

    private void onEmptyAddClick(View v) {
        titleBar.clickRightIcon();
    }

    private void onRetryClick(View v) {
        model.loadHouses();
    }

    /**
     * Rooms awaiting confirmation, set by confirmDelete and read by onConfirmDelete when the user
     * agrees.
     */
    private List<RoomItem> pendingRooms;

    private void observeModel() {
        model.bindActivity(this);

        // The model's refreshing flag drives the swipe spinner, and onLoadResult clears it when a
        // load completes.
        model.observeRefreshing(this, refreshLayout::setRefreshing);
        model.housesLiveData.observe(this, result -> onListLoaded(result));
        model.deleteResultLiveData.observe(this, result -> onDeleteResult(result));
    }

    private void onListLoaded(ApiResponse2<List<RoomItem>> result) {
        // On failure the data is null, because onLoadResult sets data only on success.
        adapter.setData(result.getData());

        if (result.isSuccess()) {
            showEmptyState(null);
        } else {
            showEmptyState(result.getMsg());
        }
        // Header count and the manage toggle follow the list, after a failed load too.
        refreshHeader();
    }

    private void onDeleteResult(ApiResponse2<List<RoomItem>> result) {
        List<RoomItem> target = result.getData();
        // A failed delete, or a guard failure from deleteRooms, leaves the list as it is and only
        // shows the message.
        if (!result.isSuccess() || target == null) {
            showToast(result.getMsg());
            // 删除结果提示之后重新渲染界面
            refreshHeader();
            return;
        }

        // On success the data holds exactly the rooms that were sent, so only those leave the
        // list, and the cached room list is updated to what remains.
        for (RoomItem room : target) adapter.remove(room);
        // 缓存住户下剩余的房屋
        HomeRepository.getInstance().applyRoomList(adapter.getData());

        selectedItems.clear();
        refreshHeader();

        // When no deletable rooms remain, manage mode is closed automatically.
        if (adapter.isExpanded() && adapter.countRelated() == 0) {
            switchManageMode();
        }
    }

    private void refreshHeader() {
        int allCount = adapter.getItemCount();
        // The count covers every listed room, including ones that cannot be deleted.
        houseCountView.setText(getString(R.string.bbg_cpaphone_all_house, allCount + ""));
        houseCountView.setVisibility(allCount == 0 ? View.GONE : View.VISIBLE);
        titleBar.setRightTextEnabled(allCount > 0);
    }

    private void startAddRoom() {
        // Two caps are checked in order: 10 non-pending rooms block adding first, then 20 pending
        // rooms.
        if (adapter.countNotPending() >= 10) {
            showToast(R.string.bbg_cpaphone_upper_limit_10);
            return;
        }
        if (adapter.countPending() >= 20) {
            showToast(R.string.bbg_cpaphone_upper_limit_20);
            return;
        }
        Navigator.of(this, RoomAddActivity.class).startForResult(requestCodeAddRoom);
    }

    private void confirmDelete(@NonNull List<RoomItem> rooms) {
        // The list is kept until the dialog is confirmed; a newer call replaces it.
        pendingRooms = rooms;
        if (pendingRooms.isEmpty()) {
            showToast(R.string.bbg_cpaphone_select_one_room_at_least);
            return;
        }

        // Any earlier delete dialog is closed before its field is overwritten.
        DialogUtils.dismissSafely(deleteDialog);
        RoomItem item = pendingRooms.get(0);
        // The dialog names only the first room. It uses the formatted path name and falls back to
        // the plain room name when that is empty.
        String name = CpaDisplayUtils.formatNameWithSpace(item.getRoomPathName());
        if (TextUtils.isEmpty(name)) {
            name = item.getRoomName();
        }

        String message;
        // For 3 rooms the message shows the first room's name and the count 3.
        if (pendingRooms.size() > 1) {
            message = getString(R.string.bbg_cpaphone_delete_multi_house_message, name, pendingRooms.size());
        } else {
            message = getString(R.string.bbg_cpaphone_delete_single_house_message, name);
        }
        deleteDialog = DialogUtils.showTitledDialog(this
                , getString(R.string.bbg_cpaphone_delete_house)
                , message
                , (dialog, which) -> onConfirmDelete(dialog, which)
        );
        deleteDialog.show();
    }

    private void onConfirmDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The current adapter data is passed along with the rooms to delete.
        model.deleteRooms(pendingRooms, adapter.getData());
    }

    private void toggleSelectAll() {
        // Select-all works only in manage mode and only when at least one room is deletable.
        if (adapter.countRelated() == 0 || !adapter.isExpanded()) {
            return;
        }

        // If every deletable room is already selected, all are unselected. Otherwise the selection
        // is rebuilt from scratch, so no room is added twice, and related-type-0 rooms are
        // skipped.
        if (selectedItems.size() == adapter.countRelated()) {
            for (RoomItem item : selectedItems) {
                item.setSelected(false);
            }
            selectedItems.clear();
            titleBar.setLeftTextRes(R.string.bbg_cpaphone_select_all);
        } else {
            selectedItems.clear();
            List<RoomItem> items = adapter.getData();
            for (RoomItem item : items) {
                if (item.getRelatedType() == 0) {
                    continue;
                }
                item.setSelected(true);
                selectedItems.add(item);
            }
            titleBar.setLeftTextRes(R.string.bbg_cpaphone_select_none);
        }
        adapter.notifyDataSetChanged();
        // The delete button is enabled whether rooms were just selected or cleared.
        deleteButton.setEnabled(true);
    }

    private void tryToggleManageMode() {
        if (adapter.getItemCount() == 0) {
            return;
        }

        switchManageMode();
    }

    private void switchManageMode() {
        adapter.setExpanded(!adapter.isExpanded());
        boolean isEdit = adapter.isExpanded();
        // Leaving manage mode unselects every chosen room so that checkboxes do not reappear
        // ticked next time.
        if (!isEdit) {
            if (!selectedItems.isEmpty()) {
                for (RoomItem item : selectedItems) {
                    item.setSelected(false);
                }
                selectedItems.clear();
            }
            titleBar.setLeftText("");
        } else {
            titleBar.setLeftTextRes(R.string.bbg_cpaphone_select_all);
        }
        titleBar.setRightTextRes(isEdit ? R.string.bbg_cpaphone_cancel : R.string.bbg_cpaphone_manage)
                .setLeftTextVisibility(isEdit ? View.VISIBLE : View.INVISIBLE)
                .setLeftIconVisibility(isEdit ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
        deleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Pull-to-refresh is turned off while editing, so a pull cannot reload the list under an
        // active selection.
        refreshLayout.setEnabled(!isEdit);
    }

    public static final class ManagerModel extends RxViewModel {

        /**
         * The data source is taken once from the shared repository when the model is created.
         */
        private final CpamsSource repository = HomeRepository.getInstance().getCpamsSource();

        private final MutableLiveData<ApiResponse2<List<RoomItem>>> housesLiveData = new MutableLiveData<>();

        private final MutableLiveData<ApiResponse2<List<RoomItem>>> deleteResultLiveData = new MutableLiveData<>();

        public void loadHouses() {
            // The spinner turns on before the request and is turned off again in onLoadResult.
            getRefreshing().setValue(true);

            repository.getRooms(HiAccountUtils.getPersonId())
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::onLoadResult));
        }

        private void onLoadResult(ApiResponse2<PageResult<RoomItem>> result) {
            getRefreshing().setValue(false);
            OperationLogger.logOperation(LogType.TYPE_GET_ROOMS, result.isSuccess());

            // The page response is reduced to a list response that keeps its code and message. A
            // success with no page or no list becomes an empty list, so the screen shows "no room"
            // rather than an error.
            ApiResponse2<List<RoomItem>> response = new ApiResponse2<>(result.getCode(), result.getMsg());
            if (result.isSuccess()) {
                PageResult<RoomItem> page = result.getData();
                List<RoomItem> roomList;
                if (page != null && page.getList() != null) {
                    roomList = page.getList();
                } else {
                    roomList = Collections.emptyList();
                }
                // The fetched list is also stored in the shared repository cache.
                HomeRepository.getInstance().applyRoomList(roomList);
                response.setData(roomList);
            }
            housesLiveData.setValue(response);
        }

        public void deleteRooms(@NonNull List<RoomItem> rooms, @NonNull List<RoomItem> currentRooms) {
            // These guards answer through deleteResultLiveData without any request, and the
            // activity shows their message as a toast.
            if (rooms.isEmpty()) {
                // 房间号为空
                deleteResultLiveData.setValue(ApiResults.failure(ResourceUtils.getString(R.string.bbg_cpaphone_house_null)));

                return;
            }

            for (RoomItem item : rooms) {
                // A single related-type-0 room rejects the whole batch.
                if (item.getRelatedType() == 0) {
                    deleteResultLiveData.setValue(ApiResults
                            .failure(ResourceUtils.getString(R.string.bbg_cpaphone_err_cannot_delete_owner)));
                    return;
                }
            }

            // Posts the pair (true, "deleting" text) before the request; onDeleteResponse posts
            // (false, null) when it finishes.
            getError().setValue(Pair.create(true, ResourceUtils.getString(R.string.bbg_cpaphone_deleting)));

            StringBuilder sb = new StringBuilder();
            // Region codes are comma-joined with a trailing comma: codes A and B become "A,B,".
            for (RoomItem item : rooms) {
                sb.append(item.getRoomCode());
                sb.append(",");
            }

            DeleteRoomRequest request = new DeleteRoomRequest();
            request.setPersonId(HiAccountUtils.getPersonId());
            request.setRegionCodes(sb.toString());
            // 执行删除申请
            repository.deleteHomeRelation(request)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, result -> onDeleteResponse(rooms, request, result)));
        }

        private void onDeleteResponse(List<RoomItem> rooms, DeleteRoomRequest request, ApiResponse2<String> result) {
            boolean isSuccess = result.isSuccess();
            ApiResponse2<List<RoomItem>> response = new ApiResponse2<>(result.getCode(), result.getMsg());
            if (isSuccess) {
                // Only a success carries the requested rooms, and onDeleteResult removes exactly
                // those from the list.
                response.setData(rooms);
            }
            // The logged entry records success and the region-code string that was sent.
            OperationLogger.logOperation(LogType.TYPE_DELETE_ROOMS, isSuccess, Collections
                    .singletonMap("key_room_id", request.getRegionCodes()));
            // The "deleting" state is reset before the result is posted, so the activity handles
            // the result after it.
            getError().setValue(Pair.create(false, null));

            deleteResultLiveData.setValue(response);
        }
    }
}
