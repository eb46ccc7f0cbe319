/*
 * Loads the resident's rooms and deletes chosen rooms through CommunityRepository, reporting each
 * outcome to ReportUtils and to the view. Both requests run on RxSchedulers.applySchedulers and
 * are bound to the presenter's lifecycle, so results arrive only while it is active. A successful
 * load also stores the full list in ResidentDataManager; after a delete the activity updates that
 * store itself.
 */
package hik.business.bbg.cpaphone.roommanage;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.DeleteRoomRequest;
import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.CommunityRepository;
import unnamed.ReportUtils;
import unnamed.ResidentDataManager;
import unnamed.ResultCallback;
import unnamed.RoomListApi;
import unnamed.RoomSession;
import unnamed.RxSchedulers;

public class RoomManagePresenter extends RxPresenter<RoomManageContract.IRoomManageView> implements RoomManageContract.IRoomManagePresenter {

    private final CommunityRepository roomRepository = new CommunityRepository();

    public RoomManagePresenter(Context context) {
        super(context);
    }

    public void loadRooms() {
        roomRepository.queryRooms(RoomListApi.buildRequest())
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.createListObserver(new ResultCallback<ApiResponse<RoomItem>>() {
                    @Override
                    public void onSuccess(ApiResponse<RoomItem> response) {
                        // A null data field is treated as an empty list, so both the cache and the
                        // view always get a non-null list.
                        List<RoomItem> roomList = response.getData() == null ? Collections.emptyList() : response.getData();
                        ReportUtils.report(1, true);
                        // 缓存住户下所有房屋
                        ResidentDataManager.getInstance().setRooms(roomList);
                        getView().showRooms(roomList);
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        ReportUtils.report(1, false);
                        getView().showLoadError(e.getMessage());
                    }
                }));
    }

    /**
     * Rejects an empty list, or any list containing a type-0 room, through showDeleteError before
     * the loading indicator is shown. Those early exits therefore never need hideLoading.
     */
    public void deleteRooms(@NonNull final List<RoomItem> rooms, @NonNull List<RoomItem> allRooms) {
        if (rooms.isEmpty()) {
            getView().showDeleteError(context.getString(R.string.bbg_cpaphone_house_null));
            return;
        }

        for (RoomItem room : rooms) {
            if (room.getRelatedType() == 0) {
                getView().showDeleteError(context.getString(R.string.bbg_cpaphone_err_cannot_delete_owner));
                return;
            }
        }
        getView().showLoading(context.getString(R.string.bbg_cpaphone_deleting));
        String personId = RoomSession.getInstance().getPersonId();
        StringBuilder codeBuilder = new StringBuilder();
        // Room codes are joined with a comma after each one, trailing one included; for example
        // codes A and B become "A,B,".
        for (RoomItem room : rooms) {
            codeBuilder.append(room.getRoomCode()).append(",");
        }
        DeleteRoomRequest request = new DeleteRoomRequest();
        request.setPersonId(personId);
        request.setRegionCodes(codeBuilder.toString());
        final Map<String, String> params = new HashMap<>();
        // The same joined code string is attached to both the success and the failure report.
        params.put("key_room_id", request.getRegionCodes());

        roomRepository.deleteRooms(request)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.createObserver(false, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        ReportUtils.report(2, true, params);
                        getView().hideLoading();
                        // On success the view gets back the rooms that were requested, and the
                        // adapter removes exactly those.
                        getView().onDeleteSuccess(rooms);
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        ReportUtils.report(2, false, params);
                        getView().hideLoading();
                        getView().showDeleteError(e.getMessage());
                    }
                }));
    }
}
