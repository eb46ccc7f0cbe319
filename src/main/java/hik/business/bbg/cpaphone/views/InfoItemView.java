/*
 * A single label and value row that inflates its own layout. setInfo fills the name and detail
 * texts, and hideDivider removes the line under the row; PersonRoomView builds its rows from this
 * view.
 */
package hik.business.bbg.cpaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.bbg.cpaphone.R;

public class InfoItemView extends LinearLayout {
    private TextView nameView;
    private TextView detailView;
    private View dividerView;

    private Context context;

    public InfoItemView(Context context) {
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this LinearLayout, so the name, detail and divider views become its
        // children.
        inflate(context, R.layout.bbg_cpaphone_info_item_view, this);

        nameView = (findViewById(R.id.tv_name));
        detailView = (findViewById(R.id.tv_detail));
        dividerView = (findViewById(R.id.view_line));
    }

    public void setInfo(String name, String detail) {
        nameView.setText(name);
        detailView.setText(detail);
    }

    public void hideDivider() {
        // Nothing in this class makes the divider visible again, so once hidden it stays hidden
        // for this instance.
        dividerView.setVisibility(GONE);
    }
}
