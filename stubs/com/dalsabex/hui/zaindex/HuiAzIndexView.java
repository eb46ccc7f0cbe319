// Stand-in for the HUI A-Z index view (in-house, not available); written from its callers, built on the
// index list classes in src/main/java/com/dalsabex/hui/zaindex.
package com.dalsabex.hui.zaindex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalsabex.hui.azindex.R;
import com.dalsabex.hui.zaindex.list.CustomLinearLayoutManager;
import com.dalsabex.hui.zaindex.list.CustomRecyclerView;
import com.dalsabex.hui.zaindex.list.ImageType;
import com.dalsabex.hui.zaindex.list.SideListAdapter;
import com.dalsabex.hui.zaindex.model.BaseIndexModel;
import com.dalsabex.hui.zaindex.model.IntegerIndexModel;
import com.dalsabex.hui.zaindex.model.SearchIndexModel;
import com.dalsabex.hui.zaindex.model.StringIndexModel;
import com.dalsabex.hui.zaindex.utils.HuiCommonResUtil;
import com.dalsabex.hui.zaindex.utils.Util;
import com.dalsabex.huicommon.HuiCommonSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index entries (letters, or icons) at the right edge of the view. Touching or
 * sliding over it highlights the entry, shows it enlarged in a bubble to the left and reports its
 * index. Give the view enough width for the bubble (about 90dp); touches outside the column pass
 * through.
 */
public class HuiAzIndexView extends FrameLayout {

    /** Height (and width) of one entry, dp. */
    public static float mItemHeight = 16;
    /** Text size of a letter when mItemHeight is not 16, sp. */
    public static float mItemTextSize = 12;

    public interface OnIndexTouchListener {
        void onIndexTouch(int index);
    }

    private final CustomRecyclerView mList;
    private final SideListAdapter mAdapter = new SideListAdapter();
    private final TextView mPop;
    private final List<BaseIndexModel> mModels = new ArrayList<>();
    private OnIndexTouchListener mListener;

    public HuiAzIndexView(@NonNull Context context) {
        this(context, null);
    }

    public HuiAzIndexView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mList = new CustomRecyclerView(context);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        manager.setScrollVerticallyEnabled(false);
        mList.setLayoutManager(manager);
        mList.setAdapter(mAdapter);
        addView(mList, new LayoutParams((int) Util.dp2px(context, 18), LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        int popSize = (int) Util.dp2px(context, 56);
        mPop = new TextView(context);
        mPop.setGravity(Gravity.CENTER);
        mPop.setTextColor(Color.parseColor(HuiCommonSDK.getInstance().getColorObject(context).getNeutralf()));
        mPop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mPop.setBackground(HuiCommonResUtil.createGradientDrawable(
                Color.parseColor(HuiCommonSDK.getInstance().getColorObject(context).getNeutral2()),
                Color.TRANSPARENT, 0, 0, 1));
        mPop.setVisibility(View.GONE);
        addView(mPop, new LayoutParams(popSize, popSize));

        mList.setOnLetterTouchListener(new CustomRecyclerView.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(int position, float x, float y) {
                if (position < 0 || position >= mModels.size()) {
                    return;
                }
                BaseIndexModel model = mModels.get(position);
                if (model instanceof StringIndexModel) {
                    mPop.setText(model.getContent());
                    mPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    mPop.setText("");
                    mPop.setCompoundDrawablesWithIntrinsicBounds(HuiCommonResUtil.changeDrawableColor(getContext(),
                            model.getResId(), Color.WHITE), null, null, null);
                }
                mPop.setX(x);
                mPop.setY(y);
                mPop.setVisibility(View.VISIBLE);
                mAdapter.setSelect(position);
                if (mListener != null) {
                    mListener.onIndexTouch(position);
                }
            }

            @Override
            public void onActionUp() {
                mPop.setVisibility(View.GONE);
            }
        });
    }

    public void setOnIndexTouchListener(OnIndexTouchListener listener) {
        mListener = listener;
    }

    /**
     * Entries in order: a String is shown as text, ImageType.SEARCH as the search icon, an Integer
     * as the drawable with that id.
     */
    public void setDataList(List<Object> list) {
        mModels.clear();
        for (Object item : list) {
            if (item instanceof String) {
                mModels.add(new StringIndexModel((String) item));
            } else if (item == ImageType.SEARCH) {
                mModels.add(new SearchIndexModel(R.drawable.hui_az_index_search));
            } else if (item instanceof Integer) {
                mModels.add(new IntegerIndexModel((Integer) item));
            }
        }
        mAdapter.notifyData(mModels);
    }
}
