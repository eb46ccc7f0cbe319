package hik.business.bbg.appportal.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.entry.DataCollectSwitchListener;
import hik.business.bbg.appportal.entry.TimeDiffSwitchListener;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.account.ChangePwdActivity;
import hik.business.bbg.appportal.home.HomeActivity;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.common.hi.core.function.config.HiConfig;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CoreService;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** A module listening to the daylight-saving switch (META-INF/services of the test class path). */
    public static class TimeDiffModule implements TimeDiffSwitchListener {
        static volatile boolean on;

        @Override
        public void isTimeDiffSwitchOn(boolean isOn) {
            on = isOn;
        }
    }

    /** From the app's start: sign in, "我的", "设置". */
    private static Activity settings() {
        assertTrue(Platform.signIn() instanceof HomeActivity);
        Screens.click("我的");
        Screens.click("设置");
        Activity settings = Screens.follow();
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /** The right-hand switch of the settings row showing {@code text}. */
    private static View rightIcon(Activity settings, String text) {
        ViewGroup list = settings.findViewById(R.id.setting_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.setting_item_text);
            if (label != null && text.contentEquals(label.getText())) {
                return row.findViewById(R.id.setting_item_right_icon);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Waits (at most 5 s) for the screen the app opens next. */
    private static Activity next() {
        for (int i = 0; i < 50; i++) {
            Screens.settle();
            Activity next = Screens.follow();
            if (next != null) return next;
        }
        return null;
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInNext() {
        String user = "resident2", password = "Home#2024pw", newPassword = "Park$2025qq";
        if (Platform.server().findUser(user) == null) {
            Platform.addUser(user, password);
        }
        Platform.server().findUser(user).setPassword(password);
        Platform.toLogin();
        assertTrue(Platform.logIn(user, password) instanceof HomeActivity);
        Screens.click("我的");
        Screens.click("设置");
        Screens.follow();
        Screens.click("修改密码");
        assertTrue(Screens.follow() instanceof ChangePwdActivity);
        Screens.type("account_old_pwd_view", password);
        Screens.type("account_new_pwd_view", password);
        Screens.type("account_confirm_pwd_view", password);
        Screens.click("#pwd_submit_btn");
        assertEquals("新密码不能与旧密码相同", ShadowToast.getTextOfLatestToast());

        Screens.type("account_new_pwd_view", newPassword);
        Screens.type("account_confirm_pwd_view", newPassword);
        Screens.click("#pwd_submit_btn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(next() instanceof LoginActivity);

        assertFalse(Platform.logIn(user, password) instanceof HomeActivity);
        Platform.pause();
        assertTrue(Platform.logIn(user, newPassword) instanceof HomeActivity);
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        Activity settings = settings();
        Screens.click("退出登录");
        Screens.click("#dialog_ok_btn");
        assertTrue(next() instanceof LoginActivity);
        assertEquals("", SharedPreferencesUtil.getValue(settings, "PASSWORD", "x"));
        assertEquals("", SharedPreferencesUtil.getValue(settings, "AUTO_LOGIN_TICKET", "x"));
    }

    @Test
    public void notifySwitchIsWhatTheModulesRead() {
        Activity settings = settings();
        DataCollectSwitchListener portal = HiModuleManager.getInstance().getNewObjectWithInterface(DataCollectSwitchListener.class);
        boolean before = portal.isDataCollectSwitchOn();
        rightIcon(settings, "消息通知").performClick();
        Screens.settle();
        assertEquals(!before, portal.isDataCollectSwitchOn());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void daylightSavingSwitchGoesToTheModules() throws Exception {
        // a platform released abroad offers the daylight-saving switch
        Field field = CoreService.class.getDeclaredField("products");
        field.setAccessible(true);
        Map<String, Object> product = ((List<Map<String, Object>>) field.get(Platform.server().service(CoreService.class))).get(0);
        product.put("releaseScope", "international");
        try {
            Activity settings = settings();
            rightIcon(settings, "夏令时").performClick();
            Screens.settle();
            assertFalse(HiConfig.getInstance().isTimeDiffSwitchOn());
            assertFalse(TimeDiffModule.on);
            rightIcon(settings, "夏令时").performClick();
            Screens.settle();
            assertTrue(HiConfig.getInstance().isTimeDiffSwitchOn());
            assertTrue(TimeDiffModule.on);
        } finally {
            product.put("releaseScope", "domestic");
        }
    }

    @Test
    public void fingerprintSwitchAsksForTheFinger() {
        ShadowFingerprintManager fingerprints = Shadow.extract(Screens.app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        Activity settings = settings();
        rightIcon(settings, "指纹密码").performClick();
        Screens.settle();
        assertTrue(Screens.texts().contains("请按压指纹感应区验证指纹"));
        assertFalse(SharedPreferencesUtil.getValue(settings, Platform.USER + "FINGER_LOGIN", false));
    }
}
