/*
 * Lets the user pick one room from a list loaded through a ViewModel. onCreate reads three intent
 * extras: switch mode, a temporary current-room code and an owner-only filter. It then wires the
 * list and pull-to-refresh, registers observers, and starts the first load. RoomModel fetches the
 * current person's rooms, filters them in place, and posts the response and a loading flag. The
 * activity observes those values to fill RoomAdapter, which marks the current room with a tag, and
 * to drive the refresh spinner. Picking a room either saves it as the current room in
 * HomeRepository's cache or returns it as the activity result, then closes the screen.
 */
package hik.business.bbg.cpaphone.ui.owner.roommate;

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
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.views.recycler.ComplexDecoration;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.Iterator;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.HiAccountUtils;
import unnamed.HomeRepository;
import unnamed.OperationLogger;
import unnamed.PageResult;
import unnamed.ApiResponse2;

public class RoomActivity extends BaseActivity {
    private boolean switchRoom = false;
    private RoomModel viewModel;
    private RoomAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private boolean ownerOnly;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_room);
        // The model is scoped to this activity. onCreate still calls loadRooms on every creation,
        // so a recreated activity reloads the list.
        viewModel = ViewModelProviders.of(this).get(RoomModel.class);
        TitleBar.fromActivity(this)
                .setCenterTitle("选择房屋")
                .setLeftIconClickListener(this::onBackClick);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this::loadRooms);
        TextView emptyView = findViewById(R.id.tv_empty_view);

        RecyclerView roomRecycler = findViewById(R.id.recycler_room);
        roomRecycler.setLayoutManager(new LinearLayoutManager(this));
        roomRecycler.setHasFixedSize(true);

        int padding8 = (int) getResources().getDimension(R.dimen.bbg_cpaphone_padding_vert_12dp);
        ComplexDecoration decoration = new ComplexDecoration(getColorInt(R.color.bbg_cpaphone_color_gray_line),
                -padding8, 2);
        decoration.setPadding(padding8);
        roomRecycler.addItemDecoration(decoration);

        adapter = new RoomAdapter(this);
        adapter.setOnItemClickListener((view, position, item, type) -> onItemClick(view, position, (RoomItem) item, type));
        adapter.setNotifyOnChange(true);
        adapter.setEmptyView(emptyView);
        roomRecycler.setAdapter(adapter);

        // With switch mode off, the selection is returned to the caller instead of being written
        // to the cache.
        switchRoom = getIntent().getBooleanExtra("extra_switch_room", false);
        String tempRoomCode =
                getIntent().getStringExtra("extra_temp_current_room_id");
        ownerOnly = getIntent().getBooleanExtra("extra_owner_only", false);

        // This must be set before the first bind so the tag reflects the passed code. A null or
        // empty code makes bindRoomItem fall back to the cached current room.
        adapter.setCurrentRoomCode(tempRoomCode);

        // Shows the spinner at once, before the model posts its own loading value.
        refreshLayout.setRefreshing(true);
        // Observers are registered before the first load so the loading and result values from
        // that load reach the views.
        observeData();
        loadRooms();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onItemClick(@NonNull View view, int position, RoomItem item, int itemViewType) {
        if (switchRoom) {
            // In switch mode no result is set, so the caller receives the default RESULT_CANCELED.
            HomeRepository.getInstance().getHomeCache().saveCurrentRoom(item);
            HomeRepository.getInstance().notifyCpaExtraView();
        } else {
            Intent intent = new Intent();
            intent.putExtra("result_room_info", item);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void observeData() {
        viewModel.roomsResult.observe(this, this::onRoomsLoaded);
        viewModel.loading.observe(this, this::onLoadingChanged);
    }

    private void onRoomsLoaded(@NonNull ApiResponse2<PageResult<RoomItem>> result) {
        // The list is replaced even on failure, with whatever data the response carries. A toast
        // then shows the response message.
        adapter.setData(result.getData() == null
                       ? null
                       : result.getData().getList());
        if (!result.isSuccess()) {
            showToast(result.getMsg());
        }
    }

    private void onLoadingChanged(Boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    private void loadRooms() {
        viewModel.loadRooms(ownerOnly);
    }

    /**
     * Binds each RoomItem to a single row layout. The row shows the formatted path name and a tag
     * on the room matching currentRoomCode or the cached current room.
     */
    static final class RoomAdapter extends RecyclerAdapter {
        private String currentRoomCode;
        /**
         * Created once in the constructor and shared by every row's tag view instead of being
         * built per bind.
         */
        private final Drawable tagDrawable;

        RoomAdapter(Context context) {
            super(context);
            tagDrawable = CpaDisplayUtils.createTagBackground(context);
        }

        public void setCurrentRoomCode(String currentRoomCode) {
            this.currentRoomCode = currentRoomCode;
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.bbg_cpaphone_recycler_item_room;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void bindViewHolder(
                @NonNull RecyclerViewHolder holder, int position, int itemViewType,
                @NonNull Object itemData) {
            bindRoomItem(holder, position, itemViewType, (RoomItem) itemData);
        }

        protected void bindRoomItem(
                @NonNull RecyclerViewHolder holder, int position, int itemViewType,
                @NonNull RoomItem item) {
            // An empty override means the code falls back to the repository cache. This lookup
            // runs again on every bind.
            String cachedRoomCode = TextUtils.isEmpty(currentRoomCode)
                                    ? HomeRepository.getInstance()
                                            .getHomeCache()
                                            .getCurrentRoomCode()
                                    : currentRoomCode;
            // TextUtils.equals handles nulls, so if both codes are null the row is still tagged as
            // current.
            boolean current = TextUtils.equals(cachedRoomCode, item.getRoomCode());
            String roomName = CpaDisplayUtils.formatNameWithSpace(item.getRoomPathName());
            holder.setBackground(R.id.tv_room_tag, tagDrawable);
            // INVISIBLE rather than GONE keeps the tag's space reserved in untagged rows.
            holder.setText(R.id.tv_room_name, roomName).setVisibility(R.id.tv_room_tag, current ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Public with a public no-argument constructor because ViewModelProviders' default factory
     * creates it by reflection.
     */
    public static final class RoomModel extends RxViewModel {
        private final CpamsSource repository;
        private final MutableLiveData<ApiResponse2<PageResult<RoomItem>>> roomsResult;
        private final MutableLiveData<Boolean> loading;

        public RoomModel() {
            repository = HomeRepository.getInstance().getCpamsSource();
            roomsResult = new MutableLiveData<>();
            loading = new MutableLiveData<>();
        }

        public void loadRooms(boolean ownerOnly) {
            // setValue must run on the main thread, which holds here because the activity calls
            // this. The callback path uses postValue instead.
            loading.setValue(true);
            repository.getRoomsObservable(HiAccountUtils.getPersonId())
                    .compose(Transformers.observableSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, result -> filterRoomsResult(ownerOnly, result)));
        }

        private void filterRoomsResult(boolean ownerOnly, ApiResponse2<PageResult<RoomItem>> result) {
            loading.postValue(false);
            OperationLogger.logOperation(LogType.TYPE_GET_ROOMS, result.isSuccess());
            if (result.isSuccess() && result.getData() != null) {
                List<RoomItem> rooms = result.getData().getList();
                if (CollectionUtils.isNotEmpty(rooms)) {
                    // An explicit Iterator allows in-place removal. Removing inside a for-each
                    // loop would throw ConcurrentModificationException. The filtered list is the
                    // one inside the response that is posted.
                    for (Iterator<RoomItem> i = rooms.iterator(); i.hasNext(); ) {
                        RoomItem item = i.next();
                        // Rooms with related type 0 are always kept
                        if (item.getRelatedType() == 0) {
                            continue;
                        }
                        // Example: rooms with (relatedType, checkStatus) of (0,2), (1,1) and
                        // (2,0). With ownerOnly true only (0,2) stays. With ownerOnly false, (0,2)
                        // and (1,1) stay.
                        if (ownerOnly) {
                            i.remove();
                        } else if (item.getCheckStatus() != 1) {
                            i.remove();
                        }
                    }
                }
            }
            // The response is posted whether or not it succeeded, so the activity can show the
            // failure message.
            roomsResult.postValue(result);
        }
    }
}
