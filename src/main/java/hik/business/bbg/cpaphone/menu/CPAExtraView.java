/*
 * Builds the room header view that the host menu framework asks for by key, and keeps it up to
 * date afterwards. getMenuExtraView picks one of two builders; both store the room TextView in the
 * static mTvRoomInfo and fill it through initTVRoomInfo from the HomeRepository cache. The banner
 * variant also appends a view from an IHomeEntry provider below the room line. When the cache
 * changes, notifyStateChanged renders the last built TextView again, so it only reaches the most
 * recently built header.
 */
package hik.business.bbg.cpaphone.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.cpaphone.CPAPhoneApplication;
import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.entry.IHomeEntry;
import hik.business.bbg.cpaphone.ui.owner.room.addhouse.RoomAddActivity;
import hik.business.bbg.cpaphone.ui.owner.roommate.RoomActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;

import unnamed.CpaDisplayUtils;
import unnamed.HomeRepository;

@Keep
public class CPAExtraView implements IHiMenuExtraViewDelegate {
    private static final String TAG = "CPAExtraView";
    /**
     * Last room TextView built by either builder; each new build replaces it, and
     * notifyStateChanged renders only this one.
     */
    private static TextView mTvRoomInfo;

    public static void notifyStateChanged() {
        if (mTvRoomInfo != null) {
            initTVRoomInfo(mTvRoomInfo.getContext(), mTvRoomInfo);
        }
    }

    @Override
    public View getMenuExtraView(Context context, String phoneNumber) {
        // The string argument is a view key, not a number; a null context or key, or an unknown
        // key, yields no view.
        if (context == null || phoneNumber == null) {
            return null;
        }
        // The application context is used for inflation and is captured by the click lambdas,
        // which outlive this call.
        Context cx = context.getApplicationContext();
        switch (phoneNumber) {
            case "extra_view_room":
                return buildExtraRoomView(cx);

            case "extra_view_room_with_banner":
                return buildExtraRoomWithBanner(cx);

            default:
                return null;
        }
    }

    private View buildExtraRoomWithBanner(@NonNull Context context) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bbg_cpaphone_cpa_extra_header, null);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvRoomInfo = linearLayout.findViewById(R.id.tv_room_info);

        // Outside the owner app the room line is hidden; the banner top margin below depends on
        // this.
        if (CPAPhoneApplication.isOwnerApp()) {
            initTVRoomInfo(context, mTvRoomInfo);
        } else {
            mTvRoomInfo.setVisibility(View.GONE);
        }

        String homeExtraNumber = HomeRepository.getInstance().getHomeCache().getBannerMenu();
        // An empty banner key from the cache means no banner is added, and the header holds only
        // the room line.
        if (!TextUtils.isEmpty(homeExtraNumber)) {
            IHomeEntry iProvider = HiModuleManager.getInstance().getNewObjectWithInterface(IHomeEntry.class);
            if (iProvider != null) {
                View extraView = iProvider.getMenuExtraView(context, homeExtraNumber);
                if (extraView != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = SizeUtils.dp2px(8);
                    // With the room line gone, the banner gets an 8dp top margin as well, so it
                    // does not sit flush against the header top.
                    if (mTvRoomInfo.getVisibility() == View.GONE) {
                        lp.topMargin = SizeUtils.dp2px(8);
                    }
                    extraView.setLayoutParams(lp);
                    linearLayout.addView(extraView);
                }
            }
        }
        return linearLayout;
    }

    @NonNull
    private TextView buildExtraRoomView(Context context) {
        mTvRoomInfo = (TextView) LayoutInflater.from(context).inflate(R.layout.bbg_cpaphone_cpa_extra_view, null);
        initTVRoomInfo(context, mTvRoomInfo);
        return mTvRoomInfo;
    }

    /**
     * Picks text, trailing icon and click action from the cache state. All three setters at the
     * end always run, so a repeat render replaces any icon or listener left from an earlier state.
     */
    private static void initTVRoomInfo(Context context, @NonNull TextView tvRoomInfo) {
        String text;
        Drawable defaultDrawable, drawable;
        View.OnClickListener onClickListener;

        // null: still loading, true: loaded, false: failed
        Boolean loadFinish = HomeRepository.getInstance().getHomeCache().getRebindFlag();
        if (loadFinish == null) {
            text = "加载中，请稍等...";
            drawable = null;
            onClickListener = null;
        } else {
            if (loadFinish) {
                // A count of 0 prompts to add a room; exactly 1 shows its path with no icon or
                // action; any other count, 2 or more, shows the path with a down arrow that opens
                // the room list in switch mode.
                switch (HomeRepository.getInstance().getHomeCache().getRoomCount()) {
                    case 0:
                        text = "暂无房屋信息，请先点击此处添加房屋";
                        defaultDrawable = ContextCompat.getDrawable(context, R.mipmap.bbg_public_tjzh_tz_16);
                        onClickListener = v -> Navigator.of(context, RoomAddActivity.class).start();
                        drawable = defaultDrawable;
                        break;

                    case 1:
                        text = CpaDisplayUtils.formatNameWithSpace(HomeRepository.getInstance().getHomeCache().getCurrentRoomPathName());
                        drawable = null;
                        onClickListener = null;
                        break;

                    default:
                        text = CpaDisplayUtils.formatNameWithSpace(HomeRepository.getInstance().getHomeCache().getCurrentRoomPathName());
                        defaultDrawable = ContextCompat.getDrawable(context, R.mipmap.bbg_cpaphone_ic_arrow_down);
                        onClickListener = v -> Navigator.of(context, RoomActivity.class)
                                .withExtra("extra_switch_room", true)
                                .withExtra("extra_owner_only", false)
                                .start();
                        drawable = defaultDrawable;
                        break;

                }
            } else {
                // Loading failed: a tap asks the repository to reload, and the result reaches this
                // view only if notifyStateChanged is called afterwards.
                text = "获取房屋信息失败，请先点击此处刷新";
                onClickListener = v -> HomeRepository.getInstance().reloadHome();
                drawable = null;
            }
        }

        tvRoomInfo.setText(text);
        tvRoomInfo.setOnClickListener(onClickListener);
        tvRoomInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
