package hik.business.bbg.ctphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.ctphone.ui.guide.GuideActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void cloudTalkMenuOpensTheSettingsGuide() {
        Platform.signIn();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(Screens.app(), "ctphone_cloud_talk"));
        Activity guide = Platform.last();
        assertTrue(guide instanceof GuideActivity);
        String texts = Screens.texts();
        System.out.println(texts);
        assertTrue(texts.contains("可视对讲设置"));
        assertTrue(texts.contains("在最近任务中锁定应用"));
        assertTrue(texts.contains("一键设置"));
        ImageView shot = (ImageView) Screens.byId(guide.getWindow().getDecorView(), "iv_app_capture");
        assertTrue(shot.getDrawable() != null);
    }
}
