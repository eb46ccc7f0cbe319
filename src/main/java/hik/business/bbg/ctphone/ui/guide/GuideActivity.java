/*
 * Guides the user through the video intercom settings needed to keep the app running in the
 * background and receiving notifications. Two horizontal lists show instruction images with
 * captions, each item a pair of a text resource and an asset file name rendered by CaptureAdapter.
 * Buttons open battery-optimization settings, app settings, or a push settings screen, and the
 * push section appears only when that class can be found at runtime. The battery status label is
 * refreshed on every start, so it reflects changes made in system settings.
 */
package hik.business.bbg.ctphone.ui.guide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.ctphone.R;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import unnamed.BatteryOptimizeHelper;

/**
 * 可视对讲设置
 */
public class GuideActivity extends BaseActivity {

    private TextView statusText;
    /**
     * Each pair holds a caption string resource and an image file name inside the app's assets.
     */
    private final List<Pair<Integer, String>> batteryTips = Arrays.asList(
            Pair.create(R.string.ctphone_app_task_lock, "ctphone_bg_run_1.png"),
            Pair.create(R.string.ctphone_enable_bg_run, "ctphone_bg_run_2.png"),
            Pair.create(R.string.ctphone_enable_bg_run, "ctphone_bg_run_3.png")
    );
    private final List<Pair<Integer, String>> noticeTips = Arrays.asList(
            Pair.create(R.string.ctphone_notice_and_permission, "ctphone_notice_1.png"),
            Pair.create(R.string.ctphone_notice_permission, "ctphone_notice_2.png"),
            Pair.create(R.string.ctphone_notict_bg_window, "ctphone_notice_3.png")
    );

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctphone_activity_guide);
        TitleBar.fromActivity(this).setCenterTitle("可视对讲设置").setLeftIconClickListener(this::onCloseClick);
        // Returns null when the push settings class is not present, which hides the push section.
        String pushSetName = findPushSetActivityName();
        boolean showPushSet = !TextUtils.isEmpty(pushSetName);
        findViewById(R.id.ll_app_push).setVisibility(showPushSet ? View.VISIBLE : View.GONE);
        if (showPushSet) {
            findViewById(R.id.tv_app_setting).setOnClickListener(view -> onPushSettingClick(pushSetName, view));
        }
        statusText = findViewById(R.id.tv_battery_setting);
        findViewById(R.id.tv_bg_run).setOnClickListener(this::onBatteryClick);
        findViewById(R.id.tv_permission_auth).setOnClickListener(this::onPermissionClick);
        RecyclerView batteryList = findViewById(R.id.rv_bg_running_capture);
        batteryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        batteryList.setHasFixedSize(true);
        // The same decoration instance is added to both lists, giving them identical item spacing.
        CommonDecoration decoration = new CommonDecoration(0, 0, SizeUtils.dp2px(16.0F));
        batteryList.addItemDecoration(decoration);
        batteryList.setAdapter(new CaptureAdapter(this, batteryTips));
        RecyclerView noticeList = findViewById(R.id.rv_notice_capture);
        noticeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        noticeList.setHasFixedSize(true);
        noticeList.setAdapter(new CaptureAdapter(this, noticeTips));
        noticeList.addItemDecoration(decoration);
        final NestedScrollView scrollView = findViewById(R.id.scroll_view);
        // Posting defers the scroll until after the pending layout pass, once both lists have been
        // added.
        scrollView.post(() -> {
            scrollToTop(scrollView);
        });
        // Storage and microphone are requested up front without a callback, so the outcome is not
        // handled here.
        PermissionUtils.permission(
                PermissionConstants.STORAGE,
                PermissionConstants.MICROPHONE
        ).request();
    }

    private void onCloseClick(@Nullable View v) {
        finish();
    }

    private void onPushSettingClick(String className, View v) {
        // The component uses this app's own package name, so the target activity must be part of
        // this app.
        startActivity(new Intent().setComponent(new ComponentName(this.getPackageName(), className)));
    }

    private void onBatteryClick(View v) {
        // Falls back to the general app settings screen when the helper reports that the
        // background-run settings could not be opened.
        if (!BatteryOptimizeHelper.openBackgroundRunSettings(this)) {
            Navigator.AppSettings.openAppSettings(this);
        }
    }

    private void onPermissionClick(View v) {
        // The app settings screen is opened for result with request code 1.
        Navigator.AppSettings.openAppSettingsForResult(this, 1);
    }

    private static void scrollToTop(NestedScrollView scrollView) {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshBatteryState();
    }

    private void refreshBatteryState() {
        // When the app is already exempt from battery optimization, the label shows plain status
        // text with no click action. Otherwise it is styled as a button that requests the
        // exemption.
        if (BatteryOptimizeHelper.isIgnoringBatteryOptimizations(this)) {
            statusText.setText(R.string.ctphone_switcher_open);
            statusText.setBackground(null);
            statusText.setTextAppearance(this, R.style.ctphone_ta_hint_type);
            statusText.setOnClickListener(null);
        } else {
            statusText.setText(R.string.ctphone_quick_setting);
            statusText.setBackgroundResource(R.drawable.ctphone_semi_round_bg_blue);
            statusText.setTextAppearance(this, R.style.ctphone_ta_button_text);
            statusText.setOnClickListener(this::onQuickSettingClick);
        }
    }

    private void onQuickSettingClick(View v) {
        BatteryOptimizeHelper.requestIgnoreBatteryOptimizations(this);
    }

    @Nullable
    private String findPushSetActivityName() {
        try {
            // Loading the class and returning its own name amounts to a presence check: the result
            // equals the literal, or null if the class is absent.
            return Class.forName("hik.business.bbg.tlnphone.push.pushset.PushSetActivity").getName();
        } catch (ClassNotFoundException ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    /**
     * Binds each caption and asset-image pair to a list item.
     */
    static final class CaptureAdapter extends RecyclerAdapter<Pair<Integer, String>> {

        public CaptureAdapter(Context context, List<Pair<Integer, String>> list) {
            super(context, list);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.ctphone_list_item_capture;
        }

        @Override
        public void bindViewHolder(
                @NonNull RecyclerViewHolder holder,
                int position,
                int viewType,
                @NonNull Pair<Integer, String> data
        ) {
            // The bitmap is decoded from assets on every bind without caching, and a missing asset
            // leaves the image null.
            holder.setImageBitmap(R.id.iv_app_capture, loadAssetBitmap(data.second));
            holder.setTextRes(R.id.tv_capture_name, data.first);
        }

        @Nullable
        private Bitmap loadAssetBitmap(@NonNull String name) {
            // try-with-resources closes the asset stream even when decoding fails.
            try (InputStream in = mContext.getAssets().open(name)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }
}
