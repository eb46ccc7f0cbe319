package hik.business.ebg.cpmphone.entry;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * desc : 房间的view的功能扩展
 */
public interface CPMPhoneRoomProtocal {

    /**
     * Receives room selections from the view built by getRoomItemView. Either argument may be
     * null, so handle a room with no name or no id.
     */
    interface Callback {
        /**
         * 房间选择回调
         *
         * @param roomName 房间名称
         * @param roomId   房间id
         */
        void onRoomSelect(@Nullable final String roomName, final @Nullable String roomId);

    }

    /**
     * 获取房间属性显示view
     *
     * @param context  用于获取生成view的上下文
     * @param callback 事件监听回调
     * @return 房间属性显示view
     */
    @NonNull
    View getRoomItemView(@NonNull final Context context, @NonNull final Callback callback);

    /**
     * 更新room属性显示
     *
     * @param roomName 房间名称
     * @param roomId   房间id
     */
    void updateRoomItemView(@Nullable String roomName, @Nullable String roomId);
}
