/*
 * Loads the room list from CommunityRepository on the schedulers from RxSchedulers and reports
 * success or failure through ReportUtils. On success it caches the list, filters it in place and
 * passes it to the attached view. On failure it passes the exception message to showError.
 */
package hik.business.bbg.cpaphone.roommate.room;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

import java.util.Iterator;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.CommunityRepository;
import unnamed.ListUtils;
import unnamed.ReportUtils;
import unnamed.ResidentDataManager;
import unnamed.ResultCallback;
import unnamed.RoomListApi;
import unnamed.RxSchedulers;

public class RoomPresenter extends MvpBasePresenter<RoomContract.IRoomView> implements RoomContract.IRoomPresenter{

    private final CommunityRepository roomService;

    public RoomPresenter(Context context) {
        super(context);
        roomService = new CommunityRepository();
    }

    public void loadRooms(boolean ownerOnly) {
        roomService.fetchRooms(RoomListApi.create()).compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory.create(new ResultCallback<ApiResponse<RoomItem>>() {

                    @Override
                    public void onSuccess(ApiResponse<RoomItem> data) {
                        ReportUtils.report(1, true);
                        List<RoomItem> roomItems = data.getData();
                        // Saved before the filter below runs. The filter then removes items from
                        // this same list object through its iterator.
                        ResidentDataManager.getInstance().saveRooms(roomItems);//本地缓存一份数据
                        if (!ListUtils.isEmpty(roomItems)) {
                            // Iterator.remove drops items during the walk without a
                            // ConcurrentModificationException.
                            Iterator<RoomItem> iterator = roomItems.iterator();
                            while (iterator.hasNext()) {
                                RoomItem item = iterator.next();
                                // Rooms with related type 0 are always kept. Any other type is
                                // dropped when ownerOnly is set, and otherwise kept only when its
                                // check status is 1. For example, type 2 with status 0 is removed,
                                // and type 0 with status 0 stays.
                                if (item.getRelatedType() == 0) continue;
                                if (ownerOnly) {
                                    iterator.remove();
                                    continue;
                                }
                                if (item.getCheckStatus() != 1)  {
                                    iterator.remove();
                                }
                            }
                        }
                        // A null or empty list reaches the view unchanged.
                        getView().showRooms(roomItems);
                    }

                    @Override
                    public void onFailure(@NonNull ApiException e) {
                        ReportUtils.report(1, false);
                        getView().showError(e.getMessage());
                    }
                }));
    }
}
