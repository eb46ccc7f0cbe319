/*
 * Shows the resident's rooms as cards and lets the user delete them, either by selecting several
 * in edit mode or by long-pressing one. The presenter loads rooms and reports back through
 * showRooms or showLoadError. Deletes pass through confirmDelete, a confirmation dialog and
 * presenter.deleteRooms, and end in onDeleteSuccess or showDeleteError. Edit mode lives in the
 * adapter, while selectedRooms mirrors the items whose selected flag is set. Returning OK from the
 * add or detail screen leaves edit mode and reloads.
 */
package hik.business.bbg.cpaphone.roommanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.cpaphone.roommanage.addhouse.RoomAddActivity;
import hik.business.bbg.cpaphone.roommanage.detail.DetailActivity;
import hik.business.bbg.cpaphone.views.EmptyView;
import hik.business.bbg.cpaphone.views.recycler.SimpleItemDecoration;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AuditTextUtils;
import unnamed.DensityUtils;
import unnamed.DialogUtils;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;
import unnamed.ResidentDataManager;

public class RoomManageActivity extends MvpBaseActivity<RoomManageContract.IRoomManageView, RoomManagePresenter> implements RoomManageContract.IRoomManageView {
    /**
     * Request codes for the add and detail screens; onActivityResult reloads the list on an OK
     * result from either.
     */
    public static int requestCodeAdd = 10;
    public static int requestCodeDetail = 11;

    private TitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private TextView houseCountView;
    private RoomCardAdapter adapter;

    /**
     * Rooms picked in edit mode, each also carrying a set selected flag. Item clicks, select-all,
     * leaving edit mode and a successful delete keep it in step with those flags.
     */
    private final List<RoomItem> selectedRooms = new ArrayList<>();
    private TextView deleteButton;

    private AlertDialog contextMenuDialog;
    private Dialog deleteDialog;

    /**
     * The rooms named in the latest confirmation dialog. It is either the selectedRooms list
     * itself or a one-element list built from the context menu.
     */
    private List<RoomItem> pendingDeleteRooms;

    /**
     * Adapter position of the last long-pressed room, read when the context-menu delete is tapped.
     */
    private int selectedPosition = -1;

