package hik.bussiness.bbg.tlnphone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import hik.bussiness.bbg.tlnphone.R;

/**
 * 请求进行中的提示框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.bbg_tlnphone_event_center_loading);
        setContentView(text);
        setCancelable(false);
    }
}
