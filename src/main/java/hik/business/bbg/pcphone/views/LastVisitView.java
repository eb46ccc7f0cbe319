/*
 * Builds the "last three access records" card from a list of access events, one LastVisitItemView
 * per event. An empty or null list hides the card. Photo taps from every item are routed through
 * this view to a single PicClickListener.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.GlideUrl;

import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.AccessEventInfo;

import java.util.List;

/**
 * 最近出入记录
 */
public class LastVisitView extends RelativeLayout {

    private TextView titleView;//最近三次出入记录的标题
    private LinearLayout infoLayout;//最近三次出入记录item1,2,...的总体布局
    private RelativeLayout rootLayout;//最外层布局

    public LastVisitView(Context context) {
        this(context, null);
    }

    public LastVisitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastVisitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bbg_pcphone_layout_item, this);
        titleView = findViewById(R.id.tv_title);
        infoLayout = findViewById(R.id.ll_info);
        rootLayout = findViewById(R.id.rl_root);
        titleView.setText("最近三次出入记录");
    }

    /**
     * 设置最近三次出入记录的数据
     */
    public void setData(@Nullable List<AccessEventInfo> visitInfoList) {
        infoLayout.removeAllViews();

        if (visitInfoList == null || visitInfoList.size() == 0) {
            rootLayout.setVisibility(GONE);
        } else {
            rootLayout.setVisibility(VISIBLE);
            for (int i = 0; i < visitInfoList.size(); i++) {
                LastVisitItemView itemView = new LastVisitItemView(getContext());
                // Only the last row hides its divider line, so 3 events give 2 lines between rows.
                if (i == visitInfoList.size() - 1) {
                    itemView.hideLine();
                }
                AccessEventInfo eventInfo = visitInfoList.get(i);
                itemView.setData(eventInfo);
                // Each item forwards to dispatchPicClick, which reads the listener at tap time, so
                // a listener set after setData still receives taps.
                itemView.setPicClickListener(this::dispatchPicClick);
                infoLayout.addView(itemView);
            }
        }
    }

    private void dispatchPicClick(GlideUrl url) {
        // Taps are dropped while no listener is set.
        if (picClickListener != null) {
            picClickListener.onPicClick(url);
        }
    }

    private PicClickListener<GlideUrl> picClickListener;

    public void setPicClickListener(PicClickListener<GlideUrl> picClickListener) {
        this.picClickListener = picClickListener;
    }

    public interface PicClickListener<T> {
        void onPicClick(T url);
    }
}
