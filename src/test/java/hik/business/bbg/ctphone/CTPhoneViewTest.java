package hik.business.bbg.ctphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import hik.business.bbg.ctphone.ui.guide.GuideActivity;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CtphoneService;
import server.PlatformServer;
import unnamed.CloudTalkPrefs;

@RunWith(RobolectricTestRunner.class)
public class CTPhoneViewTest {
    private PlatformServer.User owner;
    private List<String> menus;
    /** The content of the screen on top, where the home would place the item views. */
    private ViewGroup host;

    @Before
    public void signIn() {
        owner = Platform.server().findUser(Platform.USER);
        menus = owner.menus.get("ctphone");
        Platform.signIn();
        host = Screens.windows().get(0).findViewById(android.R.id.content);
        // the user has let the app use storage and the microphone (the guide asks for them)
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void restore() {
        owner.menus.put("ctphone", menus);
    }

    /** Shows the item views of the mine tab for the cloud-talk key, as the home does. */
    private View mineItem() {
        List<View> views = HiItemViewManager.getInstance().getMeItemViewsOfModule(host.getContext(), "b-bbg-ctphone",
                Collections.singletonList("ctphone_cloud_talk"));
        // the framework stand-in keeps the item actions of earlier tests' apps: this app's is the last
        View item = views.get(views.size() - 1);
        host.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        Screens.settle();
        return item;
    }

    @Test
    public void cloudTalkItemShowsWhenTheServerHasTheMenuAndOpensTheGuide() {
        View item = mineItem();
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        assertTrue(Platform.last() instanceof GuideActivity);
    }

    @Test
    public void cloudTalkItemStaysHiddenWithoutTheMenu() {
        owner.menus.put("ctphone", Collections.<String>emptyList());
        assertEquals(View.GONE, mineItem().getVisibility());
    }

    @Test
    public void intercomMessageRowOfThePushSettingsStoresTheSwitchOnTheServer() {
        CtphoneService service = Platform.server().service(CtphoneService.class);
        service.intercomSwitch.put(owner.personId, false);
        assertTrue(HiMenuManager.getInstance().startMenuActivity(Screens.app(), "ctphone_cloud_talk"));
        Platform.last();
        assertTrue(Screens.click("消息推送设置"));
        Activity pushSettings = Platform.last();
        // the row shows once the user switches notifications on
        assertFalse(Screens.texts().contains("对讲消息通知"));
        assertTrue(Screens.click("#bbg_tlnphone_event_center_push_selector"));
        assertTrue(Screens.texts().contains("对讲消息通知"));
        View switcher = shown(pushSettings.getWindow().getDecorView(), R.id.iv_switcher);
        switcher.performClick();
        Screens.settle();
        assertEquals(true, service.intercomSwitch.get(owner.personId));
        assertTrue(new CloudTalkPrefs().getCloudTalkEnabled());
    }

    /** The shown view with the id (rows that earlier tests' apps registered stay hidden there). */
    private static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }
}
