/*
 * Fills the handling-information card with three rows: handling time, handler and the verification
 * feedback. The card inflates a shared item layout, titles it, and setData appends the rows to its
 * info container.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

/**
 * 异常人员——详细信息——处置信息
 */

public class DisposeInfoView extends RelativeLayout {

    private Context context;
    private TextView titleView;//处置信息标题
    private LinearLayout infoLayout;//处置信息项1,2,...的总体布局

    public DisposeInfoView(Context context) {
        this(context, null);
    }

    public DisposeInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisposeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bbg_pcphone_layout_item, this);
        titleView = findViewById(R.id.tv_title);
        infoLayout = findViewById(R.id.ll_info);
        titleView.setText("处理信息");
    }

    /**
     * 设置处置信息 数据
     */
    public void setData(String handleTime, String handleUser, String handleResult) {
        Type1ItemView handleTimeItem = new Type1ItemView(context);
        handleTimeItem.setInfo("处理时间", handleTime);
        infoLayout.addView(handleTimeItem);

        Type1ItemView handleUserItem = new Type1ItemView(context);
        handleUserItem.setInfo("处理人", handleUser);
        infoLayout.addView(handleUserItem);

        Type3ItemView handleResultItem = new Type3ItemView(context);
        handleResultItem.setInfo("情况核实反馈", handleResult);
        //不显示分割线
        handleResultItem.hideDivider();
        infoLayout.addView(handleResultItem);
    }
}
