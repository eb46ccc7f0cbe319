/*
 * Shows a list of image URLs as swipeable, zoomable pages in a dialog, with an "n/total" position
 * label. The constructor inflates the layout at screen width, attaches an empty adapter and a page
 * listener that rewrites the label. setDatas builds one PhotoView per URL and hands them to the
 * adapter; setCurrentIndex then jumps to a page and writes the label. setDatas should run before
 * setCurrentIndex, or the label's total comes from an adapter with no pages. show() stretches the
 * window to fill the screen.
 */
package hik.bussiness.bbg.tlnphone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.adapter.DialogPhotoViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.PictureLoader;

public class PhotoViewDialog extends Dialog {
    private ViewPager mViewPager;
    private DialogPhotoViewPagerAdapter mAdapter;
    /**
     * Kept because setDatas needs the Activity to build each PhotoView and to load its image.
     */
    private Activity context;
    private TextView mTvIndex;
    public PhotoViewDialog(@NonNull Activity context) {
        //第二个参数指定自定义的style
        super(context, R.style.bbg_tlnphone_event_center_dialog_style);
        this.context = context;

        Display d = context.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

        // *支持dialog按屏幕比例来定义显示尺寸，而不是设定固定尺寸
        int width  = d.getWidth();
        int height = d.getHeight();
        // The content is as wide as the screen in pixels and as tall as its content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = context.getLayoutInflater().inflate(R.layout.bbg_tlnphone_event_center_dialog_viewpager_photoview, null);
        setContentView(v, params);

        mViewPager = v.findViewById(R.id.bbg_tlnphone_event_center_dialog_photoview_content);
        mTvIndex = v.findViewById(R.id.bbg_tlnphone_event_center_dialog_photoview_index);
        mAdapter = new DialogPhotoViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);

        // Tapping outside the content dismisses the dialog.
        setCanceledOnTouchOutside(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based page to a one-based label, e.g. page 2 of 5 shows "3/5".
                mTvIndex.setText(position + 1 + "/" + mAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // 窗口属性在show之后设置才生效
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Anchored to the bottom and sized to match the parent, so the dialog covers the whole
        // screen.
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clears the decor view's padding so no margin is left around the full-screen content.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
    }

    /**
     * Each call replaces every page with new ones; an empty list leaves the pager with no pages.
     */
    public void setDatas(List<String> urls) {
        List<PhotoView> list = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            PhotoView imageView = new PhotoView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            PictureLoader.loadImage(context, urls.get(i), imageView);

            imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // A single tap on any photo closes the dialog.
                    dismiss();
                }
            });

            list.add(imageView);
        }
        mAdapter.setPhotoViews(list);
        // Without this notification the ViewPager keeps its old page count and views.
        mAdapter.notifyDataSetChanged();
    }

    public void setCurrentIndex(int currentIndex) {
        if(mViewPager != null) {
            mViewPager.setCurrentItem(currentIndex);
            // Written here because selecting the page already shown fires no onPageSelected, e.g.
            // index 0 on a fresh pager.
            mTvIndex.setText(currentIndex + 1 +"/" + mAdapter.getCount());
        }
    }
}
