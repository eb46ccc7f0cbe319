package hik.common.bbg.picktime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import hik.common.bbg.picktime.R;

/**
 * 时间对话框的标题栏：取消、标题、确定
 */
public class DialogTitleView extends LinearLayout {
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView confirmView;

    public DialogTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bbg_picktime_view_dialog_title, this);
        titleView = findViewById(R.id.tv_dialog_title);
        cancelView = findViewById(R.id.tv_dialog_cancel);
        confirmView = findViewById(R.id.tv_dialog_confirm);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setConfirmAction(OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setCancelAction(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
