/*
 * Serves a fixed list of prebuilt page views to a ViewPager and, after each page is laid out,
 * resizes the pager to the tallest page measured so far, keeping that height in
 * PageHeights.pageHeight.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hik.common.hui.actionsheet.HUIActionSheetPageView;

import java.util.ArrayList;

class ActionSheetPagerAdapter extends PagerAdapter {
    private ArrayList<HUIActionSheetPageView> pageViews;
    private ViewPager viewPager;
    private int rowsPerPage;

    ActionSheetPagerAdapter(ViewPager viewPager, int row, ArrayList<HUIActionSheetPageView> pageViews) {
        this.viewPager = viewPager;
        this.rowsPerPage = row;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HUIActionSheetPageView pageView = pageViews.get(position);
        container.addView(pageView);
        pageView.post(new Runnable() {
            @Override
            public void run() {
                // Measures the first item of the page's list, found as page → LinearLayout →
                // RecyclerView; with more than rowsPerPage items the page has a second row, so
                // 100px items give 200px.
                int childHeight = ((RecyclerView) ((LinearLayout) pageView.getChildAt(0)).getChildAt(0)).getChildAt(0).getHeight();
                if (((RecyclerView) ((LinearLayout) pageView.getChildAt(0)).getChildAt(0)).getChildCount() > rowsPerPage) {
                    childHeight = childHeight * 2;
                }
                // The stored height only grows and is static, so a shorter page, or a later sheet,
                // keeps the taller value.
                if (childHeight >= PageHeights.pageHeight) {
                    PageHeights.pageHeight = childHeight;
                }
                //重置viewpager高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PageHeights.pageHeight);
                viewPager.setLayoutParams(params);
            }
        });
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view stays in pageViews, so instantiateItem can add the same object again later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
