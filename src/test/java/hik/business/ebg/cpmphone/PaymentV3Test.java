package hik.business.ebg.cpmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hik.business.ebg.cpmphone.ui.owner.node.NodeSelectActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.detail.FeeDetailActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.item.FeeItemActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.pay.PayActivity2;
import hik.business.ebg.cpmphone.ui.owner.pay2.record.PayDetailActivity2;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpmsPayService;
import unnamed.PayCallbackDispatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The fee screens of server API V3 (cpms 1.2.0). */
@RunWith(RobolectricTestRunner.class)
public class PaymentV3Test {

    @Before
    public void serverV3() {
        PaymentTest.serve("1.2.0");
    }

    private static CpmsPayService.Order onlyOrder() {
        assertEquals(1, Platform.server().service(CpmsPayService.class).orders.size());
        return Platform.server().service(CpmsPayService.class).orders.values().iterator().next();
    }

    /** From the menu to the pay screen of an order of both packages of room 201's property fee. */
    private static Activity orderRoom201() {
        PaymentTest.openPayMenu();
        assertTrue(Screens.texts(), Screens.texts().contains("东湖花园-1栋-1单元-101室"));
        Screens.click("东湖花园-1栋-1单元-101室");
        assertTrue(Platform.last() instanceof NodeSelectActivity);
        Screens.click("东湖花园-2栋-1单元-201室");
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("东湖花园-2栋-1单元-201室") && Screens.texts().contains("¥1800.00"));
        Screens.click("账单详情");
        assertTrue(Platform.last() instanceof FeeDetailActivity);
        Screens.click("全选");
        Screens.click("去缴费");
        return Platform.last();
    }

    @Test
    public void feeListHouseSwitchDetailAndOrder() {
        assertTrue(orderRoom201() instanceof PayActivity2);
        CpmsPayService.Order order = onlyOrder();
        assertEquals("c-donghu-b2-u1-201", order.roomCode);
        assertEquals(2, order.bills.size());
    }

    /** From the menu to the fee items of the package in row {@code row} of room 101's fee detail. */
    private static Activity openPackage(String row) {
        PaymentTest.openPayMenu();
        Screens.click("账单详情");
        Platform.last();
        Screens.click(row);
        return Platform.last();
    }

    @Test
    public void packageItemsOrderThePackage() {
        assertTrue(openPackage("2024/07-2024/12") instanceof FeeItemActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("账单明细") && Screens.texts().contains("半年"));
        // turned: the header again, and the restored items order the package
        assertTrue(Screens.recreate() instanceof FeeItemActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("账单明细") && Screens.texts().contains("半年"));
        Screens.click("去缴费");
        assertTrue(Platform.last() instanceof PayActivity2);
        assertEquals("2024/07-2024/12", onlyOrder().bills.get(0).period);
        assertEquals("c-donghu-b1-u1-101", onlyOrder().roomCode);
    }

    @Test
    @Config(qualifiers = "h800dp") // room 101's four packages in view
    public void monthlyAndOneTimePackagesOrderTheirSelection() {
        openPackage("停车费"); // monthly: ByMonthFragment, months picked
        Screens.click("2024/02");
        assertTrue(Screens.texts(), Screens.texts().contains("已选1笔"));
        Screens.click("去缴费");
        assertTrue(Platform.last() instanceof PayActivity2);
        assertEquals("2024/02", onlyOrder().bills.get(0).period);
        assertEquals(1, onlyOrder().bills.size());
        Platform.server().service(CpmsPayService.class).orders.clear();
        Screens.click("#iv_head_left");
        Screens.click("账单详情");
        Platform.last();
        Screens.click("水费"); // one-time of usage type 1: ByOneTimeFragment, the meter readings
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("2024年05月-2024年06月") && Screens.texts().contains("140"));
        Screens.click("去缴费");
        assertTrue(Platform.last() instanceof PayActivity2);
        assertEquals("2024/05-2024/06", onlyOrder().bills.get(0).period);
    }

    @Test
    @Config(qualifiers = "h800dp") // room 101's four packages in view
    public void monthlyPackageWithNoBillsAtFirstOrdersThemAfterAPullDown() throws Exception {
        PaymentTest.openPayMenu();
        Screens.click("账单详情");
        Platform.last();
        CpmsPayService pay = Platform.server().service(CpmsPayService.class);
        List<CpmsPayService.Bill> months = new ArrayList<>();
        for (CpmsPayService.Bill b : pay.bills) if ("停车费".equals(b.name)) months.add(b);
        pay.bills.removeAll(months); // test code: the months are being issued again, none for a moment
        Screens.click("停车费");
        SwipeRefreshLayout list = Screens.find(Platform.last().getWindow().getDecorView(), SwipeRefreshLayout.class);
        assertFalse(Screens.texts(), Screens.texts().contains("2024/02") || Screens.texts().contains("去缴费"));
        pay.bills.addAll(months);
        // the user pulls the empty list down; the spinner's animation then ends in View.onAnimationEnd, which
        // Robolectric's simulated view animations never call: the host's part, as a drawn frame would
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 610, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(Screens.find(list, ImageView.class));
        Screens.settle();
        assertTrue(Screens.texts(), Screens.texts().contains("2024/02") && Screens.texts().contains("去缴费"));
        Screens.click("2024/02");
        Screens.click("去缴费");
        assertTrue(Platform.last() instanceof PayActivity2);
        assertEquals("2024/02", onlyOrder().bills.get(0).period);
    }

    @Test
    public void payAnswersUnpaid() {
        orderRoom201();
        Screens.click("云闪付");
        Screens.click("确认支付");
        Platform.last(); // the UnionPay entry: no wallet, no plug-in
        assertTrue(Screens.texts(), Screens.texts().contains("未支付"));
        Screens.click("支付宝");
        Screens.click("重新支付");
        assertTrue(Screens.texts(), Screens.texts().contains("未支付"));
        assertEquals(CpmsPayService.PAYING, onlyOrder().status);
    }

    @Test
    public void unionPayCheckRetriedWhileInProcess() {
        orderRoom201();
        Screens.click("云闪付");
        Screens.click("确认支付");
        PayCallbackDispatcher.getInstance().onPaySuccess(""); // test code: the plug-in's "success"
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("未支付"));
        assertEquals(4, onlyOrder().checks); // "05 in process": asked again three times
        assertEquals(CpmsPayService.PAYING, onlyOrder().status);
    }

    @Test
    public void recordsAndPaidDetail() {
        orderRoom201();
        CpmsPayService.Order order = onlyOrder();
        order.status = CpmsPayService.PAID; // test code: what the billing service records once paid
        order.payTime = "2024/03/01 10:00:00";
        for (CpmsPayService.Bill b : order.bills) b.paid = true;
        Screens.click("#iv_head_left");
        Screens.click("记录");
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("2024年"));
        Screens.click("物业费");
        assertTrue(Platform.last() instanceof PayDetailActivity2);
        assertTrue(Screens.texts(), Screens.texts().contains(order.code));
    }
}
