/*
 * Lists payment channels as single-choice rows built from a bit mask of channels. setPayChannel
 * adds one row for each entry of PayChannel.all whose bits are all set in the mask, and uses the
 * channel value as the row's view id. A row click runs onChannelClick, which unchecks the previous
 * row, checks the clicked row and reports the id to the listener. When only one channel matches,
 * it is selected at once.
 */
package hik.business.ebg.cpmphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.enums.PayChannel;

import unnamed.CpmUtil;

public class PayChannelView extends LinearLayout {
    private int channels;
    private OnChannelSelectListener onChannelSelectListener;
    private LinearLayout selectedChannelView;

    public PayChannelView(Context context) {
        this(context, null);
    }

    public PayChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.PayChannelView);
        // The XML mask defaults to 0, which matches no channel with any bit set, so the list
        // starts empty unless the attribute is given.
        channels = typedArray.getInt(R.styleable.PayChannelView_pcv_channels, 0);
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.ebg_cpmphone_item_bg));
        setPayChannel(channels);
    }

    public OnChannelSelectListener getOnChannelSelectListener() {
        return onChannelSelectListener;
    }

    public void setOnChannelSelectListener(OnChannelSelectListener onChannelSelectListener) {
        this.onChannelSelectListener = onChannelSelectListener;
    }

    public int getPayChannel() {
        return channels;
    }

    public void setPayChannel(int payChannels) {
        channels = payChannels;
        removeAllViews();
        OnClickListener l = this::onChannelClick;
        for (Integer channel : PayChannel.all) {
            // Every bit of the channel must be present in the mask; for example mask 0b101
            // includes channel 0b100, because 0b101 & 0b100 is 0b100.
            if ((channels & channel) == channel) {
                LinearLayout channelView = createChannelView(channel);
                channelView.setOnClickListener(l);
                addView(channelView, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
        }
        if (getChildCount() == 1) {
            // Selects the only channel automatically. From the constructor no listener is set yet,
            // so only the checkbox changes; a later call after setOnChannelSelectListener also
            // notifies the listener.
            getChildAt(0).performClick();
        }
    }

    private void onChannelClick(View channelView) {
        // Clicking the row that is already selected does nothing, so the listener is not told
        // twice about the same channel.
        if (selectedChannelView == channelView) {
            return;
        }
        if (selectedChannelView != null) {
            ((CheckBox) selectedChannelView.getChildAt(1)).setChecked(false);
        }
        selectedChannelView = (LinearLayout) channelView;
        CheckBox checkbox = (CheckBox) selectedChannelView.getChildAt(1);
        checkbox.setChecked(true);
        if (onChannelSelectListener != null) {
            // The row id was set to the channel value in createChannelView, so this passes the
            // channel itself.
            onChannelSelectListener.onSelect(selectedChannelView.getId());
        }
    }

    private LinearLayout createChannelView(int channel) {
        LinearLayout channelView = new LinearLayout(getContext());
        channelView.setOrientation(LinearLayout.HORIZONTAL);
        // Storing the channel as the view id is how a clicked row reports its channel.
        channelView.setId(channel);
        int hPadding = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.bbg_public_padding_hori);
        int vPadding = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.cpmphone_padding_item);
        channelView.setPadding(hPadding, vPadding, hPadding, vPadding);
        TextView channelNameTv = new TextView(getContext());
        channelNameTv.setText(CpmUtil.getPayChannelName(getContext(), channel));
        int resId = CpmUtil.getPayChannelIcon(channel);
        channelNameTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        channelNameTv.setTextSize(16);
        channelNameTv.setTextColor(ContextCompat
                .getColor(getContext(), R.color.hui_neutral_70));
        channelNameTv.setGravity(Gravity.CENTER_VERTICAL);
        channelNameTv
                .setCompoundDrawablePadding(SizeUtils.dp2px(10));
        LinearLayout.LayoutParams channelNameLp = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        channelNameLp.weight = 1;
        channelView.addView(channelNameTv, channelNameLp);
        CheckBox checkBox = new CheckBox(getContext());
        // The checkbox does not handle clicks, so taps reach the row's listener and only
        // onChannelClick changes the checked state.
        checkBox.setClickable(false);
        checkBox.setButtonDrawable(R.drawable.bbg_public_selector_cb);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The checkbox must be child 1, as onChannelClick reads it by that index.
        channelView.addView(checkBox, lp);
        return channelView;
    }

    public interface OnChannelSelectListener {
        void onSelect(int channel);
    }
}
