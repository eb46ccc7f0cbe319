package hik.business.ebg.cpmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.ebg.cpmphone.ui.owner.pay.billlist.BillListActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static Activity openPayMenu() {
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
}
