/*
 * Lays out label chips left to right and wraps them onto new rows when a row is full. setLabels
 * inflates one TextView chip per label. onMeasure counts the rows to find the height, and onLayout
 * places each chip using the same fit test, so both agree on where rows break. Gap sizes come from
 * the bbg_pcphone_LineBreakLayout styled attributes. A tap on a chip reports its trimmed text to
 * labelListener.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.pcphone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryLayout extends ViewGroup {

    private OnLabelListener labelListener;


    public SearchHistoryLayout(Context context) {
        this(context, null);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * horizontalSpace is the gap between chips and is also kept free at the right edge.
     * verticalSpace is the gap between rows.
     */
    private int horizontalSpace;
    private int verticalSpace;

    public SearchHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bbg_pcphone_LineBreakLayout);
        // The default gap is 8dp converted to pixels. The row-gap default on the next line is 12
        // raw pixels, not dp.
        horizontalSpace = a.getDimensionPixelSize(R.styleable.bbg_pcphone_LineBreakLayout_bbg_pcphone_space, SizeUtils.dp2px(8));
        verticalSpace = a.getDimensionPixelSize(R.styleable.bbg_pcphone_LineBreakLayout_bbg_pcphone_rowSpace, 12);
        a.recycle();
    }

    /**
     * Every inflated chip is appended here; setLabels never clears this list.
     */
    private List<TextView> labelViews = new ArrayList<>();
    private List<String> labels;

    /**
     * addMode appends to the current list. Otherwise the current list is replaced by a copy of the
     * caller's list. All chips are removed first. Only the first five entries are read, and null or empty entries
     * give no chip, so fewer than five may show.
     */
    public void setLabels(@NonNull List<String> labels, boolean addMode) {
        // Created on first use so that either mode can add to it.
        if (this.labels == null) {
            this.labels = new ArrayList<>();
        }
        if (addMode) {
            this.labels.addAll(labels);
            removeAllViews();
        } else {
            this.labels.clear();
            this.labels.addAll(labels);
            removeAllViews();
        }

        // An empty list returns here after removeAllViews has already run, so passing no labels
        // clears the display.
        if (this.labels == null || this.labels.size() <= 0)
            return;
        LayoutInflater inflate = LayoutInflater.from(getContext());
        for (int i = 0; i < this.labels.size() && i < 5; i++) {
            String lable = this.labels.get(i);
            if (lable == null || lable.equals("")) {
                continue;
            }
            // Inflated with no parent, so addView gives the chip the default layout params.
            TextView labelView = (TextView) inflate.inflate(R.layout.bbg_pcphone_layout_item_search_history, null);
            labelViews.add(labelView);
            labelView.setText(lable);
            // The lambda captures this chip, so the click reads the text of the chip that was
            // tapped.
            labelView.setOnClickListener( v ->onLabelClicked(labelView,v));
            addView(labelView);
        }
    }

    private void onLabelClicked(TextView labelView,View v) {
        String item = labelView.getText().toString().trim();
        OnLabelListener listener = labelListener;
        if (listener != null) {
            listener.onLabelClick(item);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because the row count below uses their measured widths.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int height = sizeHeight;
        int lineCount = 1;


        // An EXACTLY height is kept as given. Otherwise the height comes from the row count and is
        // not capped at the spec size.
        if (modeHeight != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            if (childCount <= 0) {
                height = 0;
            } else {
                int remainSize = sizeWidth;
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    final int cWidth = child.getMeasuredWidth();
                    Log.v("LineBreakLayout", "标签宽度:" + cWidth + " 行数：" + lineCount + "  剩余宽度：" + remainSize);
                    // Example with a width of 300, a gap of 24 and chips 120 wide: chip 1 leaves
                    // 156 after its gap, chip 2 fits because 132 ≥ 120 and leaves 12, and chip 3
                    // fails because -12 < 120, so it starts row 2.
                    if (remainSize - horizontalSpace >= cWidth) {
                        // 如果当前item能放到此行
                        remainSize -= cWidth;
                    } else {
                        // 另起一行显示，行数加一
                        lineCount += 1;
                        remainSize = sizeWidth - cWidth;
                    }
                    remainSize = remainSize - horizontalSpace;
                }
                // All rows are sized from the first chip's height. For example 2 rows of 60 with a
                // row gap of 12 give 132.
                final int cHeight = getChildAt(0).getMeasuredHeight();
                height = lineCount * cHeight + (lineCount - 1) * verticalSpace;
                Log.v("LineBreakLayout", "总高度:" + height + " 行数：" + lineCount + "  标签高度：" + cHeight);
            }
        }
        // The width is always the spec size, whatever the chips need.
        setMeasuredDimension(sizeWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int currentLeft = 0;
        int currentRight;
        int currentTop;
        int currentBottom;
        int lineCount = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            currentRight = currentLeft + width;
            // The row top is the row index times the chip height plus the row gap, so every chip
            // is assumed to be as tall as this one.
            currentTop = lineCount * (height + verticalSpace);
            currentBottom = height + lineCount * (height + verticalSpace);
            // The chip wraps when its right edge would pass the width minus one gap. This is the
            // same test as onMeasure, so the row counts agree.
            if (currentRight > r - l - horizontalSpace) {//换行了,初始化行边界left和right,改变top和bottom
                currentLeft = 0;
                currentRight = currentLeft + width;
                lineCount += 1;
                currentTop = lineCount * (height + verticalSpace);
                currentBottom = height + lineCount * (height + verticalSpace);
            }
            Log.d("LineBreakLayout", "left = " + currentLeft + " top = " + currentTop + " right = " + currentRight + " botom = " + currentBottom);
            child.layout(currentLeft, currentTop, currentRight, currentBottom);
            // The next chip starts one gap to the right of this one.
            currentLeft = currentRight + horizontalSpace;
        }

    }

    public void setLabelListener(OnLabelListener listener) {
        this.labelListener = listener;
    }

    public interface OnLabelListener {
        void onLabelClick(String label);
    }
}
