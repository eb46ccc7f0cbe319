/*
 * Builds a vertical payment-status card whose children are created in code and rebuilt from
 * scratch whenever the state changes. The state comes from the osv_state attribute or from
 * setPayState, and refreshState clears all children and lays out the matching set: 0 a countdown
 * banner with room path and order code, 1 and 2 a result header plus info rows, 4 an exception
 * header with order code and status rows. Each value child gets a fixed id, so the public setters
 * find it with findViewById and do nothing when the current state has no such child. A rebuild
 * resets every text to its default, so setters must be called after the state is set.
 */
package hik.business.ebg.cpmphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.ebg.cpmphone.R;

import unnamed.CpmUtil;

public class PayStateView extends LinearLayout {

    /**
     * Current layout state, 0 when neither the attribute nor setPayState supplies one. Only 0, 1,
     * 2 and 4 are handled; refreshState throws for any other value.
     */
    private int payState = 0;

    public PayStateView(Context context) {
        this(context, null);
    }

    public PayStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public PayStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The current field value is the fallback for a missing attribute, so an unset osv_state
        // builds the state 0 banner; the TypedArray is recycled only after its value has been
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PayStateView,
                defStyleAttr, 0);
        payState = ta.getInt(R.styleable.PayStateView_osv_state, payState);
        refreshState(payState);
        ta.recycle();
    }

    /**
     * 获取当前支付状态
     */
    public int getPayState() {
        return payState;
    }

    /**
     * 设置当前支付状态
     *
     * @param state 状态值
     */
    public void setPayState(int state) {
        // Rebuilds only on a real change, so setting the same state keeps the texts already filled
        // in by the setters, while a new state discards them all.
        if (state != payState) {
            payState = state;
            refreshState(payState);
        }
    }

    /**
     * With itemVisible the code is wrapped in the order-code format string, matching how the state
     * 0 layout first shows it; otherwise the bare value is shown, as fits the labelled rows of
     * states 1, 2 and 4. The value first goes through CpmUtil.orDash.
     */
    public void setOrderCode(boolean itemVisible, String code) {
        TextView tvOrderCode = findViewById(R.id.tv_order_code);
        if (tvOrderCode != null) {
            code = CpmUtil.orDash(code);
            if (itemVisible) {
                tvOrderCode.setText(getContext().getString(R.string.cpmphone_order_code_format,
                        code));
            } else {
                tvOrderCode.setText(code);
            }
        }
    }

    /**
     * The status row exists only in states 1 and 4; in states 0 and 2 the call has no effect.
     */
    public void setOrderState(String state) {
        TextView tvOrderState = findViewById(R.id.tv_order_status);
        if (tvOrderState != null) {
            tvOrderState.setText(state);
        }
    }

    /**
     * Only state 0 has the countdown view; seconds is the format argument, so passing 30 gives the
     * same text the banner starts with.
     */
    public void setPayLeftTime(long seconds) {
        TextView tvLeftTime = findViewById(R.id.tv_time_left);
        if (tvLeftTime != null) {
            tvLeftTime.setText(getContext().getString(R.string.cpmphone_pay_time_left, seconds));
        }
    }

    /**
     * Only state 2 builds a pay-time row, so in other states nothing is found and nothing changes.
     */
    public void setPayTime(String payTime) {
        TextView tvPayTime = findViewById(R.id.tv_pay_time);
        if (tvPayTime != null) {
            tvPayTime.setText(CpmUtil.orDash(payTime));
        }
    }

    /**
     * Only state 2 has a channel row; the numeric id is turned into display text by
     * CpmUtil.getPayChannelName.
     */
    public void setPayChannel(int channelId) {
        TextView tvPayChannel = findViewById(R.id.tv_pay_channel);
        if (tvPayChannel != null) {
            tvPayChannel.setText(CpmUtil.getPayChannelName(getContext(), channelId));
        }
    }

    /**
     * The description view is created in states 1 and 4, under the failure header. A null or empty
     * description is ignored, leaving the default hint that addStateHeader chose for the state.
     */
    public void setDescription(String description) {
        TextView tvDescription = findViewById(R.id.tv_description);
        if (tvDescription != null && !TextUtils.isEmpty(description)) {
            tvDescription.setText(description);
        }
    }

    /**
     * 设置房间路径
     */
    public void setRoomPath(String roomPath) {
        // Only state 0 has the room path view; the path is passed through CpmUtil.trimColons
        // before display.
        TextView tv = findViewById(R.id.tv_room_path);
        if (tv != null) {
            tv.setText(CpmUtil.trimColons(roomPath));
        }
    }

    /**
     * Removes every child first, so views and texts from the previous state never survive a
     * change. When the view already has margin layout params, each state sets its bottom margin (0
     * for the banner, 12dp for the card layouts) and the params are applied again at the end so
     * the parent lays the view out anew.
     */
    private void refreshState(int state) {
        removeAllViews();
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        // One horizontal inset is shared: the card states pad the whole view with it, while the
        // banner pads its room path and order code rows instead.
        int paddingHori = getResources().getDimensionPixelOffset(R.dimen.bbg_public_padding_hori);
        switch (state) {
            // Countdown banner: transparent with no padding, so the dark time bar spans the full
            // width and 42dp height.
            case 0:
                setBackgroundColor(Color.TRANSPARENT);
                setPadding(0, 0, 0, 0);
                TextView tvTimeLeft = new TextView(getContext());
                tvTimeLeft.setId(R.id.tv_time_left);
                tvTimeLeft.setBackgroundColor(Color.parseColor("#656C88"));
                tvTimeLeft.setTextSize(14);
                tvTimeLeft.setGravity(Gravity.CENTER);
                tvTimeLeft.setTextColor(Color.WHITE);
                // Shows 30 as the countdown until setPayLeftTime supplies the real value.
                tvTimeLeft.setText(getContext().getString(R.string.cpmphone_pay_time_left, 30));
                addView(tvTimeLeft, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(42)));
                //房间路径
                TextView tvRoomPath = new TextView(getContext());
                tvRoomPath.setId(R.id.tv_room_path);
                tvRoomPath.setTextSize(14);
                tvRoomPath.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.hui_neutral_70));
                tvRoomPath.setGravity(Gravity.CENTER_VERTICAL);
                tvRoomPath.setText("--");
                tvRoomPath.setMinHeight(SizeUtils.dp2px(24));
                tvRoomPath.setPadding(paddingHori, 0, paddingHori, 0);
                LayoutParams roomPathLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 10dp above the room path and 10dp below the order code separate the two text
                // rows from the time bar and the card's lower edge.
                roomPathLp.topMargin = SizeUtils.dp2px(10);
                addView(tvRoomPath, roomPathLp);
                //订单号
                TextView tvOrderCode = new TextView(getContext());
                tvOrderCode.setId(R.id.tv_order_code);
                tvOrderCode.setTextSize(14);
                tvOrderCode.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.hui_neutral_70));
                tvOrderCode.setGravity(Gravity.CENTER_VERTICAL);
                tvOrderCode.setText(
                        getContext().getString(R.string.cpmphone_order_code_format, "--"));
                tvOrderCode.setMinHeight(SizeUtils.dp2px(24));
                tvOrderCode.setPadding(paddingHori, 0, paddingHori, 0);
                LayoutParams codeLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                codeLp.bottomMargin = SizeUtils.dp2px(10);
                addView(tvOrderCode, codeLp);
                // The banner sits flush with whatever follows it, so its own bottom margin is
                // cleared.
                if (lp != null) {
                    lp.bottomMargin = 0;
                }
                break;
            // Invalid (1) and success (2) share the white padded card. State 2 adds pay time and
            // pay channel rows, state 1 an order status row in warning colour, and the last row of
            // each gets a 20dp bottom margin to close the card.
            case 1:
            case 2:
                setPadding(paddingHori, 0, paddingHori, 0);
                setBackgroundColor(Color.WHITE);
                addStateHeader(state);
                addInfoRow(getResString(R.string.cpmphone_order_code), R.id.tv_order_code,
                        getColorRes(R.color.hui_neutral2), 0);
                if (state == 2) {
                    addInfoRow(getResString(R.string.cpmphone_pay_time), R.id.tv_pay_time,
                            getColorRes(R.color.hui_neutral2), 0);
                    addInfoRow(getResString(R.string.cpmphone_pay_channel), R.id.tv_pay_channel,
                            getColorRes(R.color.hui_neutral2), SizeUtils.dp2px(20));
                } else {
                    addInfoRow(getResString(R.string.cpmphone_order_status),
                            R.id.tv_order_status, getColorRes(R.color.hui_warning), SizeUtils.dp2px(20));
                }
                if (lp != null) {
                    lp.bottomMargin = SizeUtils.dp2px(12);
                }
                break;
            // State 4 gets the exception header, since addStateHeader treats any state other than
            // 1 and 2 as an exception, with the same order code and status rows as state 1.
            case 4:
                setPadding(paddingHori, 0, paddingHori, 0);
                setBackgroundColor(Color.WHITE);
                addStateHeader(state);
                addInfoRow(getResString(R.string.cpmphone_order_code), R.id.tv_order_code,
                        getColorRes(R.color.hui_neutral2), 0);
                addInfoRow(getResString(R.string.cpmphone_order_status), R.id.tv_order_status,
                        getColorRes(R.color.hui_warning), SizeUtils.dp2px(20));
                if (lp != null) {
                    lp.bottomMargin = SizeUtils.dp2px(12);
                }
                break;
            // Any other value, 3 included, throws, so callers and the osv_state attribute must
            // stay within 0, 1, 2 and 4.
            default:
                throw new IllegalArgumentException("Unsupported pay state: " + state);
        }
        if (lp != null) {
            setLayoutParams(lp);
        }
    }

    private String getResString(int id) {
        return getContext().getString(id);
    }

    private int getColorRes(int res) {
        return ContextCompat.getColor(getContext(), res);
    }

    /**
     * Builds a 114dp-tall, horizontally centred row of a result icon and text. State 2 uses the
     * success icon and a single title; every other state uses the fail icon and a column of title
     * plus description, where 1 picks the fail and pay-again texts and other values the exception
     * and warning texts. The description carries tv_description so setDescription can replace it.
     */
    private void addStateHeader(int payState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                SizeUtils.dp2px(114));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(lp);
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(payState == 2
                ? R.mipmap.ebg_cpmphone_img_succeed
                : R.mipmap.ebg_cpmphone_img_fail);
        LayoutParams ivLp =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLp.rightMargin = SizeUtils.dp2px(19);
        layout.addView(iv, ivLp);
        if (payState == 2) {
            TextView tv = new TextView(getContext());
            tv.setText(R.string.cpmphone_pay_success);
            tv.setTextSize(18);
            tv.setTextColor(getColorRes(R.color.hui_neutral2));
            layout.addView(tv);
        } else {
            boolean isInvalid = payState == 1;
            LinearLayout tvs = new LinearLayout(getContext());
            tvs.setOrientation(VERTICAL);
            tvs.setLayoutParams(
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView header = new TextView(getContext());
            int res = isInvalid ? R.string.cpmphone_pay_fail : R.string.cpmphone_pay_exception;
            header.setText(res);
            header.setTextSize(18);
            header.setTextColor(getColorRes(R.color.hui_neutral2));
            tvs.addView(header);
            TextView tvDes = new TextView(getContext());
            tvDes.setId(R.id.tv_description);
            tvDes.setText(
                    isInvalid ? R.string.cpmphone_please_pay_again : R.string.cpmphone_pay_warn);
            tvDes.setTextSize(14);
            tvDes.setTextColor(getColorRes(R.color.hui_neutral3));
            tvs.addView(tvDes);
            layout.addView(tvs);
        }
        addView(layout);
    }

    /**
     * Adds one label and value row at least 28dp tall: the title keeps its natural width, and the
     * value, 16dp to its right, takes the rest of the row through weight 1 and right-aligns its
     * text. The value starts as "--" and carries valueId so the setters can find it; a
     * bottomMargin of 0 keeps the default margin.
     */
    private void addInfoRow(String title, @IdRes int valueId, @ColorInt int valueColor,
            int bottomMargin) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        LayoutParams lpCode = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setMinimumHeight(SizeUtils.dp2px(28));
        if (bottomMargin != 0) {
            lpCode.bottomMargin = bottomMargin;
        }
        layout.setLayoutParams(lpCode);
        //tv title
        TextView tvOrderTitle = new TextView(getContext());
        tvOrderTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.hui_neutral3));
        tvOrderTitle.setTextSize(14);
        tvOrderTitle.setText(title);
        layout.addView(tvOrderTitle,
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        //tv content
        TextView tvOrder = new TextView(getContext());
        tvOrder.setTextColor(valueColor);
        tvOrder.setTextSize(14);
        tvOrder.setId(valueId);
        tvOrder.setGravity(Gravity.END);
        tvOrder.setText("--");
        // Width 0 with weight 1 makes the value fill exactly the space the title leaves, so long
        // values wrap inside it instead of pushing the title away.
        LayoutParams orderLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        orderLp.leftMargin = SizeUtils.dp2px(16);
        orderLp.weight = 1;
        layout.addView(tvOrder, orderLp);
        addView(layout);
    }

}
