package hik.bussiness.bbg.tlnphone.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.adapter.viewholder.AlarmMesageDetailsLinkageViewHolder;

import java.util.List;

import unnamed.LinkageCameraInfo;

/**
 * 告警消息详情联动视频列表
 */

public class AlarmMessageDetailsLinkageVideoAdapter extends BaseQuickAdapter<LinkageCameraInfo, AlarmMesageDetailsLinkageViewHolder> {
    private int videoTypeMode;
    @Override
    protected void convert(AlarmMesageDetailsLinkageViewHolder helper, LinkageCameraInfo item) {
       bindVideo(helper,item);
    }

    public AlarmMessageDetailsLinkageVideoAdapter(final int layoutResId, @Nullable final List<LinkageCameraInfo> data) {
        super(layoutResId, data);
    }
    protected void bindVideo (AlarmMesageDetailsLinkageViewHolder helper, LinkageCameraInfo item){
        helper.mIvPlay.setVisibility(View.VISIBLE);
        helper.mTvName.setVisibility(View.VISIBLE);
        if(videoTypeMode == 0){
            helper.mIvVideoType.setVisibility(View.VISIBLE);
        }
        helper.mTvName.setText(item.getName());
        // 0: NVR, 1: DVR
        if (item.getVideoType() == 0) {
            helper.mIvVideoType.setText(mContext.getString(R.string.bbg_tlnphone_event_center_nvr));
        } else if (item.getVideoType() == 1){
            helper.mIvVideoType.setText(mContext.getString(R.string.bbg_tlnphone_event_center_dvr));
        }
    }

    public void setVideoTypeMode(int videoTypeMode){
        this.videoTypeMode = videoTypeMode;
    }

    public int getVideoTypeMode(){
        return videoTypeMode;
    }
}
