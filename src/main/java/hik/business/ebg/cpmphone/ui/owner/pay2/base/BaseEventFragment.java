/*
 * A base fragment that initializes lazily and stays on EventBus from onCreate to onDestroy. It
 * answers RoomProvider calls by forwarding them to its host. When an order is generated it
 * finishes the host activity, so screens built on it close after ordering.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import hik.business.bbg.hipublic.base.fragment.LazyInitFragment;
import hik.business.ebg.cpmphone.data.bean.Room;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 */
public abstract class BaseEventFragment extends LazyInitFragment implements RoomProvider {

    /**
     * Set only when the host context implements RoomProvider; otherwise every getter returns null.
     */
    private RoomProvider provider;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof RoomProvider) {
            provider = (RoomProvider) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(String event) {
        // FeeFragment2 reloads its bills on this same event, so generating an order both closes
        // these screens and refreshes that list.
        if ("cpmphone_generate_order_success".equals(event)) {
            FragmentActivity activity = getActivity();
            // Skips the call when the fragment is detached or the host is already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public Room getRoom() {
        return provider == null ? null : provider.getRoom();
    }

    @Override
    public String getRoomCode() {
        return provider == null ? null : provider.getRoomCode();
    }

    @Override
    public String getRoomPath() {
        return provider == null ? null : provider.getRoomPath();
    }

    @Override
    public String prettyRoomPath() {
        return provider == null ? null : provider.prettyRoomPath();
    }
}
