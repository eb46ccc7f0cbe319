package hik.business.bbg.ctphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.ctphone.ui.guide.GuideActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private Activity guide;

    @Before
    public void openGuide() {
        Platform.signIn();
        // the user has let the app use storage and the microphone (the guide asks for them)
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        assertTrue(HiMenuManager.getInstance().startMenuActivity(Screens.app(), "ctphone_cloud_talk"));
        guide = Platform.last();
        assertTrue(guide instanceof GuideActivity);
    }

    @Test
    public void cloudTalkMenuOpensTheSettingsGuide() {
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("可视对讲设置") && texts.contains("在最近任务中锁定应用") && texts.contains("一键设置"));
        ImageView shot = (ImageView) Screens.byId(guide.getWindow().getDecorView(), "iv_app_capture");
        assertNotNull(shot.getDrawable());
    }

    @Test
    public void pushSettingsLinkOpensThePushModulesScreen() {
        assertTrue(Screens.click("消息推送设置"));
        assertEquals("hik.business.bbg.tlnphone.push.pushset.PushSetActivity", Platform.last().getClass().getName());
    }
}
