package hik.bussiness.bbg.tlnphone.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hik.bussiness.bbg.tlnphone.R;

import java.util.List;

/**
 * 待办分组筛选: 第 0 项为"全部", 第 n 项为第 n 个分组
 */
public class FilterPopupview extends PopupWindow {
    private final Activity activity;
    private final LinearLayout list;
    private ITagClickCallBack callBack;

    public interface ITagClickCallBack {
        void tabClick(int position);
    }

    public FilterPopupview(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnTagClickCallBack(ITagClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<String> groupNames, int selected) {
        list.removeAllViews();
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i <= groupNames.size(); i++) {
            final int position = i;
            TextView item = new TextView(activity);
            item.setPadding(padding, padding, padding, padding);
            item.setText(i == 0 ? activity.getString(R.string.bbg_tlnphone_event_center_all) : groupNames.get(i - 1));
            item.setTextColor(activity.getResources().getColor(i == selected
                    ? R.color.bbg_tlnphone_event_center_red : R.color.bbg_tlnphone_event_center_black));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (callBack != null) {
                        callBack.tabClick(position);
                    }
                }
            });
            list.addView(item);
        }
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
