package hik.business.bbg.vmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import hik.business.bbg.cpaphone.export.community.CommunityListActivity;
import hik.business.bbg.cpaphone.export.owner.OwnerSearchActivity;
import hik.business.bbg.vmphone.ui.property.RegisterActivity;
import hik.business.bbg.vmphone.ui.property.passage.PassageActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The guard picks a community and an owner through the registered RegisterProtocol, registers a visitor; the guard's pass opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void guardRegistersAVisitorForThePickedOwner() {
        Activity home = Platform.signIn();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(home, "vmphone_menu_key_register"));
        assertTrue(Platform.last() instanceof RegisterActivity);
        AppointmentTest.fill("周九", "13912340005", "B54321");
        Screens.click("请选择小区");
        assertTrue(Platform.last() instanceof CommunityListActivity);
        Screens.click("东湖花园");
        Screens.click("提交");
        assertEquals("被访人ID不能为空", ShadowToast.getTextOfLatestToast());

        Screens.click("请选择被访人");
        Activity owners = Platform.last();
        assertTrue(owners instanceof OwnerSearchActivity);
        Screens.type("et_search", "张伟", EditorInfo.IME_ACTION_SEND);
        Screens.click("张伟");
        assertTrue(Screens.texts(), Screens.texts().contains("东湖花园\n张伟  东湖花园:1栋:1单元:101室"));
        Screens.click("提交");
        assertTrue(Platform.last() instanceof PassageActivity);
        Map<String, Object> record = AppointmentTest.visitors().records.get(AppointmentTest.visitors().records.size() - 1);
        assertEquals("周九", record.get("visitorName"));
        assertEquals(Platform.server().findUser(Platform.USER).personId, record.get("receptionistId"));
        assertEquals(Platform.USER, record.get("registrar"));
        assertTrue(String.valueOf(record.get("designatedResources")).contains("c-donghu-b1-u1-101"));
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("周九") && texts.contains("京B54321") && texts.contains("完成"));
    }
}
