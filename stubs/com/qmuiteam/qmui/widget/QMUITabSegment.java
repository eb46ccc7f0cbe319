// Stand-in for QMUI 1.x's tab bar (com.qmuiteam.qmui.widget.QMUITabSegment; QMUI 2.0.1, which is served, has only the
// 2.x tab API): the called members only. Child 0 is the row of tab views; a tap (or performClick) on a tab selects
// it and calls the click listener; the selected tab has the indicator drawable under it and its selected colour.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    private final LinearLayout row;
    private final List<Tab> tabs = new ArrayList<>();
    private OnTabClickListener listener;
    private Drawable indicator;
    private int selected = -1;

    public static class Tab {
        final String text;
        int normalColor = 0xFF333333;
        int selectedColor = 0xFF2080F7;

        public Tab(String text) {
            this.text = text;
        }

        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    public Tab getTab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicator = drawable;
        update();
    }

    /** Builds the tab views of the tabs added. */
    public void notifyDataChanged() {
        row.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(tabs.get(i).text);
            view.setGravity(Gravity.CENTER);
            int index = i;
            view.setOnClickListener(v -> {
                selected = index;
                update();
                if (listener != null) listener.onTabClick(index);
            });
            row.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        update();
    }

    private void update() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView view = (TextView) row.getChildAt(i);
            view.setTextColor(i == selected ? tabs.get(i).selectedColor : tabs.get(i).normalColor);
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, i == selected ? indicator : null);
        }
    }
}
