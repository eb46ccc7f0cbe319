package hik.business.bbg.cpaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import hik.business.bbg.cpaphone.ui.owner.audit.AuditActivity;
import hik.business.bbg.cpaphone.ui.owner.audit.AuditDetailActivity;
import hik.business.bbg.cpaphone.ui.owner.roommate.RoommateAddActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.PlatformServer;

/** The owner's residents: adding a roommate with the server's required fields, auditing applications. */
@RunWith(RobolectricTestRunner.class)
public class ResidentTest {

    @Test
    public void roommateAddRefusesEmptyRequiredFieldsFiltersInputAndAddsOnTheServer() {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity add = Cpa.open("cpaphone_menu_roommate_add");
        assertTrue(add instanceof RoommateAddActivity);
        Screens.click("上传人脸");
        assertTrue(Screens.texts(), Screens.texts().contains("拍照") && Screens.texts().contains("从相册选择"));
        Screens.click("取消");
        assertTrue(Screens.texts(), Screens.texts().contains("请输入姓名（必填）") && Screens.texts().contains("请选择性别（必填）"));
        Screens.click("#tv_identity");
        Cpa.pick("配偶");
        Screens.click("#btn_submit");
        assertEquals("请输入至少两个字的姓名", ShadowToast.getTextOfLatestToast());
        Screens.type("et_name", "王芳");
        Screens.click("#btn_submit");
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        Screens.click("#tv_sex");
        Cpa.pick("女");
        Screens.type("et_phone", "137001370001234");
        assertEquals("13700137000", ((TextView) add.findViewById(R.id.et_phone)).getText().toString());
        Screens.click("#btn_submit");
        Screens.click("确定");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> added = null;
        for (Map<String, Object> r : Cpa.cpams().relations) if ("王芳".equals(r.get("name"))) added = r;
        Cpa.cpams().relations.remove(added);
        assertEquals("c-donghu-b1-u1-101", added.get("roomCode"));
        assertEquals(3, added.get("relatedType"));
        assertEquals(2, added.get("sex"));
    }

    @Test
    public void auditApprovesOneApplicationAndRejectsAnotherWithAReason() {
        Map<String, Object> first = Cpa.relate("person-aud-1", "赵敏", "13500135001", "c-donghu-b1-u1-101", 1, 0);
        Map<String, Object> second = Cpa.relate("person-aud-2", "孙丽", "13500135002", "c-donghu-b1-u1-101", 3, 0);
        assertTrue(Cpa.open("cpaphone_menu_roommate_audit") instanceof AuditActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("赵敏") && Screens.texts().contains("孙丽"));

        Screens.click("赵敏");
        assertTrue(Platform.last() instanceof AuditDetailActivity);
        Screens.click("通过");
        Screens.click("确定");
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, first.get("checkStatus"));
        assertFalse(Screens.texts().contains("赵敏"));

        Screens.click("孙丽");
        Platform.last();
        Screens.click("不通过");
        Screens.type("et_reason", "非本户人员");
        Screens.click("提交");
        Cpa.cpams().relations.remove(first);
        Cpa.cpams().relations.remove(second);
        assertEquals(2, second.get("checkStatus"));
        assertEquals("非本户人员", second.get("checkResult"));
    }

    @Test
    public void aTenantsRenewalWaitsForTheOwnerAndItsApprovalMovesTheStay() {
        Map<String, Object> tenant = Cpa.relate("person-ten-1", "周杰", "13500135003", "c-donghu-b1-u1-101", 1, 1);
        String start = LocalDate.now().plusDays(5).toString();
        String end = LocalDate.now().plusDays(5).plusYears(1).toString();
        tenant.put("renewDto", PlatformServer.map("renewCheckInTime", start, "renewExpireTime", end, "renewCheckStatus", 0));
        Cpa.open("cpaphone_menu_roommate_audit");
        Screens.click("周杰");
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains(start + "\n") && Screens.texts().contains(end + "\n"));
        Screens.click("通过");
        Screens.click("确定");
        Cpa.cpams().relations.remove(tenant);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals(end, tenant.get("expireTime"));
    }

    @Test
    public void aTenantsCurrentRoomGivesNoRightToAddOrAuditResidents() {
        Map<String, Object> rented = Cpa.relate(Cpa.owner().personId, "张伟", "13800138000", "c-xishan-b1-u1-201", 1, 1);
        Activity home = Platform.signIn();
        ((TextView) HiMenuManager.getInstance().getMenuExtraView(home, "extra_view_room")).performClick();
        Platform.last();
        Screens.click("西山小区  1栋1单元201室");
        Cpa.cpams().relations.remove(rented);
        for (String menu : new String[]{"cpaphone_menu_roommate_add", "cpaphone_menu_roommate_audit"}) {
            assertTrue(HiMenuManager.getInstance().startMenuActivity(home, menu));
            Platform.last();
            assertTrue(menu, Screens.texts().contains("暂无权限，请联系户主"));
        }
    }
}
