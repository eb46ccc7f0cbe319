package hik.business.ebg.cpmphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.ebg.cpmphone.ui.PayEntryActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.detail.FeeDetailActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpamsService;
import server.CpmsPayService;
import server.PlatformServer;
import unnamed.ServiceManager;

/** Fee pushes that reach the module's push callback open the fee screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPushTest {

    private static String push(String type, String moduleId, Object extend) {
        return PlatformServer.GSON.toJson(PlatformServer.map("type", type, "moduleId", moduleId, "msgId", "m1",
                "extendNoShow", extend instanceof String ? extend : PlatformServer.GSON.toJson(extend)));
    }

    @Test
    public void payPushOpensYearBillsOfItsRoom() {
        Platform.server().component("cpms", "1.1.0", "/cpms");
        ServiceManager.getInstance().clearCache();
        // the owner's second room, not the current one
        CpamsService cpams = Platform.server().service(CpamsService.class);
        PlatformServer.User owner = Platform.server().findUser(Platform.USER);
        cpams.relations.add(cpams.relation(owner.personId, owner.personName, owner.phone, "c-donghu-b2-u1-201", 0, 1));
        Platform.signIn();
        assertFalse(new CPMDelegate().receive("cpms", push("message", "pay", "c-donghu-b2-u1-201")));
        assertTrue(Platform.last() instanceof PayEntryActivity);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("2023年") && texts.contains("东湖花园:2栋:1单元:201室") && !texts.contains("c-donghu-b2-u1-201"));
    }

    @Test
    public void payV2PushOpensTheFeeDetail() {
        Platform.server().component("cpms", "1.2.0", "/cpms");
        ServiceManager.getInstance().clearCache();
        Platform.signIn();
        CpmsPayService.Fee fee = Platform.server().service(CpmsPayService.class).fees.get(0);
        assertFalse(new CPMDelegate().receive("cpms", push("message", "payV2", PlatformServer.map(
                "feeId", fee.uuid, "feeName", fee.name, "roomCode", fee.roomCode, "roomName", "101"))));
        assertTrue(Platform.last() instanceof FeeDetailActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("物业费"));
    }
}
