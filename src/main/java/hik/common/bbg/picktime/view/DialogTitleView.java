package hik.common.bbg.picktime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import hik.common.bbg.picktime.R;

/** The picker's title row: cancel, title, confirm. */
public class DialogTitleView extends LinearLayout {
    private final TextView cancel;
    private final TextView title;
    private final TextView confirm;

    public DialogTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cancel = add(context, context.getString(R.string.picktime_cancel), 0);
        title = add(context, "", 1);
        title.setGravity(Gravity.CENTER);
        confirm = add(context, context.getString(R.string.picktime_confirm), 0);
    }

    private TextView add(Context context, String text, float weight) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(32, 24, 32, 24);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setConfirmAction(OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setCancelAction(OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
