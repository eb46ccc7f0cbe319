/*
 * Shows the user's rooms in a pull-to-refresh list and lets the user pick one. onCreate reads
 * three intent extras, tells the adapter which room to tag as current, starts the spinner and asks
 * RoomPresenter to load rooms. The presenter answers through showRooms or showError, and both stop
 * the spinner. A tap either makes the room the session's current room and clears
 * ResidentDataManager, or hands the room back to the caller as the activity result, and then the
 * activity finishes.
 */
package hik.business.bbg.cpaphone.roommate.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.cpaphone.views.recycler.ComplexDecoration;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.util.List;

import unnamed.AuditTextUtils;
import unnamed.ResidentDataManager;
import unnamed.RoomSession;

/**
 * 房屋选择器或切换窗口
 */

public class RoomActivity extends MvpBaseActivity<RoomContract.IRoomView, RoomPresenter> implements RoomContract.IRoomView {

    private SwipeRefreshLayout refreshLayout;
    private RoomAdapter adapter;
    /**
     * When true, a tap changes the session's current room instead of returning a result. It is
     * read from "extra_switch_room" and defaults to false.
     */
    private boolean switchRoom = false;//是否切换当前房屋
    /**
     * Passed to the presenter on every load, including pull-to-refresh loads.
     */
    private boolean ownerOnly;//仅显示业主身份的房屋

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_room);
        TitleBar title = TitleBar.with(this);
        title.setTitle("选择房屋").setOnBackClickListener(v -> onBackClick(v));

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // A swipe reloads through the same path as the first load.
        refreshLayout.setOnRefreshListener(() -> loadRooms());

        TextView emptyView = findViewById(R.id.tv_empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_room);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        int padding = (int) getResources().getDimension(R.dimen.bbg_cpaphone_padding_vert_12dp);
        ComplexDecoration itemDecoration = new ComplexDecoration(getColorInt(R.color.bbg_cpaphone_color_gray_line), -padding, 2);

        itemDecoration.setInset(padding);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new RoomAdapter(this);
        adapter.setOnItemClickListener((v, viewType, model, position) -> {
            onItemClick(v, viewType, model, position);
        });

        adapter.setEmptyViewEnabled(true);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        switchRoom = getIntent().getBooleanExtra("extra_switch_room", false);
        String roomId = getIntent().getStringExtra("extra_temp_current_room_id");

        ownerOnly = getIntent().getBooleanExtra("extra_owner_only", false);
        // The id may be null. The adapter then falls back to the session's current room code.
        adapter.setCurrentRoomId(roomId);

        // setRefreshing(true) does not fire the refresh listener, so the first load is started by
        // hand right after it.
        refreshLayout.setRefreshing(true);
        loadRooms();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onItemClick(View view, int viewType, RoomItem model, int position) {
        // In switch mode no result is set, so a caller started for a result gets RESULT_CANCELED.
        if (switchRoom) {
            RoomSession.getInstance().setCurrentRoom(model);
            // Drops what ResidentDataManager holds, which includes the room list RoomPresenter
            // saves on each load.
            ResidentDataManager.getInstance().clear();
        } else {
            Intent data = new Intent();
            // The room travels as an Intent extra, so RoomItem must be Serializable or Parcelable.
            data.putExtra("result_room_info", model);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    private void loadRooms() {
        presenter.loadRooms(ownerOnly);
    }

    @Override
    public void showRooms(List<RoomItem> roomItems) {
        refreshLayout.setRefreshing(false);
        adapter.setData(roomItems);
    }

    @Override
    public void showError(@NonNull String msg) {
        refreshLayout.setRefreshing(false);
        // Null data empties the list, so rows from an earlier successful load do not stay on
        // screen after an error.
        adapter.setData((List) null);
        showToast(msg);
    }

    /**
     * Binds one row per room: the formatted path name, plus a tag that is visible only on the
     * current room.
     */
    static final class RoomAdapter extends RecyclerAdapter<RoomItem> {

        private String currentRoomId;//当前房屋id
        private final Drawable tagDrawable;

        RoomAdapter(Context context) {
            super(context);
            tagDrawable = AuditTextUtils.getTagDrawable(context);
        }

        public void setCurrentRoomId(String roomId) {
            this.currentRoomId = roomId;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.bbg_cpaphone_recycler_item_room;
        }

        @Override
        protected void onBindView(@NonNull RecyclerViewHolder holder, int itemType, int position, @NonNull RoomItem model) {
            String rid;
            // The id from the intent wins. Only when it is null or empty does the session's room
            // code decide. It is compared with getRoomCode, so with an extra of "R1" and a session
            // code of "R2", only the row whose code is R1 gets the tag.
            if (!TextUtils.isEmpty(currentRoomId)) {
                rid = currentRoomId;
            } else {
                rid = RoomSession.getInstance().getCurrentRoomCode();
            }
            boolean current = TextUtils.equals(rid, model.getRoomCode());
            String roomPathName = AuditTextUtils.formatPathName(model.getRoomPathName());
            holder.setBackground(R.id.tv_room_tag, tagDrawable);
            // INVISIBLE rather than GONE keeps the tag's space, so the name keeps the same
            // position on every row.
            holder.setText(R.id.tv_room_name, roomPathName).setVisibility(R.id.tv_room_tag, current ? View.VISIBLE : View.INVISIBLE);
        }

    }
}
