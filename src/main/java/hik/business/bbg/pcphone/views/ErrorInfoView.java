/*
 * Fills the abnormal-information card with two rows, accumulated time not seen and the last time
 * seen. It inflates a shared item layout, titles it, and setData appends the rows to its info
 * container.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

/**
 * 异常人员——详细信息——异常信息 卡片
 */

public class ErrorInfoView extends RelativeLayout {

    private Context context;
    private TextView titleView;//异常信息的标题
    private LinearLayout infoLayout;//异常信息item1,2,...的总体布局
    private RelativeLayout rootLayout;//最外层布局

    public ErrorInfoView(Context context) {
        this(context, null);
    }

    public ErrorInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bbg_pcphone_layout_item, this);
        titleView = findViewById(R.id.tv_title);
        infoLayout = findViewById(R.id.ll_info);
        rootLayout = findViewById(R.id.rl_root);
        titleView.setText("异常信息");
    }

    /**
     * 设置异常信息 数据
     */
    public void setData(String accmulate, String lastSeen) {
        Type1ItemView accmulateItem = new Type1ItemView(context);
        accmulateItem.setInfo("累计未出现时长", accmulate);
        infoLayout.addView(accmulateItem);

        Type1ItemView lastSeenItem = new Type1ItemView(context);
        lastSeenItem.setInfo("最后出现时间", lastSeen);
        //不显示分割线
        lastSeenItem.hideDivider();
        infoLayout.addView(lastSeenItem);
    }
}
