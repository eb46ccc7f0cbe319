/*
 * Lists a person's rooms under the fixed title "房屋信息". Each list entry becomes a Type1ItemView row
 * labelled "楼栋户室", and the divider of the last row is hidden. The whole block is hidden when the
 * list is null or empty.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

import java.util.List;

/**
 * description : 楼栋户室
 */
public class RoomView extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private LinearLayout infoLayout;
    private RelativeLayout rootLayout;

    public RoomView(Context context) {
        this(context, null);
    }

    public RoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.bbg_pcphone_layout_item, this);
        titleView = findViewById(R.id.tv_title);
        infoLayout = findViewById(R.id.ll_info);
        rootLayout = findViewById(R.id.rl_root);
        titleView.setText("房屋信息");
    }


    public void setData(List<String> roomInfo) {
        // A null or empty list hides the root layout and adds no rows.
        if (roomInfo == null || roomInfo.size() == 0) {
            rootLayout.setVisibility(GONE);
            return;
        }
        rootLayout.setVisibility(VISIBLE);
        // Rows are appended to infoLayout without removing earlier ones, so each call adds to the
        // rows already there.
        for (int i = 0; i < roomInfo.size(); i++) {
            Type1ItemView text1ItemView = new Type1ItemView(context);
            text1ItemView.setInfo("楼栋户室", roomInfo.get(i));
            infoLayout.addView(text1ItemView);
            // Hiding the divider on the last row means the list ends without a line under it.
            if (i == roomInfo.size() - 1) {
                text1ItemView.hideDivider();
            }
        }
    }

}
