package hik.common.bbg.picktime.base;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 底部弹出的时间对话框：内容视图建好后交给 initViews
 */
public abstract class BottomDialog extends hik.business.bbg.hipublic.widget.dialog.BottomDialog {

    public abstract void initViews(@NonNull View root);

    @Override
    protected void bindView(@NonNull View view) {
        initViews(view);
    }
}
