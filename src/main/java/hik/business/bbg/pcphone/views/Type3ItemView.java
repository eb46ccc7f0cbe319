/*
 * A row with a title and detail text over a divider line, built from its own layout. setInfo fills
 * both texts, and hideDivider lets a list drop the line under its last row.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

/**
 * description : 类型3，标题与文本内容，带分割线
 */
public class Type3ItemView extends LinearLayout {
    private TextView nameView;
    private TextView detailView;
    private View dividerView;

    public Type3ItemView(Context context) {
        this(context, null);
    }

    public Type3ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Type3ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // The layout supplies the title, the detail and the divider, which are looked up right
        // after inflating.
        inflate(context, R.layout.bbg_pcphone_item_info_type_3, this);
        nameView = findViewById(R.id.tv_name);
        detailView = findViewById(R.id.tv_detail);
        dividerView = findViewById(R.id.view_line);
    }

    /**
     * Both texts are replaced each time; the divider's visibility is left as it was.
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
