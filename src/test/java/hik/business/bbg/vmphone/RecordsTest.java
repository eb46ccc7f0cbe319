package hik.business.bbg.vmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import hik.business.bbg.vmphone.ui.record.detail.RecordDetailActivity;
import hik.business.bbg.vmphone.ui.record.list2.RecordListActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.VisitorService;

/** The owner's records of a picked day, appointments and arrivals, page by page; a tap opens the record. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private static final long DAY = 24 * 3600 * 1000L;

    /** A registration for the owner on the server (its QR code the start time), starting at the given time, for an hour. */
    static Map<String, Object> seed(String name, long start, int status) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("visitorName", name);
        rec.put("gender", 1);
        rec.put("phoneNo", "13700000000");
        rec.put("QRCode", String.valueOf(start));
        rec.put("visitStartTime", f.format(new Date(start)));
        rec.put("plannedEndTime", f.format(new Date(start + 3600 * 1000L)));
        rec.put("visitorStatus", status);
        rec.put("receptionistId", Platform.server().findUser(Platform.USER).personId);
        AppointmentTest.visitors().records.add(rec);
        return rec;
    }

    /** Drags the list up (as a finger does) until no more rows load; returns the number of rows. */
    static int scrollToEnd(SwipeRecyclerView list) {
        for (int size = -1; size != list.getOriginAdapter().getItemCount(); ) {
            size = list.getOriginAdapter().getItemCount();
            list.scrollToPosition(size - 2);
            Screens.settle();
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, y = list.getHeight() - 1;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * y / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 0, 0));
            Screens.settle();
        }
        return list.getOriginAdapter().getItemCount();
    }

    /** Drags the date picker's day wheel down by one row (the day before) and confirms. */
    static void pickDayBefore() {
        View wheel = Screens.windows().get(Screens.windows().size() - 1).findViewById(hik.common.bbg.picktime.R.id.iwv_day);
        float row = Math.max(1, wheel.getHeight()) / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + row, 0));
        Screens.click("确定");
    }

    @Test
    public void recordsOfThePickedDayInTwoTabsPageByPage() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 1);
        long first = Math.max(midnight.getTimeInMillis(), System.currentTimeMillis() - 1800_000L);
        for (int i = 0; i < 25; i++) seed("今日访客" + i, first + i * 10_000L, VisitorService.BOOKED);
        seed("昨日访客", first - DAY, VisitorService.ARRIVED);
        AppointmentTest.openAppointment();
        Screens.click("#iv_head_right");
        Activity records = Platform.last();
        assertTrue(records instanceof RecordListActivity);

        SwipeRecyclerView appointments = Screens.windows().get(0).findViewById(R.id.recycler_visit_record);
        assertEquals(20, appointments.getOriginAdapter().getItemCount());
        assertTrue(scrollToEnd(appointments) >= 25);

        Screens.click("#tv_date");
        pickDayBefore();
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("昨日访客") && !texts.contains("今日访客0"));

        AppointmentTest.visitors().arrive(String.valueOf(first), null);
        Screens.click("来访记录");
        texts = Screens.texts();
        assertTrue(texts, texts.contains("今日访客0") && texts.contains("已来访") && !texts.contains("今日访客1"));
        assertTrue(Screens.click("今日访客0"));
        Activity detail = Platform.last();
        assertTrue(String.valueOf(detail), detail instanceof RecordDetailActivity);
    }
}
