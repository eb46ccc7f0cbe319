/*
 * RecyclerView adapter that shows each ItemBean as an icon and title in a hui_bubble_list_item
 * row. Row taps go to the listener inherited from BaseAdapter, together with the full data list
 * and the tapped position.
 */
package hik.hui.bubble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hik.hui.bubble.R;
import hik.hui.bubble.base.BaseAdapter;
import hik.hui.bubble.bean.ItemBean;

public class ChoiceAdapter extends BaseAdapter {



    public ChoiceAdapter(Context context) {
        super(context);
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hui_bubble_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // mData is inherited and may be null; with no data, the holder is left exactly as
        // inflated.
        if(mData == null || mData.size() <= 0){
            return;
        }
        ViewHolder viewHolder = (ViewHolder)holder;
        // Color.parseColor throws IllegalArgumentException if color70 is not a valid colour
        // string.
        viewHolder.mTextView.setTextColor(Color.parseColor(color70));
        viewHolder.mTextView.setTextSize(minorTextTitle);
        viewHolder.mTextView.setText(((ItemBean) mData.get(position)).getTitle());
        viewHolder.img.setImageResource(((ItemBean) mData.get(position)).getIconResourceId());
        // The listener reports the position captured at bind time, and the null and size check is
        // repeated because mData can change between binding and the tap.
        viewHolder.contentView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null && mData!=null&& mData.size()>0){
                    mOnItemClickListener.onItemClick(mData,position);
                }
            }
        });
    }

    /**
     * Looks up the three child views once per inflated row, so later binds do not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public ImageView img;
        public RelativeLayout contentView_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.text_content);
            img = itemView.findViewById(R.id.img);
            contentView_rl = itemView.findViewById(R.id.contentView_rl);
        }
    }
}
