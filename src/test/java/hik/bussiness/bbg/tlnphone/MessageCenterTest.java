package hik.bussiness.bbg.tlnphone;

import static hik.business.bbg.tlnphone.push.PushTest.tlnc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.business.bbg.tlnphone.push.PushTest;
import hik.bussiness.bbg.tlnphone.eventcenter.AlarmMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultMessageDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.DefaultTodoDetailsActivity;
import hik.bussiness.bbg.tlnphone.eventcenter.TlnPlayActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.bussiness.bbg.tlnphone.utils.TimeDiffSwitchUtils;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CoreService;
import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Rule
    public final PushTest.Session session = new PushTest.Session();

    /** From the home: the message centre menu. */
    static Activity openMessageCentre() {
        Platform.signIn();
        Screens.click("消息中心");
        return Screens.follow();
    }

    /** Long-presses the list row that shows {@code text}. */
    static void longPress(String text) {
        for (View w : Screens.windows()) {
            View v = Screens.text(w, text);
            while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
            if (v != null) {
                v.performLongClick();
                Screens.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the first item of the list {@code listId} on the screen. */
    static void tap(int listId) {
        for (View w : Screens.windows()) {
            View list = w.findViewById(listId);
            if (list != null) ((android.view.ViewGroup) list).getChildAt(0).performClick();
        }
        Screens.settle();
    }

    private static boolean has(List<Map<String, Object>> items, String title) {
        for (Map<String, Object> item : items) {
            if (title.equals(item.get("msgTitle"))) return true;
        }
        return false;
    }

    @Test
    public void messageCentreShowsTheTabsOfTheConfig() {
        Activity centre = openMessageCentre();
        assertTrue(centre instanceof MainFragmentContentActivity);
        TabLayout tabs = centre.findViewById(R.id.bbg_tlnphone_event_center_message_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("告警消息", ((TextView) tabs.getTabAt(0).getCustomView()
                .findViewById(R.id.bbg_tlnphone_event_center_message_tabitem_content)).getText().toString());
        assertTrue(Screens.texts().contains("普通消息\n"));
    }

    @Test
    public void aTappedMessageIsOfferedToItsModuleBeforeTheDefaultDetail() {
        openMessageCentre();
        Screens.click("普通消息");
        List<String> offered = new CopyOnWriteArrayList<>();
        ITlnphoneModuleCallBack<String> visitor = (eventId, data) -> !offered.add(data);
        ITlnphoneModuleProvide provide = HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        provide.registerModule("vmphone", visitor);
        try {
            Screens.click("访客已到达");
            assertTrue(offered.get(0).contains("访客已到达"));
            assertNull(Screens.follow());
            assertEquals(1, tlnc().messages(Platform.USER).stream()
                    .filter(m -> "访客已到达".equals(m.get("msgTitle"))).findFirst().get().get("readFlag"));
        } finally {
            provide.unRegisterModule("vmphone");
        }
        Screens.click("访客已到达");
        assertTrue(Screens.follow() instanceof DefaultMessageDetailsActivity);
        assertTrue(Screens.texts().contains("李四已到达小区东门\n"));
    }

    @Test
    public void aPushWhileTheListIsOpenShowsATipThatRefreshesIt() {
        Platform.signIn();
        PushTest.openPushSettings();
        Screens.click("#bbg_tlnphone_event_center_push_selector");
        assertTrue(PushTest.await(() -> tlnc().connections(Platform.USER) == 1));
        Screens.click("返回");
        Screens.click("返回");
        Screens.click("首页");
        Screens.click("消息中心");
        Screens.follow();
        Screens.click("普通消息");
        Map<String, Object> message = new java.util.HashMap<>();
        message.put("msgTitle", "电梯维保通知");
        tlnc().addMessage(Platform.USER, message);
        assertTrue(PushTest.await(() -> Screens.texts().contains("有1条新消息，点击刷新\n")));
        assertFalse(Screens.texts().contains("电梯维保通知"));
        Screens.click("有1条新消息，点击刷新");
        assertTrue(Screens.texts().contains("电梯维保通知\n"));
    }

    @Test
    public void messagesAreMarkedReadDeletedAndCleared() {
        openMessageCentre();
        Screens.click("普通消息");
        Screens.click("全部已读");
        assertTrue(tlnc().messages(Platform.USER).stream().allMatch(m -> Integer.valueOf(1).equals(m.get("readFlag"))));
        longPress("访客已到达");
        Screens.click("删除");
        Screens.click("确定");
        assertFalse(has(tlnc().messages(Platform.USER), "访客已到达"));
        assertFalse(Screens.texts().contains("访客已到达"));
        Screens.click("编辑");
        Screens.click("清空");
        Screens.click("确定");
        assertTrue(tlnc().messages(Platform.USER).isEmpty());
    }

    @Test
    public void todosAreFilteredDeletedAndShownInDetail() {
        Platform.signIn();
        Screens.start(new Intent(Screens.app(), MainFragmentContentActivity.class).putExtra("menuKey", "tlnphone_todo_list"));
        assertTrue(Screens.texts().contains("共2条待办\n"));
        Screens.click("筛选");
        Screens.click("报修");
        assertTrue(Screens.texts().contains("共1条待办\n"));
        assertFalse(Screens.texts().contains("王五申请加入房屋"));
        Screens.click("报修待评价");
        assertTrue(Screens.follow() instanceof DefaultTodoDetailsActivity);
        assertTrue(Screens.texts().contains("厨房水管报修已完成，请评价\n"));
        Screens.click("返回");
        Screens.click("筛选");
        Screens.click("全部");
        longPress("王五申请加入房屋");
        Screens.click("删除");
        Screens.click("确定");
        assertFalse(has(tlnc().todos(Platform.USER), "王五申请加入房屋"));
        Screens.click("编辑");
        Screens.click("清空");
        Screens.click("确定");
        assertTrue(tlnc().todos(Platform.USER).isEmpty());
    }

    @Test
    public void alarmDetailTakesARemarkAndShowsLinkedPicturesAndVideo() {
        openMessageCentre();
        Screens.click("东门区域入侵");
        assertTrue(Screens.follow() instanceof AlarmMessageDetailsActivity);
        String texts = Screens.texts();
        assertTrue(texts.contains("联动抓拍（2）\n") && texts.contains("联动录像（1）\n") && texts.contains("小区东门\n"));
        Screens.click("#bbg_tlnphone_event_center_alarmmessage_details_annotation");
        Screens.type("bbg_tlnphone_event_center_annotation_edit", "已派保安查看");
        Screens.click("提交");
        Map<String, Object> event = tlnc().events(Platform.USER).get(0);
        assertEquals("已派保安查看", event.get("remark"));
        assertEquals(1, event.get("handleStatus"));
        assertTrue(Screens.texts().contains("已处理\n已派保安查看\n") || Screens.texts().contains("已派保安查看\n"));
        tap(R.id.bbg_tlnphone_event_center_alarmmessage_details_capture_recyclerview);
        assertTrue(Screens.texts().contains("1/2\n"));
        Screens.click("1/2");
        tap(R.id.bbg_tlnphone_event_center_alarmmessage_details_video_recyclerview);
        assertTrue(Screens.follow() instanceof TlnPlayActivity);
    }

    /** Plays from the message centre the recording linked to a new alarm of yesterday 08:30, on the storage of the type. */
    private static Activity playAlarmRecording(int playbackType) {
        ZonedDateTime alarm = ZonedDateTime.now().minusDays(1).withHour(8).withMinute(30).withSecond(0).withNano(0);
        Map<String, Object> video = PlatformServer.map("linkageType", "popUpPlayBackOnClient",
                "linkageValue", new Gson().toJson(Collections.singletonList(PlatformServer.map("cameraIndexCode", "c-donghu-cam1",
                        "cameraName", "东门", "channelNo", "1", "deviceIndexCode", "device-1", "playbackType", playbackType))));
        tlnc().addEvent(Platform.USER, PlatformServer.map("ruleName", "车库入侵" + playbackType, "eventLevel", 1,
                "startTime", alarm.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")),
                "eventLogSrcList", Collections.singletonList(PlatformServer.map("eventTypeName", "区域入侵", "resName", "东门")),
                "eventLogLinkageList", Collections.singletonList(video)));
        openMessageCentre();
        Screens.click("车库入侵" + playbackType);
        assertTrue(Screens.follow() instanceof AlarmMessageDetailsActivity);
        tap(R.id.bbg_tlnphone_event_center_alarmmessage_details_video_recyclerview);
        Activity player = Screens.follow();
        assertTrue(player instanceof TlnPlayActivity);
        return player;
    }

    /** The text of the selected tab of the playback page's storage tabs. */
    private static String selectedStorage(Activity player) {
        int selected = ContextCompat.getColor(player, hik.business.ebg.video.R.color.ebg_video_color_text_blue);
        for (String storage : new String[]{"中心存储", "设备存储"}) {
            if (Screens.text(player.getWindow().getDecorView(), storage).getCurrentTextColor() == selected) return storage;
        }
        return null;
    }

    /** The time (HH:mm:ss) at the centre line of the playback page's ruler. */
    private static String rulerTime(Activity player) throws Exception {
        View ruler = player.findViewById(hik.business.ebg.video.R.id.time_ruler_view);
        Field time = ruler.getClass().getDeclaredField("time");
        time.setAccessible(true);
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(((Calendar) time.get(ruler)).getTime());
    }

    @Test
    public void anAlarmRecordingPlaysFromItsOwnStorage() throws Exception {
        // centre storage records 08:00-18:00: from the alarm time, less 15 s
        Activity centre = playAlarmRecording(0);
        assertEquals("中心存储", selectedStorage(centre));
        assertEquals("08:29:45", rulerTime(centre));
        assertTrue(centre.findViewById(hik.business.ebg.video.R.id.tv_capture_playback).isEnabled());
        centre.finish();
        // device storage records 00:00-08:00 and from 09:00: from its first record after the alarm time
        Activity device = playAlarmRecording(1);
        assertEquals("设备存储", selectedStorage(device));
        assertEquals("09:00:00", rulerTime(device));
    }

    /** The badge of the home's menu cell named {@code name}. */
    private static View badge(Activity home, String name) {
        View grid = home.findViewById(hik.business.bbg.appportal.R.id.home_menu_grid);
        View cell = (View) Screens.text(grid, name).getParent();
        return cell.findViewById(hik.business.bbg.appportal.R.id.home_menu_badge);
    }

    @Test
    public void unreadMessagesShowAsAHomeBadgeUntilRead() {
        Activity home = Platform.signIn();
        assertEquals(View.VISIBLE, badge(home, "消息中心").getVisibility());
        Screens.click("消息中心");
        Screens.follow();
        Screens.click("普通消息");
        Screens.click("全部已读");
        assertEquals(View.GONE, badge(home, "消息中心").getVisibility());
    }

    /** Settings: taps the daylight-saving switch and comes back. */
    private static void switchDaylightSaving() {
        Screens.start(new Intent(Screens.app(), SettingActivity.class));
        View row = (View) Screens.text(Screens.windows().get(0), "夏令时").getParent();
        row.findViewById(hik.business.bbg.appportal.R.id.setting_item_right_icon).performClick();
        Screens.settle();
        Screens.click("返回");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsFollowTheDaylightSavingSwitch() throws Exception {
        java.lang.reflect.Field products = CoreService.class.getDeclaredField("products");
        products.setAccessible(true);
        Map<String, Object> product = ((List<Map<String, Object>>) products.get(Platform.server().service(CoreService.class))).get(0);
        product.put("releaseScope", "overseas");
        try {
            Activity centre = openMessageCentre();
            Screens.click("普通消息");
            switchDaylightSaving();
            assertFalse(Screens.texts().contains("+08:00"));
            switchDaylightSaving();
            assertTrue(Screens.texts().contains("+08:00"));
            // the lists let go of the switch when the centre closes
            List<Object> lists = new ArrayList<>();
            for (Object c : TimeDiffSwitchUtils.getInstance().getCallbacks()) if (((Fragment) c).getActivity() == centre) lists.add(c);
            assertEquals(2, lists.size());
            centre.finish();
            Screens.settle();
            for (Object c : lists) assertFalse(TimeDiffSwitchUtils.getInstance().getCallbacks().contains(c));
        } finally {
            product.put("releaseScope", "domestic");
        }
    }
}
