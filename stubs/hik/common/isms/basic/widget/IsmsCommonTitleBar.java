// Stand-in for the in-house ISMS base library's title bar (not available); written from its callers: back on the
// left, title, one text button on the right. XML: app:isms_title and app:isms_right_text (string resources).
package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IsmsCommonTitleBar extends LinearLayout {
    private static final String APP = "http://schemas.android.com/apk/res-auto";
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public IsmsCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = text("返回", 0);
        titleView = text("", 1);
        titleView.setGravity(Gravity.CENTER);
        rightView = text("", 0);
        int title = attrs == null ? 0 : attrs.getAttributeResourceValue(APP, "isms_title", 0);
        int right = attrs == null ? 0 : attrs.getAttributeResourceValue(APP, "isms_right_text", 0);
        if (title != 0) titleView.setText(title);
        if (right != 0) rightView.setText(right);
    }

    private TextView text(String text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(36, 30, 36, 30);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setLeftViewOnClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightViewOnClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightViewContents(String text) {
        rightView.setText(text);
    }

    public void setTitleTextStr(String title) {
        titleView.setText(title);
    }

    /** The right-side button (this bar has one). */
    public View getRightView(int index) {
        return rightView;
    }
}
