package hik.business.ebg.cpmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import hik.business.ebg.cpmphone.ui.RepairDetailActivity2;
import hik.business.ebg.cpmphone.ui.owner.repair.RepairActivity;
import hik.business.ebg.cpmphone.ui.owner.repair.RepairDetailActivity;
import hik.business.ebg.cpmphone.ui.owner.repair.RepairListActivity;
import hik.business.ebg.cpmphone.ui.property.repair.RepairFlowActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpmsRepairService;
import server.PlatformServer;
import unnamed.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    @Before
    public void serverV2() {
        Platform.server().component("cpms", "1.1.1", "/cpms");
        ServiceManager.getInstance().clearCache();
        Platform.server().service(CpmsRepairService.class).repairs.clear();
    }

    private static Activity openMenu(String key) {
        Activity home = Platform.signIn();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(home != null ? home : Screens.app(), key));
        return Platform.last();
    }

    /** A photo in the device's Pictures folder, for the gallery, which the user lets the app read. */
    private static void photoInGallery() throws IOException {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "leak.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Adds the gallery's photo to the image pick view on screen. */
    private static void pickPhoto() {
        Screens.click("#iv_pick_image");
        assertTrue(tapListRow("从相册选择"));
        Activity picker = Platform.last();
        assertTrue(tapListRow("leak.png"));
        // the picker's 确定, its last view (a dialog that started it stays on screen too)
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        Screens.settle();
    }

    /** Taps the row showing text in a list of a window on screen (a list's rows take taps through the list). */
    static boolean tapListRow(String text) {
        for (android.view.View w : Screens.windows()) {
            android.widget.ListView list = Screens.find(w, android.widget.ListView.class);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                android.view.View row = list.getChildAt(i);
                if (row instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) row).getText())) {
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    Screens.settle();
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void submitRepairWithPickedPhoto() throws IOException {
        photoInGallery();
        assertTrue(openMenu("cpmphone_repairs_owner") instanceof RepairActivity);
        Screens.type("et_description", "厨房水管漏水");
        Screens.click("提交");
        // no type chosen: refused before the server
        assertEquals(0, Platform.server().service(CpmsRepairService.class).repairs.size());
        Screens.click("水电维修");
        Screens.click("提交");
        // no picture: refused before the server
        assertEquals("请选择图片（最多4张）", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Platform.server().service(CpmsRepairService.class).repairs.size());
        pickPhoto();
        Screens.click("提交");
        CpmsRepairService.Repair repair = Platform.server().service(CpmsRepairService.class).repairs.get(0);
        assertEquals("水电维修", repair.type);
        assertEquals("c-donghu-b1-u1-101", repair.roomCode);
        assertEquals("东湖花园:1栋:1单元:101室", repair.roomPathName);
        assertEquals(1, repair.pictures.size());
        assertTrue(Platform.server().service(CpmsRepairService.class).pictures.size() > 0);
        assertTrue(Platform.last() instanceof RepairDetailActivity2);
        assertTrue(Screens.texts(), Screens.texts().contains("厨房水管漏水") && Screens.texts().contains("东湖花园:1栋:1单元:101室"));
        // the server knows the house from the room code: the manager's list shows it too
        openMenu("cpmphone_r_manager");
        assertTrue(Screens.texts(), Screens.texts().contains("东湖花园:1栋:1单元:101室"));
    }

    /** Test data: a repair the owner has sent (what submitRepairWithPickedPhoto makes through the app). */
    private static CpmsRepairService.Repair sentRepair() {
        CpmsRepairService.Repair repair = new CpmsRepairService.Repair();
        repair.no = "BX0000000001";
        repair.personId = "person-owner-1";
        repair.personName = "张伟";
        repair.roomCode = "c-donghu-b1-u1-101";
        repair.roomPathName = "东湖花园:1栋:1单元:101室";
        repair.type = "水电维修";
        repair.desc = "厨房水管漏水";
        repair.time = "2024/03/01 09:00:00";
        repair.updateTime = repair.time;
        Platform.server().service(CpmsRepairService.class).repairs.add(repair);
        return repair;
    }

    @Test
    public void managerReceivesFromTheList() {
        CpmsRepairService.Repair repair = sentRepair();
        openMenu("cpmphone_r_manager");
        assertTrue(Screens.texts(), Screens.texts().contains("厨房水管漏水") || Screens.texts().contains("水电维修"));
        Screens.click("接单");
        assertEquals(CpmsRepairService.Stage.RECEIVED, repair.stage);
    }

    /** Sets every rating bar of the top window (a dialog) to the given stars. */
    private static void rateAll(float stars) {
        List<android.view.View> ws = Screens.windows();
        for (String id : new String[]{"rating_speed", "rating_attitude", "rating_result"}) {
            ((android.widget.RatingBar) Screens.byId(ws.get(ws.size() - 1), id)).setRating(stars);
        }
    }

    @Test
    public void ownerV1ListByYearAndRating() {
        Platform.server().component("cpms", "1.1.0", "/cpms");
        ServiceManager.getInstance().clearCache();
        CpmsRepairService.Repair repair = sentRepair();
        repair.stage = CpmsRepairService.Stage.FINISHED;
        repair.feedbackDesc = "已更换水管";
        openMenu("cpmphone_repairs_owner");
        Screens.click("#iv_head_right");
        assertTrue(Platform.last() instanceof RepairListActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("2024年"));
        Screens.click("水电维修");
        assertTrue(Platform.last() instanceof RepairDetailActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("已更换水管"));
        Screens.click("评价");
        Screens.click("确定");
        // not every bar rated: refused in the dialog
        assertEquals(CpmsRepairService.Stage.FINISHED, repair.stage);
        rateAll(4);
        Screens.click("确定");
        assertEquals(CpmsRepairService.Stage.RATED, repair.stage);
    }

    /** Lets the toast time of an operation pass: the detail closes 1.5 s after success. */
    private static void afterToast() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        Screens.settle();
    }

    @Test
    public void managerAbortsAcceptsAndAssigns() {
        CpmsRepairService.Repair door = sentRepair(), water = sentRepair();
        door.type = "门窗维修";
        openMenu("cpmphone_r_manager");
        Screens.click("门窗维修");
        assertTrue(Platform.last() instanceof RepairDetailActivity2);
        Screens.click("作废");
        Screens.click("确定");
        // no reason: refused in the dialog
        assertEquals(CpmsRepairService.Stage.NEW, door.stage);
        Screens.type("et_input", "重复报修");
        Screens.click("确定");
        assertEquals(CpmsRepairService.Stage.ABORTED, door.stage);
        assertEquals("重复报修", door.cancelDesc);
        afterToast();
        Screens.click("水电维修");
        Platform.last();
        Screens.click("接单");
        assertEquals(CpmsRepairService.Stage.RECEIVED, water.stage);
        afterToast();
        // the list opens on the first status that has repairs: 待处理
        openMenu("cpmphone_r_manager");
        Screens.click("水电维修");
        Platform.last();
        Screens.click("指派");
        assertTrue(Screens.texts(), Screens.texts().contains("李师傅"));
        Screens.click("张伟");
        Screens.click("确定");
        assertEquals(CpmsRepairService.Stage.ASSIGNED, water.stage);
        assertEquals("person-owner-1", water.repairUserId);
    }

    /** Test data: a repair the manager has given to the signed-in user, who is also a repairman. */
    private static CpmsRepairService.Repair assignedToMe() {
        CpmsRepairService.Repair repair = sentRepair();
        repair.stage = CpmsRepairService.Stage.ASSIGNED;
        repair.repairUserId = "person-owner-1";
        repair.repairUser = "张伟";
        return repair;
    }

    @Test
    public void repairmanReturnsAndManagerReassigns() {
        CpmsRepairService.Repair repair = assignedToMe();
        openMenu("cpmphone_r_repairer");
        Screens.click("水电维修");
        Platform.last();
        Screens.click("退回");
        Screens.type("et_input", "配件缺货");
        Screens.click("确定");
        assertEquals(CpmsRepairService.Stage.RETURNED, repair.stage);
        afterToast();
        openMenu("cpmphone_r_manager");
        Screens.click("水电维修");
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("配件缺货"));
        Screens.click("重新指派");
        Screens.click("李师傅");
        Screens.click("确定");
        assertEquals(CpmsRepairService.Stage.ASSIGNED, repair.stage);
        assertEquals("person-worker-1", repair.repairUserId);
    }

    @Test
    public void repairmanAcceptsAndFinishesWithPhoto() throws IOException {
        photoInGallery();
        CpmsRepairService.Repair repair = assignedToMe();
        openMenu("cpmphone_r_repairer");
        Screens.click("水电维修");
        Platform.last();
        Screens.click("受理");
        assertEquals(CpmsRepairService.Stage.REPAIRING, repair.stage);
        afterToast();
        openMenu("cpmphone_r_repairer");
        Screens.click("水电维修");
        Platform.last();
        Screens.click("完成");
        Screens.type("et_input", "已更换水管");
        pickPhoto();
        Screens.click("确定");
        assertEquals(CpmsRepairService.Stage.FINISHED, repair.stage);
        assertEquals("已更换水管", repair.feedbackDesc);
        assertEquals(1, repair.finishPictures.size());
    }

    /** Test data: a repair finished for the owner, with a photo of the owner's. */
    private static CpmsRepairService.Repair finished() {
        CpmsRepairService.Repair repair = sentRepair();
        repair.stage = CpmsRepairService.Stage.FINISHED;
        Platform.server().service(CpmsRepairService.class).pictures.put("p1", new byte[]{1});
        repair.pictures.add("/cpms/api/aswService/v1/pic/p1");
        return repair;
    }

    /** From the owner's repair menu to the record list and the detail of the repair. */
    private static void ownerOpensRepair() {
        openMenu("cpmphone_repairs_owner");
        Screens.click("#iv_head_right");
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("2024年"));
        Screens.click("水电维修");
        assertTrue(Platform.last() instanceof RepairDetailActivity2);
    }

    @Test
    public void ownerRatesTheFinishedRepair() {
        CpmsRepairService.Repair repair = finished();
        ownerOpensRepair();
        Screens.click("评价");
        rateAll(5);
        Screens.click("确定");
        assertEquals(CpmsRepairService.Stage.RATED, repair.stage);
    }

    @Test
    public void ownerReappliesWithTheRepairsPhoto() {
        finished();
        ownerOpensRepair();
        Screens.click("重新报修");
        Screens.click("确定");
        assertTrue(Platform.last() instanceof RepairActivity);
        Screens.click("提交");
        List<CpmsRepairService.Repair> repairs = Platform.server().service(CpmsRepairService.class).repairs;
        assertEquals(2, repairs.size());
        assertEquals("厨房水管漏水", repairs.get(1).desc);
        assertEquals(1, repairs.get(1).pictures.size());
    }

    @Test
    public void repairmanListOpensOnRepairingAndShowsTheFlow() {
        CpmsRepairService.Repair repair = assignedToMe();
        repair.stage = CpmsRepairService.Stage.REPAIRING;
        repair.flows.add(PlatformServer.map("operateTypeName", "报修", "operateDate", "2024/03/01 09:00:00"));
        repair.flows.add(PlatformServer.map("operateTypeName", "接单", "operateDate", "2024/03/01 10:00:00"));
        Activity list = openMenu("cpmphone_r_repairer");
        // on the first status that has repairs: 维修中, the second tab
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.view_pager)).getCurrentItem());
        Screens.click("水电维修");
        Platform.last();
        Screens.click("维修中");
        assertTrue(Platform.last() instanceof RepairFlowActivity);
        // newest on top, under the current status
        String texts = Screens.texts();
        assertTrue(texts, texts.indexOf("维修中") < texts.indexOf("接单") && texts.indexOf("接单") < texts.indexOf("报修"));
    }

    /** A repair push as the message centre hands it to the repair module (type todo or message). */
    private static void push(String type, CpmsRepairService.Repair repair, int role) {
        String extend = PlatformServer.GSON.toJson(PlatformServer.map("repairCode", repair.code, "ruleType", role,
                "repairStatus", CpmsRepairService.status(repair, role)));
        HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class).sendMsg("tlnphone", "cpms",
                PlatformServer.GSON.toJson(PlatformServer.map("type", type, "moduleId", "repair", "msgId", "m1", "extendNoShow", extend)));
        Screens.settle();
    }

    @Test
    public void todoPushOpensTheDetailAndTheToDoListIsToldToRefresh() {
        CpmsRepairService.Repair repair = sentRepair();
        Platform.signIn();
        // the message centre's to-do list listens as "tlnphone"
        List<Object> told = new java.util.ArrayList<>();
        ITlnphoneModuleCallBack<Object> toDoList = (id, msg) -> told.add(msg);
        HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class).registerModule("tlnphone", toDoList);
        push("todo", repair, CpmsRepairService.MANAGER);
        assertTrue(Platform.last() instanceof RepairDetailActivity2);
        Screens.click("接单");
        assertEquals(CpmsRepairService.Stage.RECEIVED, repair.stage);
        afterToast();
        assertEquals(java.util.Collections.singletonList("刷新待办列表"), told);
    }

    @Test
    public void messagePushOpensTheOwnersDetail() {
        CpmsRepairService.Repair repair = sentRepair();
        repair.stage = CpmsRepairService.Stage.FINISHED;
        Platform.signIn();
        push("message", repair, CpmsRepairService.OWNER);
        assertTrue(Platform.last() instanceof RepairDetailActivity2);
        assertTrue(Screens.texts(), Screens.texts().contains("评价"));
    }
}
