// Stand-in for QMUI 1.x's tab bar (com.qmuiteam.qmui.widget.QMUITabSegment; QMUI 2.0.1, which is served, has only the
// 2.x tab API): the called members only. Child 0 is the row; the row's first child is the selection indicator (the
// indicator drawable, laid out under the selected tab) and the tab views follow it, so tab i is the row's child i + 1,
// as the playback screen counts them. A tap (or performClick) on a tab selects it, gives it its selected colour and calls the click
// listener.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {
    private final LinearLayout row;
    private final View indicatorView;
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
        row = new LinearLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                View tab = getChildAt(selected + 1);
                int height = indicator != null ? Math.max(indicator.getIntrinsicHeight(), 1) : 0;
                if (selected >= 0 && tab != null) indicatorView.layout(tab.getLeft(), b - t - height, tab.getRight(), b - t);
            }
        };
        indicatorView = new View(context);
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
        row.addView(indicatorView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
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
        indicatorView.setBackground(indicator);
        for (int i = 1; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i - 1 == selected ? tabs.get(i - 1).selectedColor : tabs.get(i - 1).normalColor);
        }
        row.requestLayout();
    }
}
