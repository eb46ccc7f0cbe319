package hik.business.bbg.vmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;

import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
import hik.business.bbg.vmphone.ui.owner.passage.DetailActivity;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.VisitorService;

/** The owner books a visitor from the home's menu; the form is checked, the visitor registered, the pass opens. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    static VisitorService visitors() {
        return Platform.server().service(VisitorService.class);
    }

    /** Signs in and taps the home's "访客预约". */
    static Activity openAppointment() {
        Platform.signIn();
        assertTrue(Screens.click("访客预约"));
        Activity form = Platform.last();
        assertTrue(form instanceof AppointmentActivity);
        return form;
    }

    /** Fills the form: name, phone, plate number, arrival now (the picker's default) and leaving an hour later. */
    public static void fill(String name, String phone, String plate) {
        Screens.type("tv_visitor_name", name);
        Screens.type("tv_visitor_phone", phone);
        Screens.type("tv_car_number", plate);
        Screens.click("#tv_arrive_time");
        Screens.click("确定");
        Screens.click("#tv_leave_time");
        Screens.click("确定");
        // the picker's default (arrival + 1 min) may be past by the server's clock on a slow run: an hour ahead
        Screens.type("tv_leave_time", DatePattern.UI_FORMAT.format(new Date(System.currentTimeMillis() + 3_600_000)));
    }

    /** Books a visitor through the form; returns the pass screen. */
    static Activity book(String name, String phone) {
        openAppointment();
        fill(name, phone, "A12345");
        Screens.click("提交");
        return Platform.last();
    }

    @Test
    public void ownerBooksAVisitorAndThePassOpens() {
        openAppointment();
        fill("王小明", "1391234", "A12345");
        Screens.click("提交");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        Screens.type("tv_visitor_phone", "13912340001");
        Screens.type("tv_car_number", "A1");
        Screens.click("提交");
        assertEquals("车牌号错误", ShadowToast.getTextOfLatestToast());
        int booked = visitors().records.size();

        Screens.type("tv_car_number", "a12345");
        Screens.click("提交");
        Activity pass = Platform.last();
        assertTrue(pass instanceof DetailActivity);
        assertEquals(booked + 1, visitors().records.size());
        Map<String, Object> record = visitors().records.get(booked);
        assertEquals("京A12345", record.get("plateNo"));
        assertEquals(Platform.server().findUser(Platform.USER).personId, record.get("receptionistId"));
        assertTrue(String.valueOf(record.get("designatedResources")).contains("c-donghu-b1-u1-101"));
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("王小明") && texts.contains("京A12345") && texts.contains("分享二维码"));
    }

    @Test
    public void aVisitorAlreadyBookedForTheTimeIsRefused() {
        book("赵六", "13912340002");
        book("赵六", "13912340002");
        assertEquals("访客在来访时段内已有其他有效预约或登记", ShadowToast.getTextOfLatestToast());
    }
}
