/*
 * Fills a container with an empty-state page whose message is chosen from an integer type passed
 * in through `newInstance`. `onCreate` reads that type from the arguments and lets a saved state
 * override it, and `onSaveInstanceState` writes it back so it survives recreation. The retry
 * action opens `RoomAddActivity` with request code 11. When that returns `RESULT_OK`, the fragment
 * starts `RoomManageActivity` and finishes the host activity.
 */
package hik.business.bbg.cpaphone.roommanage.empty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.roommanage.RoomManageActivity;
import hik.business.bbg.cpaphone.roommanage.addhouse.RoomAddActivity;
import hik.business.bbg.cpaphone.views.EmptyView;
import hik.business.bbg.hipublic.base.BaseFragment;

import unnamed.ActivityNavigator;

/**
 * 无房屋时显示的空页面，可跳转"添加房屋"
 */
public class NoRoomFragment extends BaseFragment
{
    // Empty Type
    // 0 无房屋
    // 1 无手机号，无房屋
    // 2 添加住户，无房屋
    // 3 无权限，无房屋
    // 4 二维码，无房屋
    // 5 人脸采集，无房屋
    private static final String args_empty_type = "args_empty_type";
    /**
     * Holds one of the codes listed above. Values outside 0–5 fall to the default message in
     * `initView`.
     */
    private int emptyType;

    /**
     * Set in `onAttach` by casting the context, so the host must be an Activity. Both the add-room
     * intent and the final `finish` use it.
     */
    private Activity hostActivity;

    public static NoRoomFragment newInstance(int emptyType)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(NoRoomFragment.args_empty_type, emptyType);
        NoRoomFragment fragment = new NoRoomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param containerViewId 代表替换哪一个
     */
    public void show(FragmentManager fragmentManager, @IdRes int containerViewId)
    {
        // Replaces whatever is in the container, tagging this fragment with its class's simple
        // name.
        fragmentManager.beginTransaction()
                .replace(containerViewId, this, getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            emptyType = getArguments().getInt(NoRoomFragment.args_empty_type);
        }

        // When the fragment is recreated, the saved value replaces the one read from the arguments
        // just above.
        if (savedInstanceState != null)
        {
            emptyType = savedInstanceState.getInt(NoRoomFragment.args_empty_type);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.bbg_cpaphone_fragment_no_room;
    }

    @Override
    public void initView(View root)
    {
        EmptyView emptyView = root.findViewById(R.id.empty_view);
        emptyView.setRetryText(R.string.bbg_cpaphone_add_room);
        emptyView.setRetryAction(this::onAddRoomClick);

        // Types 3 and unknown values pass `false` as the second `showEmpty` argument, while types
        // 0, 1, 2, 4 and 5 pass `true`.
        switch (emptyType)
        {
            case 0:
                emptyView.showEmpty(R.string.bbg_cpaphone_no_room, true);
                break;

            case 1:
                emptyView.showEmpty(R.string.bbg_cpaphone_no_phone_no_room, true);
                break;

            case 2:
                emptyView.showEmpty(R.string.bbg_cpaphone_add_roommate_no_room, true);
                break;

            case 3:
                emptyView.showEmpty(R.string.bbg_cpaphone_no_permission_no_room, false);
                break;

            case 4:
                emptyView.showEmpty(R.string.bbg_cpaphone_qrcode_no_room, true);
                break;

            case 5:
                emptyView.showEmpty(R.string.bbg_cpaphone_facecapture_no_room, true);
                break;

            default:
                emptyView.showEmpty(R.string.bbg_cpaphone_default_info, false);
        }
    }

    private void onAddRoomClick(View v)
    {
        Intent intent = new Intent(hostActivity, RoomAddActivity.class);
        // Request code 11 is the one `onActivityResult` checks for.
        startActivityForResult(intent, 11);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(args_empty_type, emptyType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed additions leave this page in place. Only a successful one moves on.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK)
        {
            // After a room is added, the room management screen is opened and the host is
            // finished, so going back does not return to this empty page.
            ActivityNavigator.with(hostActivity, RoomManageActivity.class).start();
            hostActivity.finish();
        }
    }
}
