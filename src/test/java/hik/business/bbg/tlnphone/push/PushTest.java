package hik.business.bbg.tlnphone.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import hik.business.bbg.tlnphone.push.pushset.PushSetActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.AlarmMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.TlncService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final Session session = new Session();

    /**
     * Each test starts with no messages; the push connection outlives a test (the app's push manager is static),
     * so it is closed after each, as at the end of the process.
     */
    public static final class Session extends ExternalResource {
        @Override
        protected void before() {
            tlnc().reset();
        }

        @Override
        protected void after() {
            unnamed.PushManager.getInstance().stop();
            await(() -> tlnc().connections(Platform.USER) == 0);
        }
    }

    /**
     * Runs the app until the condition holds, for at most 30 s of real time: the push connector waits up to 10 s for
     * its network probe and 30 s for the push address before it connects.
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) Screens.settle();
        return condition.getAsBoolean();
    }

    public static TlncService tlnc() {
        return Platform.server().service(TlncService.class);
    }

    /** From the home: 我的, 设置, 消息推送设置. */
    public static Activity openPushSettings() {
        Screens.click("我的");
        Screens.click("设置");
        Screens.follow();
        Screens.click("消息推送设置");
        return Screens.follow();
    }

    @Test
    public void pushSettingsSwitchIsStoredAndConnects() {
        Platform.signIn();
        Activity set = openPushSettings();
        assertTrue(set instanceof PushSetActivity);
        assertTrue(Screens.texts().contains("接收消息通知\n"));
        IThphonePushProvide provide = HiModuleManager.getInstance().getNewObjectWithInterface(IThphonePushProvide.class);
        assertFalse(provide.getPushStatus());
        Screens.click("#bbg_tlnphone_event_center_push_selector");
        assertTrue(provide.getPushStatus());
        assertTrue(await(() -> tlnc().connections(Platform.USER) == 1));
        Screens.click("系统通知设置");
        Intent intent = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals(Screens.app().getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        Screens.click("#bbg_tlnphone_event_center_push_selector");
        assertFalse(provide.getPushStatus());
        assertTrue(await(() -> tlnc().connections(Platform.USER) == 0));
    }

    @Test
    public void pushStartsAfterLoginAndClosesBeforeLogout() {
        Platform.signIn();
        assertTrue(Arrays.asList(HiCoreServerClient.getInstance().getComponentSets()).contains("tlnphone_message_center"));
        openPushSettings();
        Screens.click("#bbg_tlnphone_event_center_push_selector");
        assertTrue(await(() -> tlnc().connections(Platform.USER) == 1));
        Screens.click("返回");
        Screens.click("退出登录");
        Screens.click("确定");
        assertTrue(await(() -> tlnc().connections(Platform.USER) == 0));
        Platform.last();
        Platform.logIn(Platform.USER, Platform.PASSWORD);
        assertTrue(await(() -> tlnc().connections(Platform.USER) == 1));
    }

    @Test
    public void aPushGoesToItsModuleAndToANotificationThatOpensTheDetail() throws Exception {
        Platform.signIn();
        openPushSettings();
        Screens.click("#bbg_tlnphone_event_center_push_selector");
        assertTrue(await(() -> tlnc().connections(Platform.USER) == 1));
        List<String> received = new CopyOnWriteArrayList<>();
        ITlnphoneModuleCallBack<String> module = (eventId, data) -> received.add(data);
        HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class).registerModule("visitor", module);
        HiModuleManager.getInstance().getNewObjectWithInterface(IThphonePushProvide.class).recieveAllData(true, "visitor");
        Map<String, Object> message = new HashMap<>();
        message.put("comId", "visitor");
        message.put("msgTitle", "访客预约已通过");
        tlnc().addMessage(Platform.USER, message);
        assertTrue(await(() -> received.size() == 1));
        assertTrue(received.get(0).contains("访客预约已通过"));
        // the message centre is not open: the push also shows as a notification
        NotificationManager manager = (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("访客预约已通过", notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        Screens.settle();
        assertEquals(2, received.size());
        assertTrue(Screens.follow() instanceof DefaultMessageDetailsActivity);
        assertTrue(Screens.texts().contains("访客预约已通过"));
        Map<String, Object> alarm = new HashMap<>();
        alarm.put("ruleName", "西门区域入侵");
        tlnc().addEvent(Platform.USER, alarm);
        assertTrue(await(() -> shadowOf(manager).getAllNotifications().size() == 2));
        shadowOf(manager).getAllNotifications().get(1).contentIntent.send();
        Screens.settle();
        assertTrue(Screens.follow() instanceof AlarmMessageDetailsActivity);
        assertTrue(Screens.texts().contains("西门区域入侵\n"));
    }
}
