package hik.business.bbg.appportal.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.hipublic.base.BaseActivity;

/**
 * First-start guide: one page per image of GuideRes.guide_image_res; the last page leads to the
 * server setting screen. Without images it goes there at once.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int[] pages = GuideRes.guide_image_res;
        if (pages == null || pages.length == 0) {
            goToLoginSetting();
            return;
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(GuideActivity.this);
                ImageView image = new ImageView(GuideActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(pages[position]);
                page.addView(image, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (position == pages.length - 1) {
                    TextView start = new TextView(GuideActivity.this);
                    start.setText("立即体验");
                    start.setTextSize(16);
                    int pad = (int) (12 * getResources().getDisplayMetrics().density);
                    start.setPadding(pad * 2, pad, pad * 2, pad);
                    start.setOnClickListener(v -> goToLoginSetting());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    lp.bottomMargin = pad * 4;
                    page.addView(start, lp);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    private void goToLoginSetting() {
        Intent intent = new Intent(this, LoginSettingActivity.class);
        intent.putExtra(LoginSettingActivity.KEY_FROM, LoginSettingActivity.FROM_GUIDE);
        startActivity(intent);
        finish();
    }
}
