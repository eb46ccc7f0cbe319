/*
 * Builds and runs a settings screen from one list of rows. Type 3 rows wrap views supplied by
 * other modules and come first, followed by type 1 portal rows identified by itemId: 1001
 * fingerprint, 1002 change password, 1005 notifications, 1004 DST and 1003 logout, several of them
 * added only under device, login-mode or feature conditions. initView gives the list to
 * SettingItemAdapter. Row taps lead to navigation (password, logout), and right-icon taps flip
 * switches that persist in shared preferences. The fingerprint switch flips only after a
 * FingerprintManager authentication succeeds. Logout calls the server on a worker thread before
 * clearing stored credentials and finishing.
 */
package hik.business.bbg.appportal.mine.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.MyConfig;
import hik.business.bbg.appportal.event.EventManager;
import hik.business.bbg.appportal.implentry.ImplManagement;
import hik.business.bbg.appportal.login.account.ChangePwdActivity;
import hik.business.bbg.appportal.login.fingerprint.FingerPresent;
import hik.business.bbg.appportal.mine.setting.adapter.SettingItem;
import hik.business.bbg.appportal.mine.setting.adapter.SettingItemAdapter;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.MenuUtils;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.OkCancelDialog;
import hik.business.bbg.appportal.widget.ProgressDialog;
import hik.business.bbg.appportal.widget.RecycleViewDivider;
import hik.business.bbg.appportal.widget.TipDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiItemViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.HiAccountUtils;
import unnamed.OperationLogReporter;
import unnamed.StatusBarHelper;

