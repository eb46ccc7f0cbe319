/*
 * Shows an empty-room screen whose message is chosen by an integer type passed to newInstance,
 * with an add-room button under it. onCreate reads the type from the fragment arguments, or from
 * the saved state when the fragment is recreated, and onSaveInstanceState writes it back under the
 * same key, so the type survives recreation. initView sets the button and passes the message for
 * that type, plus a flag, to EmptyView. Tapping the button starts RoomAddActivity for a result. A
 * RESULT_OK reply opens RoomManageActivity and finishes the host activity.
 */
package hik.business.bbg.cpaphone.ui.owner.room.empty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.ui.owner.room.RoomManageActivity;
import hik.business.bbg.cpaphone.ui.owner.room.addhouse.RoomAddActivity;
import hik.business.bbg.cpaphone.views.EmptyView;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.other.Navigator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NoRoomFragment extends BaseFragment{
    /**没有房间.*/
    public static final int EMPTY_TYPE_NO_ROOM = 0;
    /**没有基础密码没有房间.*/
    public static final int EMPTY_TYPE_NO_PASS_NO_ROOM = 1;
    /**委托绑定没有房间.*/
    public static final int EMPTY_TYPE_ENTRUST_NO_ROOM = 2;
    /**无权访问没有房间.*/
    public static final int EMPTY_TYPE_NO_PERMISSION_ROOM = 3;
    /**二维码没有房间.*/
    public static final int EMPTY_TYPE_QRCODE_NO_ROOM = 4;
    /**人脸绑定没有房间.*/
    public static final int EMPTY_TYPE_FACE_CAPTURE_NO_ROOM = 5;

    /**
     * The allowed values are 0 to 5. With SOURCE retention the annotation exists only for lint
     * checks on callers such as newInstance and has no effect at runtime.
     */
    @IntDef({
            EMPTY_TYPE_NO_ROOM, EMPTY_TYPE_NO_PASS_NO_ROOM, EMPTY_TYPE_ENTRUST_NO_ROOM,
            EMPTY_TYPE_NO_PERMISSION_ROOM, EMPTY_TYPE_QRCODE_NO_ROOM, EMPTY_TYPE_FACE_CAPTURE_NO_ROOM })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyType {
    }

    /**
     * The same key serves both the creation arguments and the saved instance state, so onCreate
     * reads either bundle the same way.
     */
    private static final String ARGS_EMPTY_TYPE = "args_empty_type";

    /** Request code used when starting the add-room screen. */
    private static final int REQ_ADD_ROOM = 11;

    @EmptyType
    private int emptyType;

    /**
     * Only valid after onAttach has run. onAddRoomClick and onActivityResult both depend on it.
     */
    @NonNull
    private Activity activity;

    /**
     * Passing the type through arguments rather than a setter means the framework restores it when
     * it recreates the fragment.
     */
    public static NoRoomFragment newInstance(@EmptyType int type) {
        Bundle b = new Bundle();
        b.putInt(ARGS_EMPTY_TYPE, type);
        NoRoomFragment fragment = new NoRoomFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The class name becomes the fragment tag, so a second call replaces this screen instead of
     * stacking another. commit() throws IllegalStateException if the manager's state has already
     * been saved.
     */
    public void show(@NonNull FragmentManager fm, @IdRes int containerViewId) {
        fm.beginTransaction()
                .replace(containerViewId, this, getClass().getSimpleName()).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity. Any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //noinspection ResourceType
            emptyType = getArguments().getInt(ARGS_EMPTY_TYPE);
        }
        // This check runs after the arguments check, so a restored value takes priority over the
        // original argument.
        if (savedInstanceState != null) {
            //noinspection ResourceType
            emptyType = savedInstanceState.getInt(ARGS_EMPTY_TYPE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bbg_cpaphone_fragment_no_room;
    }

    @Override
    public void initView(View contentView) {
        EmptyView emptyView = contentView.findViewById(R.id.empty_view);
        emptyView.setRetryText(R.string.bbg_cpaphone_add_room);
        emptyView.setRetryAction(this::onAddRoomClick);
        // Unknown values fall to the default message. The default and
        // EMPTY_TYPE_NO_PERMISSION_ROOM pass false as the second argument, and every other type
        // passes true.
        switch (emptyType) {
            case EMPTY_TYPE_NO_ROOM:
                emptyView.showError(R.string.bbg_cpaphone_no_room, true);
                break;
            case EMPTY_TYPE_NO_PASS_NO_ROOM:
                emptyView.showError(R.string.bbg_cpaphone_no_phone_no_room, true);
                break;
            case EMPTY_TYPE_ENTRUST_NO_ROOM:
                emptyView.showError(R.string.bbg_cpaphone_add_roommate_no_room, true);
                break;
            case EMPTY_TYPE_NO_PERMISSION_ROOM:
                emptyView.showError(R.string.bbg_cpaphone_no_permission_no_room, false);
                break;
            case EMPTY_TYPE_QRCODE_NO_ROOM:
                emptyView.showError(R.string.bbg_cpaphone_qrcode_no_room, true);
                break;
            case EMPTY_TYPE_FACE_CAPTURE_NO_ROOM:
                emptyView.showError(R.string.bbg_cpaphone_facecapture_no_room, true);
                break;
            default:
                emptyView.showError(R.string.bbg_cpaphone_default_info, false);
                break;
        }
    }

    private void onAddRoomClick(View v) {
        // REQ_ADD_ROOM is the code that onActivityResult checks for when the result comes back.
        startActivityForResult(new Intent(activity, RoomAddActivity.class), REQ_ADD_ROOM);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARGS_EMPTY_TYPE, emptyType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add-room flow, or a result for any other request code, leaves this screen in
        // place.
        if (requestCode == REQ_ADD_ROOM && resultCode == Activity.RESULT_OK) {
            Navigator.of(activity, RoomManageActivity.class).start();
            // The host activity is finished after RoomManageActivity starts, so going back does
            // not return to this empty screen.
            activity.finish();
        }
    }
}
