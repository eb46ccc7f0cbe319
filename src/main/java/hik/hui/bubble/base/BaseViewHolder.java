/*
 * Caches the text view and content container of an inflated bubble row, looked up once at
 * construction; a field is null when the layout lacks that id.
 */
package hik.hui.bubble.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.hui.bubble.R;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextView;
    public LinearLayout contentView_ll;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.text_content);
        contentView_ll = itemView.findViewById(R.id.contentView_ll);
    }
}
