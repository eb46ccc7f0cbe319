/*
 * Hosts the appointment and visit tabs in a ViewPager whose tab strip sits in the title bar. Both
 * fragments receive the same arguments holding the calling page. The tabs and the pager are kept
 * in step in both directions. When a tab asks for a date, one lazily built picker is shown, seeded
 * with that tab's date; a confirmed, different date is written back and only that tab is
 * refreshed. A finish receiver is registered in onCreate and unregistered in onDestroy.
 */
package hik.business.bbg.vmphone.recordlist.twotabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.fragment.BaseFragmentAdapter;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.common.bbg.picktime.TimePickDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.TabSelectedListener;

/**
 * 预约记录/来访记录 Activity
 */
public class RecordListActivity extends BaseActivity implements BaseListFragment.OnDateClickListener {

    /**
     * The order matches the fragment list: appointments first, visits second.
     */
    private int[] tabTitles = new int[]{R.string.bbg_vmphone_tab_appointment, R.string.bbg_vmphone_tab_arrive};

    private TimePickDialog datePicker;

    private TextView dateView;

    private BaseFragmentAdapter pagerAdapter;
    private BaseListFragment currentFragment;

    private FinishReceiver finishReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_history);

        // 初始化 TabLayout
        TabLayout tabLayout = (TabLayout) getLayoutInflater().inflate(R.layout.bbg_vmphone_include_tablayout, null);
        TitleBar.with(this)
                .setCenterView(tabLayout)
                .setOnBackClickListener(this::onBackClick);

        // 初始化 ViewPager
        ViewPager viewPager = findViewById(R.id.view_pager);

        // 初始化 Fragment
        Class fromPage = (Class) getIntent().getSerializableExtra("extra_from_page");
        // One bundle instance is shared by both fragments, which only read the calling page from
        // it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fromPage", fromPage);

        AppointListFragment appointListFragment = new AppointListFragment();
        appointListFragment.setArguments(bundle);

        VisitListFragment visitListFragment = new VisitListFragment();
        visitListFragment.setArguments(bundle);

        List<Fragment> fragments = Arrays.asList(appointListFragment, visitListFragment);

        // 绑定 Fragment 集合
        pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // 设置 TabLayout
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            // Only the first tab is selected at start, matching the pager's first page.
            tabLayout.addTab(tab, i == 0);
        }

        tabLayout.addOnTabSelectedListener(new TabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 切换时，同步 ViewPager
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // 设置 ViewPager
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        finishReceiver = FinishReceiver.register(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        FinishReceiver.unregister(this, finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onDateClick(@NonNull BaseListFragment fragment, @NonNull TextView dateView) {
        // Remembers which tab and label asked, because the picker's callbacks don't carry them.
        this.dateView = dateView;
        currentFragment = fragment;

        // The picker is created once and reused; its callbacks read the fields above, so they
        // always act on the latest caller.
        if (datePicker == null) {
            datePicker = TimePickDialog.newInstance("yyyyMMdd", 0);
            datePicker.setTitle("选择时间");
            datePicker.setOnCancelClickListener(this::dismissDatePicker);
            datePicker.setOnConfirmClickListener(this::onDatePicked);
        }

        // Opens the picker on the date the tab currently shows.
        datePicker.setSelectedDate(DateUtils.parseDate(this.dateView, DateFormats.DATE_FORMAT));
        datePicker.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissDatePicker() {
        datePicker.dismiss();
    }

    private void onDatePicked(Date[] dates) {
        datePicker.dismiss();

        String newDate = DateFormats.DATE_FORMAT.format(dates[0]);
        String oldDate = dateView.getText().toString();

        // Picking the same day again skips the reload.
        if (TextUtils.equals(oldDate, newDate)) {
            return;
        }

        dateView.setText(newDate);
        // Only the tab that opened the picker reloads; the other tab keeps its own date.
        currentFragment.refresh();
    }
}
