package hik.business.bbg.cpaphone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.cpaphone.entry.DelegateActivity;
import hik.business.bbg.cpaphone.ui.owner.room.addhouse.RoomAddActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.PlatformServer;

/** A user without rooms: the visitor menu's gate opens the no-room page, and the screens that need a room show it. */
@RunWith(RobolectricTestRunner.class)
public class NoRoomTest {

    @Test
    public void visitorMenuAndQrCodeShowTheNoRoomPageThatAddsARoom() {
        PlatformServer.User user = Platform.server().findUser("newcomer");
        if (user == null) {
            user = Platform.addUser("newcomer", "Newcomer@123");
            user.personId = "person-newcomer";
            user.personName = "新住户";
        }
        Platform.toLogin();
        Activity home = Platform.logIn("newcomer", "Newcomer@123");
        assertTrue(HiMenuManager.getInstance().startMenuActivity(home, "vmphone_menu_key"));
        assertTrue(Platform.last() instanceof DelegateActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("访客管理\n暂无房屋，请先添加房屋\n添加房屋"));

        assertTrue(HiMenuManager.getInstance().startMenuActivity(home, "cpaphone_menu_qrcode_passage"));
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("添加房屋后才能使用二维码通行"));
        Screens.click("添加房屋");
        assertTrue(Platform.last() instanceof RoomAddActivity);
    }
}
