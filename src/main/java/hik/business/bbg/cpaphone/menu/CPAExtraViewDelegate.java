/*
 * Supplies a custom view to the menu framework: for the tag "extra_view_room" it builds a TextView
 * that shows the resident's current room and reacts to taps depending on the room state. The text,
 * trailing icon and click action are chosen once, from ResidentDataManager's load result and room
 * count, at the moment the view is built; nothing here updates the view afterwards. Taps lead to
 * adding a room, choosing among several rooms, or retrying the room load.
 */
package hik.business.bbg.cpaphone.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.roommanage.addhouse.RoomAddActivity;
import hik.business.bbg.cpaphone.roommate.room.RoomActivity;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;

import unnamed.RoomSession;
import unnamed.ResidentDataManager;
import unnamed.AuditTextUtils;
import unnamed.ActivityNavigator;
import unnamed.DensityUtils;

/**
 * <pre>
 *     desc   : 扩展的View，ExtraView代理。
 *               特殊的控件，如顶部房屋显示
 * </pre>
 */
public class CPAExtraViewDelegate implements IHiMenuExtraViewDelegate {

    /**
     * 获取ExtraView Delegate
     */
    @Override
    public View getMenuExtraView(Context context, String tag) {
        // A null context or tag yields no view, as does any tag other than the room one.
        if (context == null || tag == null) {
            return null;
        }
        switch (tag) {
            case "extra_view_room":
                return createExtraView(context);
            default:
                return null;
        }
    }

    /**
     * 添加房屋信息组件
     */
    @NonNull
    private TextView createExtraView(Context context) {
        TextView roomView = new TextView(context);
        roomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // Width wraps the text and height is fixed at 50dp; at most two lines show before the end
        // is cut off with an ellipsis.
        roomView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(context, 50)));
        roomView.setGravity(Gravity.CENTER_VERTICAL);
        roomView.setMaxLines(2);
        roomView.setEllipsize(TextUtils.TruncateAt.END);
        roomView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));

        // Three states: null while rooms are still loading, true once loaded, false if loading
        // failed.
        Boolean hasRoom = ResidentDataManager.getInstance().getRoomLoadResult();
        if (hasRoom == null) {
            // 正在加载
            roomView.setText("加载中，请稍等...");
        } else if (hasRoom) {
            // Shows the current room's name first; the count checks below may replace or decorate
            // it.
            roomView.setText(AuditTextUtils.formatRoomName(RoomSession.getInstance().getCurrentRoom()));

            // One room keeps the plain name with no icon or click handler; zero or fewer prompts
            // the user to add a room, and more than one offers a switcher.
            int count = ResidentDataManager.getInstance().getRoomCount();
            if (count <= 0) {
                // 没有房屋的情况，提示添加房屋
                Drawable drawable = ContextCompat.getDrawable(
                        context,
                        R.mipmap.bbg_public_tjzh_tz_16
                );
                roomView.setText("暂无房屋信息，请先点击此处添加房屋");
                roomView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                roomView.setOnClickListener(view -> openAddRoom(context, view));
            } else if (count > 1) {
                roomView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.mipmap.bbg_cpaphone_ic_arrow_down),
                        null
                );
                roomView.setOnClickListener(view -> openRoomList(context, view));
            }
        } else {
            // Tapping asks ResidentDataManager to reload rooms; this view's text stays as it is.
            roomView.setText("获取房屋信息失败，请先点击此处刷新");
            roomView.setOnClickListener(view -> refreshRooms(view));
        }

        return roomView;
    }

    /**
     * 打开添加房屋页面
     */
    private static void openAddRoom(Context context, View view) {
        ActivityNavigator
                .with(context, RoomAddActivity.class)
                .start();
    }

    /**
     * 显示房屋选择页面
     */
    private static void openRoomList(Context context, View view) {
        // Starts the room list with extra_switch_room set to true and extra_owner_only set to
        // false.
        ActivityNavigator
                .with(context, RoomActivity.class)
                .putExtra("extra_switch_room", true)
                .putExtra("extra_owner_only", false)
                .start();
    }

    /**
     * 刷新房屋
     */
    private static void refreshRooms(View view) {
        ResidentDataManager.getInstance().refreshRooms();
    }
}
