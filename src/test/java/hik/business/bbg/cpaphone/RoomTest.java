package hik.business.bbg.cpaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.ui.owner.room.RoomManageActivity;
import hik.business.bbg.cpaphone.ui.owner.room.addhouse.RoomAddActivity;
import hik.business.bbg.cpaphone.ui.owner.room.community.CommunityActivity;
import hik.business.bbg.cpaphone.ui.owner.room.detail.DetailActivity;
import hik.business.bbg.cpaphone.ui.owner.roommate.RoomActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import unnamed.CpaPreferences;
import unnamed.HomeRepository;

/** Rooms: the list, adding one, a room's members and renewal, the current room, and the rooms across logout and login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the org tree panel opens 300px below the top
public class RoomTest {

    @Test
    public void roomListDeletesOnTheServerAndOpensTheDetail() {
        Map<String, Object> rented = Cpa.relate(Cpa.owner().personId, "张伟", "13800138000", "c-xishan-b2-u1-201", 1, 1);
        assertTrue(Cpa.open("cpaphone_menu_room_manage") instanceof RoomManageActivity);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("东湖花园") && texts.contains("西山小区") && texts.contains("2栋1单元201室"));

        Cpa.longPress("西山小区");
        Screens.click("删除");
        Screens.click("确定");
        assertFalse(Cpa.cpams().relations.contains(rented));
        assertFalse(Screens.texts().contains("西山小区"));
        // the rooms the other screens offer (the room picker, the home label) no longer hold the deleted room
        CpaPreferences cache = HomeRepository.getInstance().getHomeCache();
        for (RoomItem room : cache.getRooms()) assertFalse(room.getRoomCode(), room.getRoomCode().equals("c-xishan-b2-u1-201"));
        assertEquals(1, cache.getRoomCount());

        Screens.click("东湖花园");
        assertTrue(Platform.last() instanceof DetailActivity);
    }

    @Test
    public void roomAddedFromTheCommunityListAndTheOrgTreeShowsInTheList() {
        Cpa.open("cpaphone_menu_room_manage");
        Screens.click("#iv_head_right");
        assertTrue(Platform.last() instanceof RoomAddActivity);
        Screens.click("#tv_community");
        Activity communities = Platform.last();
        assertTrue(communities instanceof CommunityActivity);
        Screens.type("et_search", "西山", EditorInfo.IME_ACTION_SEND);
        Screens.click("西山小区");

        Screens.click("#tv_building");
        Screens.click("2栋");
        Screens.click("1单元");
        Screens.click("102室");
        Screens.click("#tv_identity");
        Cpa.pick("租客");
        Screens.click("#btn_submit");
        Screens.click("确定");
        assertEquals("提交成功，待户主审核", ShadowToast.getTextOfLatestToast());
        Map<String, Object> added = null;
        for (Map<String, Object> r : Cpa.cpams().relations) {
            if (r.get("roomCode").equals("c-xishan-b2-u1-102") && r.get("personId").equals(Cpa.owner().personId)) added = r;
        }
        assertTrue(added != null && Integer.valueOf(1).equals(added.get("relatedType")));
        Cpa.cpams().relations.remove(added);
        assertTrue(Screens.texts(), Screens.texts().contains("2栋1单元102室"));
    }

    @Test
    public void roomDetailListsTheMembersRemovesOneAndCallsOne() {
        Map<String, Object> mate = Cpa.relate("person-mate-1", "陈晨", "13600136000", "c-donghu-b1-u1-101", 3, 1);
        Cpa.installDialer();
        Cpa.open("cpaphone_menu_room_manage");
        Screens.click("东湖花园");
        assertTrue(Platform.last() instanceof DetailActivity);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("成员列表") && texts.contains("张伟") && texts.contains("陈晨"));
        Screens.click("13600136000");
        assertEquals("13600136000", Cpa.dialled());

        Cpa.row("陈晨").findViewById(R.id.tv_roommate_operate).performClick();
        Screens.click("确定");
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Cpa.cpams().relations.contains(mate));
        assertFalse(Screens.texts().contains("陈晨"));
    }

    @Test
    public void tenantRenewsTheStayWithTheDatePicker() {
        Map<String, Object> rent = Cpa.relate(Cpa.owner().personId, "张伟", "13800138000", "c-xishan-b1-u1-201", 1, 1);
        LocalDate end = LocalDate.now().plusDays(10);
        rent.put("expireTime", end.toString());
        Cpa.open("cpaphone_menu_room_manage");
        Screens.click("西山小区");
        assertTrue(Platform.last() instanceof DetailActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("租期剩余10天"));
        Screens.click("续租");
        Screens.click("#tv_relet_end");
        Screens.click("#tv_dialog_confirm");
        Screens.click("#btn_submit");
        Screens.click("确定");
        assertEquals("申请成功，待户主审核", ShadowToast.getTextOfLatestToast());
        Cpa.cpams().relations.remove(rent);
        Map<?, ?> renew = (Map<?, ?>) rent.get("renewDto");
        assertEquals(end.plusDays(1).toString(), renew.get("renewCheckInTime"));
        assertEquals(end.plusDays(1).plusYears(1).toString(), renew.get("renewExpireTime"));
    }

    @Test
    public void roomPickerSwitchesTheCurrentRoomAndTheHomeLabelFollows() {
        Map<String, Object> second = Cpa.relate(Cpa.owner().personId, "张伟", "13800138000", "c-xishan-b1-u1-201", 0, 1);
        Activity home = Platform.signIn();
        TextView label = (TextView) HiMenuManager.getInstance().getMenuExtraView(home, "extra_view_room");
        assertEquals("东湖花园  1栋1单元101室", label.getText().toString());
        label.performClick();
        assertTrue(Platform.last() instanceof RoomActivity);
        Screens.click("西山小区  1栋1单元201室");
        Cpa.cpams().relations.remove(second);
        assertEquals("西山小区  1栋1单元201室", label.getText().toString());
        assertEquals("c-xishan-b1-u1-201", HomeRepository.getInstance().getHomeCache().getCurrentRoomCode());
    }

    @Test
    public void logoutClearsTheRoomsAndTheNextLoginLoadsThemAgain() {
        Activity home = Platform.signIn();
        TextView label = (TextView) HiMenuManager.getInstance().getMenuExtraView(home, "extra_view_room");
        assertEquals("东湖花园  1栋1单元101室", label.getText().toString());
        Screens.click("我的");
        Screens.click("设置");
        Screens.follow();
        Screens.click("退出登录");
        Screens.click("#dialog_ok_btn");
        Activity login = null;
        for (int i = 0; i < 50 && login == null; i++) {
            Screens.settle();
            login = Screens.follow();
        }
        assertEquals("加载中，请稍等...", label.getText().toString());
        Platform.logIn(Platform.USER, Platform.PASSWORD);
        assertEquals("东湖花园  1栋1单元101室", label.getText().toString());
    }
}
