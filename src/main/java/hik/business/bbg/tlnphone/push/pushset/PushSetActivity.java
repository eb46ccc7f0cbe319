/*
 * Settings screen for push notifications. It shows a master switch backed by the "push_status"
 * preference, the views other modules registered in ViewRegistry, and a row showing whether the
 * system allows this app's notifications, with a link to the system page. Toggling the switch
 * writes the preference, redraws the switch from it, reports the new state to HiModuleManager, and
 * starts or resets PushManager. The system state is read again on every onResume, so a change made
 * on the system page shows when the user comes back.
 */
package hik.business.bbg.tlnphone.push.pushset;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.tlnphone.push.R;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.List;

import unnamed.PreferenceUtils;
import unnamed.PushManager;
import unnamed.TlnpushLogger;
import unnamed.ViewRegistry;

public class PushSetActivity extends BaseActivity   {

    /**
     * Set at the end of onCreate; the lifecycle runs onResume after onCreate, so
     * refreshNotificationState finds both rows set.
     */
    private TextView systemSetTitle;
    private TextView systemSetContent;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_tlnphone_event_center_push_settingview);
        RelativeLayout relativeLayout = findViewById(R.id.bbg_tlnphone_event_center_push_set_back);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushSetActivity.this.onBackPressed();
            }
        });
        LinearLayout linearLayout = findViewById(R.id.bbg_tlnphone_event_center_push_set_container);
        View switchRow = LayoutInflater.from(this).inflate(R.layout.bbg_tlnphone_event_center_push_controller, null, false);
        View selector = switchRow.findViewById(R.id.bbg_tlnphone_event_center_push_selector);
        updateSwitchIcon(selector);
        selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the stored preference, not from what the icon shows. If
                // openPush changed the value while this screen was open, one tap flips the stored
                // value and the icon is redrawn to match.
                boolean open = !PreferenceUtils.getBoolean("push_status", false);
                PreferenceUtils.putBoolean("push_status",open);
                // Must follow the write above, because updateSwitchIcon reads the preference
                // rather than taking the new value.
                updateSwitchIcon(v);

                HashMap<String, Object> pushSettingExtra = new HashMap<String, Object>();
                pushSettingExtra.put("OPEN_NOTIFICATION_SET",open);
                // The new state is reported under the key OPEN_NOTIFICATION_SET before PushManager
                // is started or reset.
                HiModuleManager.getInstance().receiveRemoteNotification(false, pushSettingExtra);
                if (open) {
                    PushManager.getInstance().tryStart();
                } else {
                    PushManager.getInstance().reset();
                }
            }
        });
        linearLayout.addView(switchRow);
        List<View> views = ViewRegistry.getInstance().getViews();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // A registered view may still be attached from an earlier showing of this screen or
            // from elsewhere. removeAllViews empties that whole parent, not just this view, so the
            // view can be added here without the already-has-a-parent error.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each registered view is preceded by a divider row, so N registered views add N
            // dividers.
            linearLayout.addView(LayoutInflater.from(this).inflate(R.layout.bbg_tlnphone_event_center_push_line, null));
            linearLayout.addView(view);
        }
        systemSetTitle = findViewById(R.id.bbg_tlnphone_event_center_push_systemset);
        systemSetContent = findViewById(R.id.bbg_tlnphone_event_center_push_systemset_content);
        systemSetContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings(PushSetActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotificationState(PushSetActivity.this);
    }

    private void updateSwitchIcon(View view) {
        boolean push_status = PreferenceUtils.getBoolean("push_status", false);
        view.setBackgroundResource(push_status ? R.drawable.bbg_tlnphone_event_center_push_ic_switch_on : R.drawable.bbg_tlnphone_event_center_push_ic_switch_off);
    }

    /**
     * Shows both rows and fills them with the opened or closed texts, depending on
     * NotificationManagerCompat.areNotificationsEnabled. If the check throws, both rows are hidden
     * and false is returned, the same result as notifications being off.
     */
    private boolean refreshNotificationState(Context context) {
        try {
            systemSetTitle.setVisibility(View.VISIBLE);
            systemSetContent.setVisibility(View.VISIBLE);
            boolean isEnableState = NotificationManagerCompat.from(context).areNotificationsEnabled();
            TlnpushLogger.debug("PushSetActivity", isEnableState + "");
            if (isEnableState) {
                systemSetTitle.setText(getString(R.string.bbg_tlnphone_event_center_total_video_notification_opened));
                systemSetContent.setText(getString(R.string.bbg_tlnphone_event_center_total_video_notification_opencontent));
            } else {
                systemSetTitle.setText(getString(R.string.bbg_tlnphone_event_center_total_video_notification_closed));
                systemSetContent.setText(getString(R.string.bbg_tlnphone_event_center_total_video_notification_closecontent));
            }
            return isEnableState;
        } catch (Exception e) {
            TlnpushLogger.error("PushSetActivity", e.getMessage());
            systemSetTitle.setVisibility(View.GONE);
            systemSetContent.setVisibility(View.GONE);
            return false;
        }
    }

    private void openNotificationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android8.0以上跳系统类型
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", context.getApplicationContext().getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(localIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
            context.startActivity(intent);
        } else {
            // Below 4.4, no page is opened and the system rows are hidden instead.
            systemSetTitle.setVisibility(View.GONE);
            systemSetContent.setVisibility(View.GONE);
        }
    }
}
