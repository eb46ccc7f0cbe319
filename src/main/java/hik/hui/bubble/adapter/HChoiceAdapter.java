/*
 * RecyclerView adapter for ItemBean entries with two row styles chosen by getItemViewType: type 1
 * shows only the title, and type 2 adds the icon. Both holders extend BaseViewHolder, which
 * supplies the shared text view and container. Colour and tap handling are therefore applied once,
 * after the type-specific binding. Taps report the data list and position to the inherited
 * listener.
 */
package hik.hui.bubble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.hui.bubble.R;
import hik.hui.bubble.base.BaseAdapter;
import hik.hui.bubble.base.BaseViewHolder;
import hik.hui.bubble.bean.ItemBean;

public class HChoiceAdapter extends BaseAdapter {
    public HChoiceAdapter(Context context){
        super(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        View view ;
        BaseViewHolder baseViewHolder = null;
        // Type 1 inflates the one-line layout and type 2 the layout with an image.
        // onBindViewHolder checks the same numbers, so its cast to DoubleLineViewHolder depends on
        // type 2 always producing that holder here.
        switch (viewType){
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.hui_bubble_hlist_oneline_item,parent,false);
                baseViewHolder = new OneLineViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.hui_bubble_hlist_item,parent,false);
                baseViewHolder = new DoubleLineViewHolder(view);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(mData == null || mData.size() <= 0){
            return;
        }

        BaseViewHolder baseViewHolder = (BaseViewHolder)holder;
        // Type 1 uses minorTextTitle and type 2 uses tipInfoTitle for text size; only type 2 sets
        // an icon, because only its holder has img.
        if(getItemViewType(position) == 1){
            baseViewHolder.mTextView.setTextSize(minorTextTitle);
            baseViewHolder.mTextView.setText(((ItemBean) mData.get(position)).getTitle());
        }else if(getItemViewType(position) == 2){
            DoubleLineViewHolder lineViewHolder = (DoubleLineViewHolder)baseViewHolder;
            lineViewHolder.img.setImageResource(((ItemBean) mData.get(position)).getIconResourceId());
            lineViewHolder.mTextView.setTextSize(tipInfoTitle);
            lineViewHolder.mTextView.setText(((ItemBean) mData.get(position)).getTitle());
        }
        // The text colour comes from neutralf and is set after the branch, so both row types get
        // it.
        baseViewHolder.mTextView.setTextColor(Color.parseColor(neutralf));
        baseViewHolder.contentView_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null && mData!=null&& mData.size()>0){
                    mOnItemClickListener.onItemClick(mData,position);
                }
            }
        });
    }

    /**
     * Adds nothing to BaseViewHolder; the one-line layout simply gets its own holder class.
     */
    public static class OneLineViewHolder extends BaseViewHolder {
        public OneLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the img view found in hui_bubble_hlist_item; the one-line layout is never searched for
     * it.
     */
    public static class DoubleLineViewHolder extends BaseViewHolder {
        public ImageView img;

        public DoubleLineViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