    private OnItemClickListener itemClickListener = this::onItemClick;
    private OnItemLongClickListener itemLongClickListener = this::onItemLongClick;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_house_manage);

        // The left select-all text stays invisible until edit mode starts. The manage text stays
        // disabled until rooms are counted, and the right icon opens the add screen.
        titleBar = TitleBar.with(this)
                .setOnBackClickListener(this::onBackClick)
                .setTitle(R.string.cpaphone_menu_room_manage)
                .setLeftTextRes(R.string.bbg_cpaphone_select_all)
                .setLeftTextVisibility(View.INVISIBLE)
                .setRightText(R.string.bbg_cpaphone_manage)
                .setRightTextEnabled(false)
                .setRightIcon(R.mipmap.bbg_cpaphone_fwgl_tj_nor)
                .setOnRightTextClickListener(this::onManageClick)
                .setOnLeftTextClickListener(this::onSelectAllClick)
                .setOnRightIconClickListener(this::onAddClick);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        houseCountView = findViewById(R.id.tv_house_count);
        // Shows a count of zero until the first load completes.
        houseCountView.setText(getString(R.string.bbg_cpaphone_all_house, String.valueOf(0)));
        deleteButton = findViewById(R.id.tv_delete_house);
        deleteButton.setOnClickListener(this::onDeleteClick);

        EmptyView emptyView = findViewById(R.id.empty_view);
        emptyView.setRetryText(R.string.bbg_cpaphone_add_room);
        emptyView.setRetryAction(this::onRetryClick);
        emptyView.setEmptyText(R.string.bbg_cpaphone_no_room, true);

        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_house);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnItemLongClickListener(itemLongClickListener);
        int padding = DensityUtils.dpToPx(this, 16);
        recyclerView.addItemDecoration(new SimpleItemDecoration(padding, padding, padding, 0));
        adapter = new RoomCardAdapter(this);
        adapter.setEmptyViewEnabled(true);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // the first load is started directly.
        refreshLayout.setRefreshing(true);
        presenter.loadRooms();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onManageClick(View view) {
        toggleEditModeIfNotEmpty();
    }

    private void onSelectAllClick(View view) {
        toggleSelectAll();
    }

    private void onAddClick(View view) {
        tryOpenAddRoom();
    }

    private void onRefresh() {
        presenter.loadRooms();
    }

    private void onDeleteClick(View view) {
        // Outside edit mode the button does nothing. In edit mode an empty selection is caught by
        // confirmDelete with a toast.
        if (adapter.isEditMode()) {
            confirmDelete(selectedRooms);
        }
    }

    private void onRetryClick(View view) {
        // The empty view's button reuses the title bar's add action, so the limits in
        // tryOpenAddRoom still apply.
        titleBar.performRightIconClick();
    }

    private void onItemClick(View view, int position) {
        RoomItem item = adapter.getItem(position);
        if (adapter.isEditMode()) {
            // Type-0 rooms can never be selected; clicking one in edit mode shows a toast instead
            // of toggling it.
            if (item.getRelatedType() == 0) {
                showToast(R.string.bbg_cpaphone_err_cannot_delete_owner);
                return;
            }
            CheckBox checkView = view.findViewById(R.id.cb_select);
            // The checkbox is toggled first and the item's flag is then copied from it, so the
            // checkbox state decides the new selection.
            checkView.performClick();
            item.setSelected(checkView.isChecked());
            if (item.isSelected()) {
                selectedRooms.add(item);
            } else {
                selectedRooms.remove(item);
            }

            // The left text becomes select-none once every selectable room is chosen, for example
            // 3 selected out of 3 related rooms; otherwise it stays select-all.
            int titleRes = selectedRooms.size() == adapter.countRelatedRooms() ? R.string.bbg_cpaphone_select_none : R.string.bbg_cpaphone_select_all;
            titleBar.setLeftTextRes(titleRes);
            adapter.notifyItemChanged(position, Boolean.TRUE);
        } else {
            // Outside edit mode the room opens in the detail screen, and an OK result from there
            // triggers a reload.
            ActivityNavigator.to(this, DetailActivity.class)
                    .putExtra("extra_house_info", item)
                    .startForResult(requestCodeDetail);
        }
    }

    private void onItemLongClick(View view, int position) {
        RoomItem item = adapter.getItem(position);
        if (item.getRelatedType() == 0) {
            showToast(R.string.bbg_cpaphone_err_cannot_delete_owner);
            return;
        }
        // The position is stored even in edit mode, but the menu only appears outside it.
        selectedPosition = position;
        if (!adapter.isEditMode()) {
            // The menu dialog is inflated once and reused on later long presses.
            if (contextMenuDialog == null) {
                View menuView = LayoutInflater.from(this).inflate(R.layout.bbg_cpaphone_dialog_context_menu, null);
                menuView.findViewById(R.id.tv_context_menu).setOnClickListener(this::onContextDeleteClick);
                contextMenuDialog = new AlertDialog.Builder(this)
                        .setView(menuView)
                        .create();
            }
            contextMenuDialog.show();
        }
    }

    private void onContextDeleteClick(View view) {
        contextMenuDialog.dismiss();
        // Wraps the long-pressed room in a one-element list so single and multiple deletes share
        // confirmDelete.
        confirmDelete(Collections.singletonList(adapter.getItem(selectedPosition)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as leaving the add screen with back, change nothing here.
        if (resultCode != RESULT_OK) return;
        if (requestCode == requestCodeAdd || requestCode == requestCodeDetail) {
            // Edit mode is left first so the selection is cleared before the list is replaced.
            if (adapter.isEditMode()) {
                toggleEditMode();
            }
            refreshLayout.setRefreshing(true);
            presenter.loadRooms();
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before the activity is torn down.
        DialogUtils.dismissDialog(contextMenuDialog);
        DialogUtils.dismissDialog(deleteDialog);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While in edit mode, back only leaves edit mode and keeps the screen open.
        if (adapter.isEditMode()) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showRooms(@NonNull List<RoomItem> rooms) {
        refreshLayout.setRefreshing(false);
        adapter.setData(rooms);
        refreshHouseCount();
    }

    @Override
    public void showLoadError(@NonNull String message) {
        refreshLayout.setRefreshing(false);
        // Clears the list so the empty view shows after a failed load, and refreshes the house
        // count to match.
        adapter.setData((List<RoomItem>) null);
        refreshHouseCount();
        showToast(message);
    }

    @Override
    public void onDeleteSuccess(@NonNull List<RoomItem> deletedRooms) {
        // Removes the deleted rooms and clears the selection, then leaves edit mode once no
        // selectable rooms remain. The remaining list is written back to ResidentDataManager so
        // the cached rooms match the screen.
        adapter.removeItems(deletedRooms);
        selectedRooms.clear();
        refreshHouseCount();
        if (adapter.isEditMode() && adapter.countRelatedRooms() == 0) {
            toggleEditMode();
        }
        ResidentDataManager.getInstance().setRooms(adapter.getData());
    }

    @Override
    public void showDeleteError(@NonNull String message) {
        showToast(message);
        // The list and selection are kept, so the user can try the delete again.
        refreshHouseCount();
    }

    /**
     * The count comes from adapter.getItemCount(). The manage text is enabled only when it is
     * positive, and the count label is hidden at zero.
     */
    private void refreshHouseCount() {
        int count = adapter.getItemCount();
        houseCountView.setText(getString(R.string.bbg_cpaphone_all_house, count + ""));
        houseCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        titleBar.setRightTextEnabled(count > 0);
    }


    /**
     * Two caps are checked before the add screen opens: under 10 rooms counted by
     * countSelectableRooms, then under 20 counted by countLockedRooms. For example, ten type-0
     * rooms already block adding at the first check.
     */
    private void tryOpenAddRoom() {
        // 超过组件上限
        if (adapter.countSelectableRooms() >= 10) {
            showToast(R.string.bbg_cpaphone_upper_limit_10);
            return;
        }
        if (adapter.countLockedRooms() >= 20) {
            showToast(R.string.bbg_cpaphone_upper_limit_20);
            return;
        }
        ActivityNavigator.to(this, RoomAddActivity.class).startForResult(requestCodeAdd);
    }

    private void confirmDelete(@NonNull List<RoomItem> rooms) {
        // The list is stored before the emptiness check, so even an empty selection replaces the
        // pending list.
        pendingDeleteRooms = rooms;
        if (pendingDeleteRooms.isEmpty()) {
            showToast(R.string.bbg_cpaphone_select_one_room_at_least);
            return;
        }
        // Any earlier confirmation dialog is dismissed before a new one takes its place in the
        // field.
        DialogUtils.dismissDialog(deleteDialog);
        RoomItem firstRoom = this.pendingDeleteRooms.get(0);
        // Only the first room is named in the message, and a multi-room delete adds the total
        // count, e.g. the first name and 3. The formatted path falls back to the plain room name
        // when it comes out empty.
        String roomName = AuditTextUtils.formatRoomPath(firstRoom.getRoomPathName());
        if (TextUtils.isEmpty(roomName)) {
            roomName = firstRoom.getRoomName();
        }

        String message;
        if (pendingDeleteRooms.size() > 1) {
            message = getString(R.string.bbg_cpaphone_delete_multi_house_message, roomName, pendingDeleteRooms.size());
        } else {
            message = getString(R.string.bbg_cpaphone_delete_single_house_message, roomName);
        }

        deleteDialog = DialogUtils.createConfirmDialog(this,
                getString(R.string.bbg_cpaphone_delete_house),
                message,
                this::onConfirmDelete);

        deleteDialog.show();
    }

    private void onConfirmDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Passes the pending rooms and the adapter's full list to the presenter, which validates
        // them before any request.
        presenter.deleteRooms(pendingDeleteRooms, adapter.getData());
    }

    private void toggleSelectAll() {
        // Does nothing when no room is selectable or edit mode is off.
        if (adapter.countRelatedRooms() == 0) {
            return;
        }
        if (!adapter.isEditMode()) {
            return;
        }

        // With everything selected, each flag is cleared and the list emptied. Otherwise the
        // selection is rebuilt from scratch over all non-type-0 rooms, so a partial selection
        // becomes complete without duplicates.
        if (selectedRooms.size() == adapter.countRelatedRooms()) {
            for (RoomItem roomItem : selectedRooms) {
                roomItem.setSelected(false);
            }
            selectedRooms.clear();
            titleBar.setLeftTextRes(R.string.bbg_cpaphone_select_all);
        } else {
            selectedRooms.clear();
            for (RoomItem roomItem : adapter.getData()) {
                if (roomItem.getRelatedType() == 0) {
                    continue;
                }
                roomItem.setSelected(true);
                selectedRooms.add(roomItem);
            }
            titleBar.setLeftTextRes(R.string.bbg_cpaphone_select_none);
        }
        adapter.notifyDataSetChanged();
        deleteButton.setEnabled(true);
    }

    private void toggleEditModeIfNotEmpty() {
        // Edit mode cannot be entered while the adapter reports no items.
        if (adapter.getItemCount() == 0) {
            return;
        }
        toggleEditMode();
    }

    private void toggleEditMode() {
        // Leaving edit mode clears every selected flag and the list and blanks the left text.
        // Entering it resets the left text to select-all.
        adapter.setEditMode(!adapter.isEditMode());
        boolean editMode = adapter.isEditMode();
        if (!editMode) {
            if (!selectedRooms.isEmpty()) {
                for (RoomItem selectedRoom : selectedRooms) {
                    selectedRoom.setSelected(false);
                }
                selectedRooms.clear();
            }
            titleBar.setLeftText("");
        } else {
            titleBar.setLeftTextRes(R.string.bbg_cpaphone_select_all);
        }
        titleBar
                .setRightText(editMode ? R.string.bbg_cpaphone_cancel : R.string.bbg_cpaphone_manage)
                .setLeftTextVisibility(editMode ? View.VISIBLE : View.INVISIBLE)
                .setRightIconVisibility(editMode ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Pull-to-refresh is off during edit mode, so a reload cannot replace the list while rooms
        // are selected.
        refreshLayout.setEnabled(!editMode);
    }

}
