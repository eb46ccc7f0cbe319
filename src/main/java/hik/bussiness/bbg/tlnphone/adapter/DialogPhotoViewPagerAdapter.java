/*
 * Pages through a list of prebuilt PhotoView instances. setPhotoViews copies the given views into
 * the adapter's own list, so later changes to the caller's list do not affect the pager.
 * instantiateItem attaches the view for a position to the container and returns that view as the
 * page key, destroyItem detaches it again, and isViewFromObject matches the two by identity.
 */
package hik.bussiness.bbg.tlnphone.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.github.chrisbanes.photoview.PhotoView;

public class DialogPhotoViewPagerAdapter extends PagerAdapter {

    private List<PhotoView> photoViews = new ArrayList<>();

    public void setPhotoViews(List<PhotoView> photoViews) {
        this.photoViews.clear();
        this.photoViews.addAll(photoViews);
    }


    @Override
    public int getCount() {
        return photoViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View photoView = photoViews.get(position);
        container.addView(photoView);
        return photoView;
    }

    /**
     * 删除条目
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


}
