/*
 * A row with a title and detail text in which only the detail is tappable. setInfo fills both
 * texts, and setClickListener attaches a caller's handler to the detail view.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.bbg.pcphone.R;

/**
 * description : 类型2，标题与可点击的文本内容
 */
public class Type2ItemView extends LinearLayout {
    private TextView nameView;
    private TextView detailView;

    public Type2ItemView(Context context) {
        this(context, null);
    }

    public Type2ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Type2ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // The layout supplies the title and the detail; this row has no divider to hide.
        inflate(context, R.layout.bbg_pcphone_item_info_type_2, this);
        nameView = findViewById(R.id.tv_name);
        detailView = findViewById(R.id.tv_detail);
    }

    /**
     * Both texts are replaced each time; the click handler set earlier is kept.
     */
    public void setInfo(String name, String detail) {
        nameView.setText(name);
        detailView.setText(detail);
    }

    /**
     * Only the detail text gets the listener, so taps on the title do nothing. A later call
     * replaces the earlier listener.
     */
    public void setClickListener(View.OnClickListener listener) {
        detailView.setOnClickListener(listener);
    }
}
