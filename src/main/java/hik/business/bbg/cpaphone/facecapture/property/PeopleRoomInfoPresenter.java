/*
 * Loads the rooms linked to one person through CommunityRepository and hands either the response
 * or the error message to the attached room-info view.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.content.Context;
import android.text.TextUtils;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoomInfo;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.CommunityRepository;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

public class PeopleRoomInfoPresenter extends MvpBasePresenter<PeopleRoomInfoContract.IPeopleRoomView> implements PeopleRoomInfoContract.IPeopleRoomViewPresenter {

    private final CommunityRepository roomRepository;

    public PeopleRoomInfoPresenter(Context context) {
        super(context);
        roomRepository = new CommunityRepository();
    }

    /**
     * <将房屋信息加载过来>
     */
    public void loadRoomInfo(String ownerId) {
        // A null or empty id yields an error message from resources and no request, so no progress
        // indicator appears in that case.
        if (TextUtils.isEmpty(ownerId)) {
            getView().showError(context.getString(R.string.cpaphone_person_id_null));
            return;
        }
        // Progress is shown with no message and hidden in both callbacks, so each request shows
        // and hides it once.
        getView().showProgress(null);
        roomRepository
                .getPersonRooms(ownerId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory
                        .create(new ResultCallback<ApiResponse<RoomInfo>>() {

                            @Override
                            public void onSuccess(
                                    ApiResponse<RoomInfo> response) {
                                getView().hideProgress();
                                // The response is passed whole; the view reads its list.
                                getView().showRoomInfo(response);
                            }

                            @Override
                            public void onError(@androidx.annotation.NonNull ApiException e) {
                                getView().hideProgress();
                                // Only the exception's message reaches the view.
                                getView().showError(e.getMessage());
                            }
                        }));
    }
}
