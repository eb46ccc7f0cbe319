package hik.business.ebg.cpmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.ebg.cpmphone.ui.owner.pay.billlist.BillListActivity;
import hik.business.ebg.cpmphone.ui.owner.pay.pay.PayActivity;
import hik.business.ebg.cpmphone.ui.owner.pay.record.PayDetailActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpmsPayService;
import unnamed.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void freshBills() {
        serve("1.1.0");
    }

    /** The server stand-in lives for the whole run: each test starts from this cpms version and bills in no order. */
    static void serve(String cpmsVersion) {
        Platform.server().component("cpms", cpmsVersion, "/cpms");
        ServiceManager.getInstance().clearCache();
        CpmsPayService pay = Platform.server().service(CpmsPayService.class);
        pay.orders.clear();
        for (CpmsPayService.Bill b : pay.bills) {
            b.orderCode = null;
            b.paid = false;
        }
    }

    static Activity openPayMenu() {
        Activity home = Platform.signIn();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(home != null ? home : Screens.app(), "cpmphone_pay_owner"));
        return Platform.last();
    }

    @Test
    public void v1YearBillsOfCurrentRoom() {
        openPayMenu();
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("2023年"));
        assertTrue(Screens.click("2024年"));
        assertTrue(Screens.texts().contains("已选2笔"));
        Screens.click("账单详情");
        Activity bills = Platform.last();
        assertTrue(bills instanceof BillListActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("2024/07-2024/12"));
    }

    private static CpmsPayService.Order onlyOrder() {
        assertEquals(1, Platform.server().service(CpmsPayService.class).orders.size());
        return Platform.server().service(CpmsPayService.class).orders.values().iterator().next();
    }

    /** Test code, not the app's: what the billing service would record once a payment went through. */
    private static void setPaid(CpmsPayService.Order order) {
        order.status = CpmsPayService.PAID;
        order.payTime = "2024/03/01 10:00:00";
        for (CpmsPayService.Bill b : order.bills) b.paid = true;
    }

    private static Activity orderYear2024() {
        openPayMenu();
        Screens.click("2024年");
        Screens.click("去缴费");
        return Platform.last();
    }

    @Test
    public void v1PaymentAnswersUnpaidAndOrderStaysUnpaid() {
        Activity pay = orderYear2024();
        assertTrue(pay instanceof PayActivity);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("剩余支付时间：30分钟") && texts.contains("1800.00"));
        Screens.click("微信支付");
        Screens.click("确认支付");
        // WeChat is not installed: the payment fails and the order is undone
        assertTrue(Screens.texts(), Screens.texts().contains("支付异常"));
        assertEquals(CpmsPayService.ORDERED, onlyOrder().status);
        Screens.click("支付宝");
        Screens.click("确认支付");
        // Alipay hands back "result being confirmed"; the server's check says unpaid
        assertTrue(Screens.texts(), Screens.texts().contains("请重新支付"));
        assertEquals(CpmsPayService.PAYING, onlyOrder().status);
    }

    @Test
    public void v1CancelGivesTheBillsBack() {
        orderYear2024();
        Screens.click("取消支付");
        Screens.click("确定");
        assertEquals(CpmsPayService.CANCELED, onlyOrder().status);
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("2024年"));
    }

    @Test
    public void v1RecordsOpenUnpaidOrderAndPaidDetail() {
        orderYear2024();
        CpmsPayService.Order order = onlyOrder();
        Screens.click("#iv_head_left");
        Screens.click("订单");
        Platform.last();
        Screens.click("待支付");
        assertTrue(Platform.last() instanceof PayActivity);
        Screens.click("#iv_head_left");
        setPaid(order);
        Screens.click("#iv_head_left");
        Screens.click("订单");
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("2024年"));
        Screens.click("东湖花园:1栋:1单元:101室");
        assertTrue(Platform.last() instanceof PayDetailActivity);
        assertTrue(Screens.texts(), Screens.texts().contains(order.code));
    }
}
