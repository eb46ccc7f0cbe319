/*
 * Shows one fee line as a custom row: an optional select checkbox, a title, a key-value subtitle,
 * a right-hand description and a bottom divider, all inflated from one layout in the constructor.
 * Callers fill it through setters. The two setSubtitle forms also move the description's
 * constraints: a single subtitle line centres the description on the whole item, while a key-value
 * map pins it to the title row. A click on the select area flips the checkbox and passes the new
 * state to the caller's Consumer.
 */
package hik.business.ebg.cpmphone.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.ebg.cpmphone.R;

import java.util.LinkedHashMap;

public class FeeItemView extends ConstraintLayout {
    private View selectLayout;
    private CheckBox selectBox;
    private TextView titleView;
    private KeyValueGroup subtitleGroup;
    private TextView rightDescView;
    private View lineView;


    public FeeItemView(Context context) {
        this(context, null);
    }

    public FeeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate attaches the layout to this view and returns this, so each findViewById below
        // searches the item's own children.
        View rootView = inflate(context, R.layout.cpmphone_view_fee_item, this);
        selectLayout = rootView.findViewById(R.id.item_fl_select);
        selectBox = rootView.findViewById(R.id.item_cb_select);
        titleView = rootView.findViewById(R.id.tv_item_title);
        subtitleGroup = rootView.findViewById(R.id.tv_item_subtitle);
        rightDescView = rootView.findViewById(R.id.tv_item_right_desc);
        lineView = rootView.findViewById(R.id.item_view_line);
    }

    /**
     * set select visible
     *
     * @param visible <code>true</code> or <code>false</code>
     */
    public void setSelectVisible(boolean visible) {
        // GONE removes the select area from the layout, so the title and the other constrained
        // views move over to use its space.
        selectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 分割线
     *
     * @param visible <code>true</code> or <code>false</code>
     */
    public void setLineVisible(boolean visible) {
        // INVISIBLE keeps the divider's space, so hiding it does not change the item's height.
        lineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * right desc 右侧图标
     *
     * @param visible <code>true</code> or <code>false</code>
     */
    public void setRightDescArrowVisible(boolean visible) {
        // The icon goes in the end (right) compound slot; passing 0 there clears a previously set
        // arrow.
        rightDescView.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.mipmap.bbg_public_tjzh_tz_16 : 0, 0);
    }

    public void setChecked(boolean isChecked) {
        selectBox.setChecked(isChecked);
    }

    /**
     * check click action
     *
     * @param l receives the new checked state after a click
     */
    public void setCheckClickAction(final Consumer<Boolean> l) {
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached to the surrounding select area rather than the
                // checkbox, so a tap anywhere in that area toggles the box.
                onSelectClick(l, v);
            }
        });
    }

    private void onSelectClick(Consumer l, View v) {
        // Flip the box first, then report the state read back from it, so the Consumer always gets
        // the value that is now shown.
        selectBox.setChecked(!selectBox.isChecked());
        l.accept(selectBox.isChecked());
    }

    /**
     * set item title
     *
     * @param title item title
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * set subtitle
     *
     * @param subtitle subtitle
     */
    public void setSubtitle(CharSequence subtitle) {
        subtitleGroup.setEntry(subtitle);
        // One subtitle line sits beside the description, so the description is centred vertically
        // on the item.
        setRightDescCenterVertical(true);
    }

    /**
     * set subtitle
     *
     * @param subtitle subtitle key value map
     */
    public void setSubtitle(@NonNull LinkedHashMap<? extends CharSequence, ? extends CharSequence> subtitle) {
        subtitleGroup.setEntries(subtitle);
        // A multi-row subtitle can be taller than the title, so the description is moved up to
        // line up with the title instead.
        setRightDescCenterVertical(false);
    }

    /**
     * set item right desc
     *
     * @param desc item right desc
     */
    public void setRightDesc(CharSequence desc) {
        rightDescView.setText(desc);
    }

    /**
     * set item right desc color
     *
     * @param color desc color
     */
    public void setRightDescColor(@ColorInt int color) {
        rightDescView.setTextColor(color);
    }

    /**
     * set item right desc size
     *
     * @param size desc size
     */
    public void setRightDescSize(float size) {
        rightDescView.setTextSize(size);
    }

    /**
     * Switches the description between two modes: centred on the parent, with the subtitle ending
     * at the description's left edge, or aligned with the title, with the subtitle reaching the
     * description's right edge and so running beneath it. Each block rewrites layout params only
     * when they are not already in the requested mode, which avoids an extra layout pass on
     * repeated calls.
     */
    public void setRightDescCenterVertical(boolean isCenter) {
        LayoutParams rightDescLp = (LayoutParams) rightDescView.getLayoutParams();
        LayoutParams subtitleLp = (LayoutParams) subtitleGroup.getLayoutParams();
        if (isCenter) {
            if (rightDescLp.topToTop != LayoutParams.PARENT_ID
                    || rightDescLp.bottomToBottom != LayoutParams.PARENT_ID) {
                rightDescLp.topToTop = LayoutParams.PARENT_ID;
                rightDescLp.bottomToBottom = LayoutParams.PARENT_ID;
                rightDescView.setLayoutParams(rightDescLp);
            }
            if (subtitleLp.rightToRight != LayoutParams.UNSET) {
                subtitleLp.rightToLeft = rightDescView.getId();
                subtitleLp.rightToRight = LayoutParams.UNSET;
                subtitleGroup.setLayoutParams(subtitleLp);
            }
        } else {
            if (rightDescLp.topToTop != R.id.tv_item_title
                    || rightDescLp.bottomToBottom != R.id.tv_item_title) {
                rightDescLp.topToTop = R.id.tv_item_title;
                rightDescLp.bottomToBottom = R.id.tv_item_title;
                rightDescView.setLayoutParams(rightDescLp);
            }
            if (subtitleLp.rightToLeft != LayoutParams.UNSET) {
                subtitleLp.rightToLeft = LayoutParams.UNSET;
                subtitleLp.rightToRight = rightDescView.getId();
                subtitleGroup.setLayoutParams(subtitleLp);
            }
        }
    }

    public void setRightDescTagStyle() {
        // A GradientDrawable background means the tag style is already in place, so repeated calls
        // return early instead of rebuilding it.
        if (rightDescView.getBackground() instanceof GradientDrawable) {
            return;
        }
        GradientDrawable backgroundDrawable = new GradientDrawable();
        int themeColor = ContextCompat.getColor(getContext(), R.color.hui_brand);
        int radius = SizeUtils.dp2px(4f);
        backgroundDrawable.setCornerRadius(radius);
        backgroundDrawable.setStroke(SizeUtils.dp2px(1f), themeColor);
        ViewGroup.LayoutParams lp = rightDescView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightDescView.setLayoutParams(lp);
        int padding = SizeUtils.dp2px(9f);
        // The vertical padding reuses the 4dp corner radius, so a tag is 9dp wider than its text
        // on each side and 4dp taller above and below.
        rightDescView.setPadding(padding, radius, padding, radius);
        rightDescView.setGravity(Gravity.CENTER);
        rightDescView.setBackground(backgroundDrawable);
        rightDescView.setTextColor(themeColor);
        // TextView.setTextSize(float) uses sp, so the tag text is 14sp.
        rightDescView.setTextSize(14);
    }
}
