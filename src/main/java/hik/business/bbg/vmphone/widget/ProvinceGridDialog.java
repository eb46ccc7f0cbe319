/*
 * Lets the user pick a province abbreviation from a nine-column grid of the 31 characters in
 * provinces. The constructor hands that list to the GridDialog base. selectProvince maps a
 * character back to its index to preselect it, and bindItem colours the selected cell blue and
 * every other cell dark. The cancel button is hidden. A dismiss listener set from outside is kept
 * here and called after the base class has done its own dismiss handling.
 */
package hik.business.bbg.vmphone.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.widget.dialog.GridDialog;
import hik.business.bbg.vmphone.R;

import java.util.Arrays;
import java.util.List;

import unnamed.ItemViewHolder;

/**
 * 类描述：省份简称选择对话框
 */

public class ProvinceGridDialog extends GridDialog<String> {

    private String[] provinces = new String[]{
            "京",
            "沪",
            "浙",
            "苏",
            "粤",
            "鲁",
            "晋",
            "冀",
            "豫",
            "川",
            "渝",
            "辽",
            "吉",
            "黑",
            "皖",
            "鄂",
            "湘",
            "赣",
            "闽",
            "陕",
            "甘",
            "宁",
            "蒙",
            "津",
            "贵",
            "云",
            "桂",
            "琼",
            "青",
            "新",
            "藏"
    };

    private DialogInterface.OnDismissListener dismissListener2;

    public ProvinceGridDialog() {
        setItems(Arrays.asList(provinces));
    }


    public void selectProvince(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<String> list = Arrays.asList(provinces);
        // Empty or unknown names leave the selection unchanged; for example, 粤 is found at index 4
        // and selects the fifth cell.
        int index = list.indexOf(name);
        if (index == -1) {
            return;
        }
        setSelection(index);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is stored here instead of being passed to the base class, so that onDismiss
        // below can call it after super.onDismiss.
        dismissListener2 = listener;
    }

    @Override
    public void bindView(@NonNull View v) {
        super.bindView(v);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void setupGrid(GridView grid) {
        int padding = dpToPx(6);
        // With nine columns the 31 entries fill four rows: three full rows and four cells in the
        // last row.
        grid.setNumColumns(9);
        grid.setVerticalSpacing(dpToPx(8));
        grid.setHorizontalSpacing(dpToPx(7));
        grid.setBackgroundColor(Color.parseColor("#f0f0f0"));
        grid.setPadding(padding, padding, padding, padding);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.bbg_vmphone_grid_item_province;
    }

    @Override
    protected void bindItem(@NonNull ItemViewHolder holder, @NonNull String item, int position) {
        holder.setText(R.id.tv_province, item)
                .setTextColor(R.id.tv_province, position == selection ? R.color.ebg_vmphone_color_blue : R.color.ebg_vmphone_color_dark1);
    }

    @Override
    public void onDismiss(DialogInterface di) {
        super.onDismiss(di);
        if (dismissListener2 != null) {
            dismissListener2.onDismiss(di);
        }
    }
}
