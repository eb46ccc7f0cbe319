// Stand-in for the in-house HUI page indicator (not available); written from its callers: shows
// "page / pages" of the ViewPager it is set up with.
package hik.common.hui.pagination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

public class HUIPaginationDynamic extends AppCompatTextView {
    public HUIPaginationDynamic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        int pages = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        setText((viewPager.getCurrentItem() + 1) + " / " + pages);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setText((position + 1) + " / " + pages);
            }
        });
    }
}
