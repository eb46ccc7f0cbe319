/*
 * A row with a title and detail text over a divider line, filled by setInfo. Callers building a
 * list call hideDivider on the last row, as RoomView does.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

/**
 * description : 类型1，标题与文本内容，带分割线
 */
public class Type1ItemView extends LinearLayout {
    private TextView nameView;
    private TextView detailView;
    private View dividerView;

    public Type1ItemView(Context context) {
        this(context, null);
    }

    public Type1ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Type1ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // The layout supplies the title, the detail and the divider, which are looked up right
        // after inflating.
        inflate(context, R.layout.bbg_pcphone_item_info_type_1, this);
        nameView = findViewById(R.id.tv_name);
        detailView = findViewById(R.id.tv_detail);

        dividerView = findViewById(R.id.view_line);
    }

    /**
     * Both texts are replaced each time; nothing else in the row changes.
     */
    public void setInfo(String name, String detail) {
        nameView.setText(name);
        detailView.setText(detail);
    }

    /**
     * GONE also removes the divider's space from the layout, not only its drawing.
     */
    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }
}
