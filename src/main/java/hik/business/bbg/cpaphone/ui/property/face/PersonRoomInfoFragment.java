/*
 * Lists the rooms linked to one person, one row view per room, in a vertical container. It shares
 * the activity-scoped view model with the face fragment, requests the room list on lazy
 * initialisation and rebuilds the rows whenever a room result arrives.
 */
package hik.business.bbg.cpaphone.ui.property.face;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.RoomInfo;
import hik.business.bbg.cpaphone.views.PersonRoomView;
import hik.business.bbg.hipublic.base.fragment.LazyInitFragment;

import java.util.List;

import unnamed.ApiResponse2;
import unnamed.PageResult;

public class PersonRoomInfoFragment extends LazyInitFragment {

    private LinearLayout roomContainer;
    private PeopleInfoModel viewModel;
    private String personId;

    public static PersonRoomInfoFragment newInstance(String personId) {
        PersonRoomInfoFragment fragment = new PersonRoomInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("personId", personId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personId = getArguments().getString("personId");
        }
        // The same activity-scoped model as the face fragment; only the room loading and room list
        // LiveData are observed here.
        viewModel = ViewModelProviders.of((FragmentActivity) mActivity).get(PeopleInfoModel.class);
        viewModel.getRoomLoadingLiveData().observe(this, this::showLoading);
        viewModel.getRoomListLiveData().observe(this, this::showRoomList);
    }

    private void showLoading(Boolean isLoading) {
        if (isLoading) {
            showWaitHUI(null);
        } else {
            hideWait();
        }
    }

    /**
     * A failed response only toasts its message and keeps any rows already shown.
     */
    private void showRoomList(ApiResponse2<PageResult<RoomInfo>> response) {
        if (!response.isSuccess()) {
            showToast(response.getMsg());
            return;
        }
        List<RoomInfo> roomInfos = response.getData() == null ? null : response.getData().getList();
        // Clearing before adding keeps rows from piling up when another result is delivered, and
        // leaves the list empty when the result has no rooms.
        roomContainer.removeAllViews();
        if (roomInfos == null || roomInfos.size() == 0) {
            return;
        }
        for (int i = 0; i < roomInfos.size(); i++) {
            PersonRoomView roomView = new PersonRoomView(mActivity);
            roomView.setData(roomInfos.get(i));
            roomContainer.addView(roomView);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bbg_cpaphone_person_room_info_fragment;
    }

    @Override
    public void initView(View contentView) {
        roomContainer = contentView.findViewById(R.id.ll_info);
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        // The room request starts only once this tab is lazily initialised, that is after it is
        // first selected.
        viewModel.loadRoomList(personId);
    }
}
