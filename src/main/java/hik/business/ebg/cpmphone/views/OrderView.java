/*
 * Shows the order summary bar: a select-all checkbox, an item count, a total amount and a pay
 * button, inflated from one layout. The constructor reads the optional pay label from XML and
 * shows a count of 0 and an amount of 0 at once. Callers then push updates through the setters and
 * attach click listeners to the checkbox and the button.
 */
package hik.business.ebg.cpmphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hik.business.ebg.cpmphone.R;

import unnamed.CpmUtil;

public class OrderView extends ConstraintLayout {
    private TextView payButton;
    private TextView countView;
    private TextView amountView;
    private CheckBox checkAllBox;

    public OrderView(Context context) {
        this(context, null);
    }

    public OrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.cpmphone_view_pay_order, this);
        // The pay label can come from the view's XML attributes or from the style passed as
        // defStyleAttr.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderView, defStyleAttr, 0);
        String payText = typedArray.getString(R.styleable.OrderView_ov_pay_text);
        typedArray.recycle();
        checkAllBox = rootView.findViewById(R.id.check_all);
        countView = rootView.findViewById(R.id.tv_count);
        amountView = rootView.findViewById(R.id.tv_fee);
        payButton = rootView.findViewById(R.id.btn_pay);
        // An unset or empty label falls back to the default pay string resource.
        setPayText(TextUtils.isEmpty(payText) ? context.getString(R.string.cpmphone_pay) : payText);
        setOrderCount(0);
        setOrderAmount(0f);
    }

    public void setPayText(String payText) {
        payButton.setText(payText);
    }

    public void setPayClickListener(OnClickListener clickListener) {
        payButton.setOnClickListener(clickListener);
    }

    public void setOrderCount(int count) {
        // The count is inserted into a formatted string resource rather than shown as a bare
        // number.
        countView.setText(getContext().getString(R.string.cpmphone_fee_count, count));
    }

    public void setOrderAmount(float fee) {
        // A float amount is formatted through CpmUtil, while the String overload below shows its
        // text unchanged.
        amountView.setText(CpmUtil.formatFee(fee));
    }

    public void setOrderAmount(String fee) {
        amountView.setText(fee);
    }

    public void setCheckedAll(boolean checked) {
        checkAllBox.setChecked(checked);
    }

    public boolean isCheckedAll() {
        return checkAllBox.isChecked();
    }

    public void setOnCheckAllClickListener(OnClickListener clickListener) {
        // This is a click listener, so it fires only on user taps and not when setCheckedAll
        // changes the box from code.
        checkAllBox.setOnClickListener(clickListener);
    }

    public void setEnableCheckAll(boolean enable) {
        checkAllBox.setEnabled(enable);
    }
}
