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

/** A user without rooms: the screens that need a room show the no-room page. */
@RunWith(RobolectricTestRunner.class)
public class NoRoomTest {

    private static Activity newcomerHome() {
        PlatformServer.User user = Platform.server().findUser("newcomer");
        if (user == null) {
            user = Platform.addUser("newcomer", "Newcomer@123");
            user.personId = "person-newcomer";
            user.personName = "新住户";
        }
        Platform.toLogin();
        return Platform.logIn("newcomer", "Newcomer@123");
    }

    @Test
    public void qrCodeWithoutARoomShowsTheNoRoomPageThatAddsARoom() {
        Activity home = newcomerHome();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(home, "cpaphone_menu_qrcode_passage"));
        Platform.last();
        assertTrue(Screens.texts(), Screens.texts().contains("添加房屋后才能使用二维码通行"));
        Screens.click("添加房屋");
        assertTrue(Platform.last() instanceof RoomAddActivity);
    }

    @Test
    public void visitorMenuWithoutARoomStopsAtTheNoRoomPage() {
        newcomerHome();
        Screens.click("访客预约"); // the gate registered for vmphone's menu
        Activity page = Platform.last();
        assertTrue(page instanceof DelegateActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("访客管理") && Screens.texts().contains(page.getString(R.string.bbg_cpaphone_no_room)));
    }
}
