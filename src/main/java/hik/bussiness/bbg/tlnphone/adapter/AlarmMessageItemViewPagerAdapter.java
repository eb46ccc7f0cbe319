package hik.bussiness.bbg.tlnphone.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import hik.bussiness.bbg.tlnphone.widget.AlarmMessageListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警消息 联动设备 viewpager
 */

public class AlarmMessageItemViewPagerAdapter extends PagerAdapter {
    private List<AlarmMessageListItemView> itemViews;

    public AlarmMessageItemViewPagerAdapter(){
        super();
        itemViews = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return itemViews.size();
    }

    public void setItemViews(List<AlarmMessageListItemView> itemViews) {
        this.itemViews.clear();
        this.itemViews.addAll(itemViews);
    }



    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = itemViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {//容错
            container.removeView(itemViews.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public float getPageWidth(int position) {
        return 0.9f;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