/**
 * 点击 我的 后，设置界面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Request code for ChangePwdActivity; onActivityResult matches it to route the result to
     * onChangePwdActivityResult.
     */
    public static final int REQ_CODE_MODIFY_PWD = 100;

    private RecyclerView mRecyclerView;
    private SettingItemAdapter mSettingItemAdapter;
    /**
     * Rows in display order. Adapter positions index straight into this list, so click handlers
     * use list.get(position) and change rows in place before refreshing.
     */
    private List<SettingItem> list;
    private LinearLayoutManager linearLayoutManager;

    /**
     * 指纹
     */
    private int mFingerItemPosition = 0;
    /**
     * Touch ID prompt shown while authentication runs; it is dismissed on success, on error or by
     * its cancel button.
     */
    private Dialog mFingerDialog;
    private Dialog mFingerAlertDialog;
    /**
     * Long-lived presenter created in initData and used to authenticate the fingerprint toggle;
     * getFinger uses its own short-lived instance instead.
     */
    FingerPresent mFingerPresent;
    FingerSetting mFingerSetting;

    /**
     * 推送设置
     */
    NotifySetting mNotifySetting;

    /**
     * logout
     */
    Dialog mLogoutConfirmDialog;

    /**
     * Value of RECENT_LOGIN_MODE, defaulting to ACCOUNT; the change-password row is added only in
     * that mode.
     */
    private String loginMode = "";
    // 进度条
    private Dialog mProgressDialog;

    /**
     * 是否已录入指纹
     */
    public boolean hasEnrolledFingerprints = false;

    /**
     * In-memory copy of SP_SWITCH_ON_OFF (default true), flipped and written back by the DST
     * switch.
     */
    private boolean timeDiffSwitchOn;

    /**
     * Set from PUSH_SWITCH each time the notify switch is toggled, then passed to ImplManagement.
     */
    private boolean dataCollectSwitchOn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBar(this);
        setContentView(R.layout.bbg_appportal_setting_activity);

        // The order matters: enrolment is checked first, and initData must fill the list before
        // initView hands it to the adapter.
        getFinger();
        initData();
        initView();

        View backView = findViewById(R.id.back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        mFingerPresent = new FingerPresent(this);
        list = new ArrayList<>();

        // Both switch values are read through the application context with a default of true.
        timeDiffSwitchOn = SharedPreferencesUtil.getValue(HiFrameworkApplication.getInstance(), "SP_SWITCH_ON_OFF", true);
        dataCollectSwitchOn = SharedPreferencesUtil.getValue(HiFrameworkApplication.getInstance(), "PUSH_SWITCH", true);

        HiItemViewManager hiItemViewManager = HiItemViewManager.getInstance();
        // Each module key maps to its menu keys; the framework returns that module's setting
        // views, and a module returning null adds no rows.
        for (Map.Entry<String, List<String>> entry : MenuUtils.getMenuKeyListOfModule().entrySet()) {
            LogUtil.d("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            List<View> views = hiItemViewManager.getSettingItemViewsOfModule(SettingActivity.this, entry.getKey(), entry.getValue());

            if (views == null) {
                continue;
            }
            // View i is paired with menu key i, so this relies on the returned views matching
            // entry.getValue() in order and being no longer than it.
            for (int i = 0; i < views.size(); i++) {
                // 3: 模块提供的设置项
                SettingItem settingItem = new SettingItem(3);
                settingItem.moduleItem.view = views.get(i);
                settingItem.moduleItem.moduleName = entry.getKey();
                settingItem.moduleItem.menuKey = entry.getValue().get(i);
                list.add(settingItem);
            }

        }

        //使用哪种登录模式
        loginMode = SharedPreferencesUtil.getValue(this, "RECENT_LOGIN_MODE", "ACCOUNT");
        mFingerSetting = new FingerSetting(this);

        // The row depends on the device flags in MyConfig; whether fingers are enrolled is checked
        // again at tap time through getFinger.
        if (MyConfig.DEVICE.isSupportFinger && MyConfig.DEVICE.hasEnrolledFingerprints) {
            SettingItem itemTemp = new SettingItem(1);
            itemTemp.portalItem.itemId = 1001;
            itemTemp.portalItem.itemIconResId = R.mipmap.bbg_appportal_setting_finger;
            itemTemp.portalItem.itemText = getString(R.string.isms_portal_fingerprint_password);
            // Sets the row's switch icon from the current user's stored fingerprint-login flag.
            mFingerSetting.setSwitchImageRes(itemTemp);
            list.add(itemTemp);
        }

        if (loginMode.equals("ACCOUNT")) {
            SettingItem itemChangePwd = new SettingItem(1);
            itemChangePwd.portalItem.itemId = 1002;
            itemChangePwd.portalItem.itemIconResId = R.mipmap.bbg_appportal_setting_pwd;
            itemChangePwd.portalItem.itemText = getString(R.string.isms_portal_change_password);
            list.add(itemChangePwd);
        }

        mNotifySetting = new NotifySetting(this);
        SettingItem itemNotify = new SettingItem(1);
        itemNotify.portalItem.itemId = 1005;
        itemNotify.portalItem.itemIconResId = R.mipmap.bbg_appportal_setting_notify;
        itemNotify.portalItem.itemText = getString(R.string.bbg_appportal_notify_setting);
        mNotifySetting.setSwitchImageRes(itemNotify);
        list.add(itemNotify);

        // The DST row exists only when ImplManagement enables it, and its icon follows
        // timeDiffSwitchOn as read above.
        if(ImplManagement.isTimeDiffSwitchOn()) {
            SettingItem itemSetDST = new SettingItem(1);
            itemSetDST.portalItem.itemId = 1004;
            itemSetDST.portalItem.itemIconResId = R.mipmap.bbg_appportal_ic_timezone;
            itemSetDST.portalItem.itemText = getString(R.string.isms_portal_set_dst);
            if (timeDiffSwitchOn) {
                itemSetDST.portalItem.rightIconResId = R.mipmap.bbg_appportal_ic_switch_on;
            } else {
                itemSetDST.portalItem.rightIconResId = R.mipmap.bbg_appportal_ic_switch_off;
            }
            list.add(itemSetDST);
        }

        SettingItem logoutItem = new SettingItem(1);

        // Logout is always added last, and firstGroupItem is set only on this row.
        logoutItem.firstGroupItem = true;
        logoutItem.portalItem.itemId = 1003;
        logoutItem.portalItem.itemText = getString(R.string.isms_portal_logout);
        logoutItem.portalItem.itemIconResId = R.mipmap.bbg_appportal_setting_logout;
        list.add(logoutItem);

    }

    @SuppressLint("WrongConstant")
    private void initView() {
        mRecyclerView = findViewById(R.id.setting_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mSettingItemAdapter = new SettingItemAdapter(SettingActivity.this);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(SettingActivity.this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mSettingItemAdapter);
        mRecyclerView.setHasFixedSize(true);
        // Loads the rows; later changes edit list entries in place and then refresh through
        // notifyDataSetChanged or updateView.
        mSettingItemAdapter.updateView(list);

        mSettingItemAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("onItemClick " + position);
                LogUtil.d("list.get(position).type " + list.get(position).type);
                // Only portal rows (type 1) are handled here; taps on module rows (type 3) trigger
                // nothing in this listener.
                if (list.get(position).type == 1) {
                    onPortalItemClick(position);
                }
            }
        });

        mSettingItemAdapter.setOnRightClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The right-icon handler checks each switch id in turn; because the ids are
                // distinct, at most one branch runs per tap.
                if (list.get(position).type == 1 && list.get(position).portalItem.itemId == 1004) {
                    // Flips the switch, updates the icon, persists SP_SWITCH_ON_OFF and refreshes
                    // the list, all before dispenseTimeDiffStatus is called.
                    timeDiffSwitchOn = !timeDiffSwitchOn;
                    if (timeDiffSwitchOn) {
                        list.get(position).portalItem.rightIconResId = R.mipmap.bbg_appportal_ic_switch_on;
                    } else {
                        list.get(position).portalItem.rightIconResId = R.mipmap.bbg_appportal_ic_switch_off;
                    }

                    SharedPreferencesUtil.putValue(HiFrameworkApplication.getInstance(), "SP_SWITCH_ON_OFF", timeDiffSwitchOn);
                    mSettingItemAdapter.notifyDataSetChanged();

                    ImplManagement.dispenseTimeDiffStatus();
                }
                // The notify switch flips the state it shows and hands it to the modules.
                if (list.get(position).type == 1 && list.get(position).portalItem.itemId == 1005) {
                    // The stored value (default false) decides the new state. It is inverted and
                    // written back first because setSwitchImageRes re-reads PUSH_SWITCH to pick
                    // the icon.
                    dataCollectSwitchOn = !SharedPreferencesUtil.getValue(SettingActivity.this, "PUSH_SWITCH", false);
                    SharedPreferencesUtil.putValue(SettingActivity.this, "PUSH_SWITCH", dataCollectSwitchOn);
                    mNotifySetting.setSwitchImageRes(list.get(position));
                    mSettingItemAdapter.notifyDataSetChanged();
                    ImplManagement.dispenseDataCollectStatus(dataCollectSwitchOn);
                }
                if (list.get(position).type == 1 && list.get(position).portalItem.itemId == 1001) {
                    // Re-checks enrolment at tap time, so fingers added or removed since onCreate
                    // are seen. With none enrolled, only a toast is shown and the flag is left
                    // untouched.
                    getFinger();
                    if (hasEnrolledFingerprints) {
                        onFingerSwitchClick(position);
                    } else {
                        Toast.makeText(SettingActivity.this, getString(R.string.isms_portal_inexistence_fingerprint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Sets hasEnrolledFingerprints through a temporary FingerPresent that is destroyed right
     * after; any exception counts as not enrolled.
     */
    private void getFinger() {
        //手机是否有指纹
        try {
            FingerPresent mFingerPresent = new FingerPresent(SettingActivity.this);
            hasEnrolledFingerprints = mFingerPresent.hasEnrolledFingerprints();
            mFingerPresent.onDestroy();
        } catch (Exception e) {
            hasEnrolledFingerprints = false;
        }
    }

    // 打开关闭指纹登录
    private void onFingerSwitchClick(int position) {
        // The position is saved because the success callback runs later and must know which row to
        // toggle.
        mFingerItemPosition = position;
        showFingerDialog();
        startAuthenticate();
    }

    /**
     * Builds the tip dialog used for authentication errors; its confirm button only dismisses it.
     */
    public void showFingerAlertDialog(String message) {
        mFingerAlertDialog = TipDialog.getTipDialog(this,
                getString(R.string.isms_portal_verify_fingerprint), message,
                getString(R.string.isms_portal_confirm), v -> mFingerAlertDialog.dismiss());
    }

    public void showFingerDialog() {
        // The cancel button dismisses the prompt and cancels the pending authentication.
        // setCancelable(false) stops back presses and outside taps from closing the prompt while
        // the scan is still pending.
        mFingerDialog = TipDialog.getTipDialog(this,
                "Touch ID", getString(R.string.isms_portal_verify_fingerprint_press),
                getString(R.string.isms_portal_cancel), v -> {
                    mFingerDialog.dismiss();
                    mFingerPresent.cancelAuthenticate();

                });
        mFingerDialog.setCancelable(false);
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void startAuthenticate() {
        // The flag changes only inside onAuthenticationSucceeded, so a failed, errored or
        // cancelled scan leaves the stored fingerprint-login setting as it was.
        mFingerPresent.startAuthenticate(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mFingerDialog.dismiss();
                Toast.makeText(SettingActivity.this, getString(R.string.isms_portal_operate_success), Toast.LENGTH_SHORT).show();

                // switchFinger toggles the per-user flag and the row's icon in place; updateView
                // then redraws the list.
                mFingerSetting.switchFinger(list.get(mFingerItemPosition));
                mSettingItemAdapter.updateView(list);
                super.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                LogUtil.d("ErrorCode: " + errMsgId);
                mFingerDialog.dismiss();
                //取消验证时不提示
                if (FingerprintManager.FINGERPRINT_ERROR_CANCELED != errMsgId) {
                    showFingerAlertDialog(getString(R.string.isms_portal_verify_failure) + errString);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A non-matching finger does not end authentication, so the prompt stays open and
                // the user can try again.
                Toast.makeText(SettingActivity.this, getString(R.string.isms_portal_verify_fingerprint_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
            }
        });

    }

    /**
     * Only ids 1002 and 1003 act on a row tap; the other portal rows respond through their right
     * icon instead.
     */
    private void onPortalItemClick(int position) {
        int itemId = list.get(position).portalItem.itemId;

        if (itemId == 1002) {
            startChangePwdActivity();
        }
        if (itemId == 1003) {
            onLogoutClick();
        }

    }

    private void startChangePwdActivity() {

        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();

        // Without account info there is no user name to pass, so a toast is shown and the password
        // screen is not opened.
        if (account==null){
            Toast.makeText(this, getString(R.string.isms_portal_keep_failed_content), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, ChangePwdActivity.class);
        intent.putExtra("user_name", account.getAccountName());
        startActivityForResult(intent, REQ_CODE_MODIFY_PWD);
    }

    private void onChangePwdActivityResult(int resultCode, Intent data) {
        // Any other result code leaves this screen as it is.
        if (resultCode == ChangePwdActivity.RES_CODE_CHANGE_SUCCESS) {

            // On success the saved password is cleared and this screen finishes. The change is
            // then announced through EventManager and a MODIFY_PASSWORD broadcast carrying this
            // app's package name.
            SharedPreferencesUtil.putValue(SettingActivity.this, "password", "");
            finish();
            EventManager.sendModifyPasswordNotification();
            Intent it = new Intent("MODIFY_PASSWORD");
            it.putExtra("KEY_ACTION", "MODIFY_PASSWORD");
            it.putExtra("KEY_APP", AppUtil.getPackageName(this));
            sendBroadcast(it);

        }
    }

    void onLogoutClick() {
        mLogoutConfirmDialog = OkCancelDialog.createDialog(this, getString(R.string.isms_portal_logout),
                getString(R.string.isms_portal_logout_tip), getString(R.string.isms_portal_confirm), getString(R.string.isms_portal_cancel),
                new OkCancelDialog.OkCancelDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        showWaitingDialog(getString(R.string.isms_portal_is_logout));
                        if (mLogoutConfirmDialog != null) {
                            mLogoutConfirmDialog.dismiss();
                        }
                        // Log reporting and the server logout run on a new thread, and the UI work
                        // afterwards goes back through runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                // 上报登出日志
                                OperationLogReporter.getInstance().recordLog(
                                        "isecure", "portalphone", "log.moduleId.logMenu_portal.displayName",
                                        "用户", HiAccountUtils.getUserIndexCode(),
                                        "log.action.logout.displayName", "移动端退出登录", "1");
                                // The 500 ms pause sits between reporting the log and logging out;
                                // an interrupt only shortens it.
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    // 等待被打断时直接继续登出
                                }
                                // bRet is only logged, so the local cleanup below runs whether or
                                // not the server logout succeeded.
                                boolean bRet = HiCoreServerClient.getInstance().logout();
                                LogUtil.d("bRet " + bRet);
                                SettingActivity.this.runOnUiThread(() -> {
                                    hideWaitingDialog();

                                    // Clears the stored PASSWORD and AUTO_LOGIN_TICKET values. It
                                    // then announces the logout through EventManager and an
                                    // EXIT_BIC broadcast with this app's package name before
                                    // finishing.
                                    SharedPreferencesUtil.putValue(SettingActivity.this, "PASSWORD", "");
                                    SharedPreferencesUtil.putValue(SettingActivity.this, "AUTO_LOGIN_TICKET", "");
                                    EventManager.sendLogoutNotification("success");
                                    Intent it = new Intent("EXIT_BIC");
                                    it.putExtra("KEY_ACTION", "EXIT_BIC");
                                    it.putExtra("KEY_APP", AppUtil.getPackageName(SettingActivity.this));
                                    sendBroadcast(it);
                                    finish();

                                });
                            }
                        }.start();
                    }

                    @Override
                    public void onCancelClick() {
                        mLogoutConfirmDialog.dismiss();
                    }
                });
        mLogoutConfirmDialog.show();
    }


    public void showWaitingDialog(String message) {
        // A new dialog is created on each call and replaces the reference, so hideWaitingDialog
        // dismisses only the latest one.
        mProgressDialog = ProgressDialog.createWhiteDialog(this, message);
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideWaitingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the change-password request is handled here; other request codes get just the base
        // class handling.
        if (requestCode == REQ_CODE_MODIFY_PWD) {
            onChangePwdActivityResult(resultCode, data);
        }
    }

}
