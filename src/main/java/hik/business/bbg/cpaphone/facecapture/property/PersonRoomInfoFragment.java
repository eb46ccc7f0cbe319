/*
 * Room tab of the person details screen: it shows each of the person's rooms as a PersonRoomView
 * inside one container. The person id comes from the fragment arguments. loadRoomInfo asks
 * PeopleRoomInfoPresenter for the rooms, and the reply arrives in showRoomInfo or showError.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoomInfo;
import hik.business.bbg.cpaphone.views.PersonRoomView;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseFragment;

import java.util.List;

import unnamed.ApiResponse;
import unnamed.LoadingHelper;

public class PersonRoomInfoFragment extends
        MvpBaseFragment<PeopleRoomInfoContract.IPeopleRoomView, PeopleRoomInfoPresenter>
        implements PeopleRoomInfoContract.IPeopleRoomView {

    private LinearLayout roomListLayout;
    private String personId;

    /**
     * Keeping the id in the arguments lets onCreate read it again after the framework recreates
     * the fragment.
     */
    public static PersonRoomInfoFragment newInstance(String personId) {
        PersonRoomInfoFragment fragment = new PersonRoomInfoFragment();
        Bundle args = new Bundle();
        args.putString("personId", personId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personId = getArguments().getString("personId");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bbg_cpaphone_person_room_info_fragment;
    }

    @Override
    public void initViews(View rootView) {
        roomListLayout = rootView.findViewById(R.id.ll_info);
    }

    @Override
    public void loadRoomInfo() {
        super.loadRoomInfo();
        // personId is null if the arguments were missing; the presenter then reports an error
        // without sending a request.
        presenter.loadRoomInfo(personId);
    }

    @Override
    public void showLoading(String msg) {
        // Null or empty text falls back to 加载中...
        LoadingHelper.getInstance().show(mContext, TextUtils.isEmpty(msg) ? "加载中..." : msg);
    }

    @Override
    public void showRoomInfo(@NonNull ApiResponse<RoomInfo> response) {
        List<RoomInfo> roomList = response.getList();
        // Old rows are removed first, so a reload replaces the list instead of appending to it. An
        // empty or null list leaves the container empty.
        roomListLayout.removeAllViews();
        if (roomList == null || roomList.size() == 0) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            PersonRoomView roomView = new PersonRoomView(mContext);
            roomView.setData(roomList.get(i));
            roomListLayout.addView(roomView);
        }
    }

    @Override
    public void showError(@NonNull String msg) {
        showToast(msg);
    }
}
