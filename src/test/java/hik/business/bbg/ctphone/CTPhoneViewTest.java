package hik.business.bbg.ctphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import hik.business.bbg.ctphone.menu.CTPhoneView;
import hik.business.bbg.ctphone.ui.guide.GuideActivity;
import hik.common.hi.framework.manager.HiItemViewManager;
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
    public void intercomMessageSwitchIsStoredOnTheServer() {
        Platform.server().component("cpams", "1.2.1", "/cpams");
        CtphoneService service = Platform.server().service(CtphoneService.class);
        service.intercomSwitch.put(owner.personId, false);
        // the row that the push settings screen shows
        View row = new CTPhoneView().getPushSettingsView();
        host.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        Screens.settle();
        View switcher = row.findViewById(R.id.iv_switcher);
        assertEquals(View.VISIBLE, switcher.getVisibility());
        switcher.performClick();
        Screens.settle();
        assertEquals(true, service.intercomSwitch.get(owner.personId));
        assertTrue(new CloudTalkPrefs().getCloudTalkEnabled());
    }
}
