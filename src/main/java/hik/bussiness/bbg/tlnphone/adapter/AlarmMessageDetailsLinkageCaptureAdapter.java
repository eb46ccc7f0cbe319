package hik.bussiness.bbg.tlnphone.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.bussiness.bbg.tlnphone.adapter.viewholder.AlarmMesageDetailsLinkageViewHolder;

import java.util.List;

import unnamed.PictureLoader;

/**
 * 告警消息详情联动抓拍列表
 */

public class AlarmMessageDetailsLinkageCaptureAdapter extends BaseQuickAdapter<String, AlarmMesageDetailsLinkageViewHolder> {
    @Override
    protected void convert(final AlarmMesageDetailsLinkageViewHolder helper, final String item) {
        bindCapture(helper, item);
    }

    public AlarmMessageDetailsLinkageCaptureAdapter(final int layoutResId, @Nullable final List<String> data) {
        super(layoutResId, data);
    }

    protected void bindCapture(AlarmMesageDetailsLinkageViewHolder helper, String item) {
        helper.mTvName.setVisibility(View.GONE);
        helper.mIvPlay.setVisibility(View.GONE);
        PictureLoader.loadImage(mContext,item,helper.mIvContent);
    }

}
