/*
 * Shows a two-column grid of cameras and drives playback from the selection. The list can arrive
 * through setCameras before or after the view exists; initView and setCameras each select the
 * first row and play it once both the list and the adapter are present. Tapping a new row moves
 * the selection and calls performPlay2. performPlay2 asks the hosting AbstractEBGVideoActivity to
 * show the camera as live view or as playback, depending on realplayMode.
 */
package hik.business.ebg.video.playback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gxlog.GLog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.hipublic.base.recycler.GridItemDecoration;
import hik.business.ebg.video.AbstractEBGVideoActivity;
import hik.business.ebg.video.R;
import hik.business.ebg.video.VideoBaseFragment;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.business.ebg.video.widget.BaseRecyclerViewAdapter;

import java.util.Calendar;
import java.util.List;

import unnamed.ImageLoader;

/**
 * 视频播放界面的摄像头列表Fragment
 *
 */
public class PlayListFragment<T extends CameraInfo> extends VideoBaseFragment {
    private List<T> cameraList;
    private CameraAdapter<T> adapter;
    /**
     * Decides which page of the host a selected camera is sent to; the default false means
     * playback, so live mode must be set before a camera is played.
     */
    private boolean realplayMode = false;

    public void setRealplayMode(boolean realplayMode) {
        this.realplayMode = realplayMode;
    }

    private OnItemClickListener itemClickListener = (itemView, position) -> onItemClick(itemView, position);

    private void onItemClick(View itemView, int position) {
        // Tapping the row that is already selected does nothing, so the same camera is not
        // restarted.
        if (adapter.getSelectedPosition() == position) {
            return;
        }
        adapter.setSelectedPosition(position);
        performPlay2(position);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.ebg_video_playback_list_fragment;
    }

    @Override
    public void initView(View rootView) {
        adapter = new CameraAdapter<T>(mActivity);
        // Covers setCameras having run before the view was created: the stored list is loaded and
        // its first camera started, while a null or empty list leaves nothing selected.
        if (cameraList != null && cameraList.size() > 0) {
            adapter.setData(cameraList);
            adapter.setSelectedPosition(0);
            performPlay2(0);
        }

        SwipeRecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity,2));
        // The spacing decoration receives the same column count, 2, as the GridLayoutManager
        // above.
        recyclerView.addItemDecoration(new GridItemDecoration(getResources().getDimensionPixelSize(R.dimen.ebg_video_grid_space), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public void setCameras(List<T> cameras) {
        cameraList = cameras;
        // Before the view exists the list is only stored for initView to pick up; an empty list is
        // stored too but leaves the current rows and selection unchanged.
        if (cameras != null && adapter != null && cameras.size() > 0) {
            adapter.replaceData(cameras);
            adapter.setSelectedPosition(0);
            performPlay2(0);
        }
    }

    private void performPlay2(int position) {
        if (adapter == null) {
            GLog.e(TAG,"performPlay(): mAdapter = null");
            return;
        }
        if (position > adapter.getItemCount() - 1) {
            GLog.e(TAG, "performPlay(): 找不到监控点 position=" + position + ",itemcount=" + adapter.getItemCount());
        }
        // In live mode the camera is passed as is; in playback mode a plain CameraInfo is
        // converted the same way as in the activity's playback sync. Nothing happens if the host
        // is not an AbstractEBGVideoActivity.
        if (realplayMode) {
            if (getActivity() instanceof AbstractEBGVideoActivity) {
                ((AbstractEBGVideoActivity)getActivity()).showRealplay(adapter.getItem(position));
            }
        } else {
            if (getActivity() instanceof AbstractEBGVideoActivity) {
                CameraInfo info = adapter.getItem(position);
                if (info instanceof PlaybackCameraInfo) {
                    PlaybackCameraInfo playbackCameraInfo = (PlaybackCameraInfo)info;
                    ((AbstractEBGVideoActivity)getActivity()).showPlayback(playbackCameraInfo);
                } else {
                    // Clears the time fields so that, for example, 09:05:30.250 today becomes
                    // 00:00:00.000 today.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY,0);
                    calendar.set(Calendar.MINUTE,0);
                    calendar.set(Calendar.SECOND,0);
                    calendar.set(Calendar.MILLISECOND,0);
                    PlaybackCameraInfo info2 = new PlaybackCameraInfo();
                    info2.copyFrom(adapter.getItem(position));
                    info2.setPlaybackType("1");
                    info2.setDayStart(calendar.getTimeInMillis());
                    ((AbstractEBGVideoActivity)getActivity()).showPlayback(info2);
                }

            }
        }
    }

    static class CameraAdapter<T extends CameraInfo> extends BaseRecyclerViewAdapter<T> {
        /**
         * -1 means no row is selected, so a new adapter starts without a highlight.
         */
        private int selectedPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((CameraViewHolder)holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        CameraAdapter(Context context) {
            super(context);
        }

        void setSelectedPosition(int position) {
            int previous = selectedPosition;
            selectedPosition = position;
            // Both the old and the new row are redrawn so the playing marker moves; -1 or a
            // position at or past the item count is skipped, so selecting 3 in a two-item list
            // redraws only the old row.
            if (previous != -1  && previous < getItemCount()) {
                notifyItemChanged(previous);
            }

            if (selectedPosition != -1 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition);
            }
        }

        int getSelectedPosition() {
            return selectedPosition;
        }

        @NonNull
        public CameraViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ebg_video_video_play_back_list_item, parent, false);
            return new CameraViewHolder(view);
        }

        public void bindViewHolder(@NonNull CameraViewHolder viewHolder, int position) {
            // The playing marker is visible only on the selected row; the thumbnail step hands the
            // camera's picture URL, a mipmap resource and the image view to ImageLoader.
            CameraInfo cameraInfo = (CameraInfo)getItem(position);
            String cameraName = cameraInfo.getCameraName();
            viewHolder.nameView.setText(cameraName);
            viewHolder.playingView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(context, cameraInfo.getPictureUrl(), R.mipmap.ebg_video_ic_120_jiankongdian, viewHolder.thumbView);
        }
    }

    static class CameraViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;
        View playingView;
        View offlineView;
        CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_camera_thumb);
            nameView = itemView.findViewById(R.id.tv_camera_name);
            playingView = itemView.findViewById(R.id.rlPlaying);
            offlineView = itemView.findViewById(R.id.rlOffline);

        }
    }
}
