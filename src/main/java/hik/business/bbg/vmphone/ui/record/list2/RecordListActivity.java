/*
 * Hosts the appointment and visit lists as two tabs of a view pager and owns the one date picker
 * they share. Both fragments get the same origin-screen argument, taken from the launching intent.
 * Tapping a fragment's date text calls changeDate, which remembers that fragment and its text
 * view. On confirm, onDateSelected writes the new date and calls that fragment's onRefresh. A
 * finish receiver is registered in onCreate and unregistered in onDestroy.
 */
package hik.business.bbg.vmphone.ui.record.list2;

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
import hik.business.bbg.vmphone.util.DatePattern;
import hik.business.bbg.vmphone.util.FinishReceiver;
import hik.common.bbg.picktime.TimePickDialog;

import java.util.Arrays;
import java.util.Date;

import unnamed.TabSelectedListener;
import unnamed.VisitorUtils;

public class RecordListActivity extends BaseActivity implements BaseListFragment.Callback {

    /**
     * Tab titles in the same order as the fragments given to the pager adapter, so tab i matches
     * page i.
     */
    private int[] pagerTabs = {
            R.string.bbg_vmphone_tab_appointment,
            R.string.bbg_vmphone_tab_arrive
    };
    private TimePickDialog datePicker;
    private FinishReceiver finishReceiver;
    private BaseFragmentAdapter pagerAdapter;

    private TextView dateView;
    private BaseListFragment currentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_history);
        TabLayout tabLayout = (TabLayout) getLayoutInflater().inflate(
                R.layout.bbg_vmphone_include_tablayout, null);
        TitleBar.fromActivity(this).setCenterView(tabLayout)
                .setLeftIconClickListener(this::onBackClick);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Null when the extra is missing; each list compares it against known activity classes.
        Class fromPage = (Class) getIntent()
                .getSerializableExtra("extra_from_page");
        Bundle args = new Bundle();
        args.putSerializable(BaseListFragment.FROM_PAGE, fromPage);
        AppointListFragment appointListFragment = new AppointListFragment();
        appointListFragment.setArguments(args);
        VisitListFragment visitListFragment = new VisitListFragment();
        visitListFragment.setArguments(args);

        pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(appointListFragment, visitListFragment));
        viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < pagerTabs.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(pagerTabs[i]);
            // Only the first tab starts selected, matching the pager's first page.
            tabLayout.addTab(tab, i == 0);
        }
        // Tab clicks move the pager, and the page-change listener below moves the tab indicator,
        // so both stay in step.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        viewPager.addOnPageChangeListener(new
                TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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
    public void changeDate(@NonNull BaseListFragment fragment, @NonNull TextView tvDate) {
        // Both are stored before the picker is shown because its confirm action reads them later;
        // the last fragment to ask wins.
        dateView = tvDate;
        this.currentFragment = fragment;
        // The dialog and its actions are built once and reused for every fragment.
        if (datePicker == null) {
            datePicker = TimePickDialog.newInstance("yyyyMMdd", 0);
            datePicker.setTitle("选择时间");
            datePicker.setCancelAction(this::dismissDatePicker);
            datePicker.setConfirmAction(this::onDateSelected);
        }
        // The picker opens on the date currently shown by the asking fragment.
        datePicker.setDisplayDate(VisitorUtils.getViewTimeMillis(
                this.dateView, DatePattern.UI_FORMAT_BAR));
        datePicker.show(getSupportFragmentManager(), "timePickDialog");
    }

    private void dismissDatePicker() {
        datePicker.dismiss();
    }

    private void onDateSelected(Date[] dates) {
        datePicker.dismiss();
        String newDate = DatePattern.UI_FORMAT_BAR.format(dates[0]);
        String currentDate = dateView.getText().toString();
        // Picking the date already shown does nothing, so no reload happens.
        if (TextUtils.equals(currentDate, newDate)) {
            return;
        }
        dateView.setText(newDate);
        currentFragment.onRefresh();
    }


}
