package hik.common.ebg.asms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** Usage statistics follow the settings' notification switch (appportal event 1002004 to the asms delegate). */
@RunWith(RobolectricTestRunner.class)
public class AsmsTest {

    @Test
    public void statisticsFollowTheSwitch() {
        Platform.signIn();
        assertTrue(AnalyticsConfig.enable); // the switch is on from the first start
        Screens.click("我的");
        Screens.click("设置");
        Activity settings = Platform.last();
        assertTrue(settings instanceof SettingActivity);
        tapSwitch(settings);
        assertFalse(AnalyticsConfig.enable);
        Platform.pause();
        tapSwitch(settings);
        assertTrue(AnalyticsConfig.enable);
    }

    /** Taps the switch of the notification row. */
    private static void tapSwitch(Activity settings) {
        ArrayList<View> found = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, "消息通知", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).findViewById(R.id.setting_item_right_icon).performClick();
        Screens.settle();
    }
}
