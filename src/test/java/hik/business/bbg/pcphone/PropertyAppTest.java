package hik.business.bbg.pcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import hik.business.bbg.pcphone.ui.property.PropertyDetailActivity;
import hik.business.bbg.tlnphone.push.pushset.PushSetActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The property edition of the app (meta-data app_type "property"): the reminder push switch and pushes to the property detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PropertyAppTest.PropertyApp.class)
public class PropertyAppTest {

    /** The manifest's application with app_type "property", started as a new process would start it. */
    public static class PropertyApp extends HiFrameworkApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
                    .putString("app_type", "property");
            newProcess();
            super.onCreate();
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
            newProcess();
        }

        /** The care module keeps the app type, its push registration and its switch row for the process's life. */
        private static void newProcess() {
            try {
                for (String name : new String[]{"moduleType", "moduleRegistry", "tipView"}) {
                    Field f = PCPhoneDelegate.class.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(null, name.equals("moduleType") ? -1 : null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void pushSwitchRowAndPushToPropertyDetail() {
        Platform.signIn();
        // the push settings screen, as the push module's settings item opens it
        Screens.start(new Intent(Screens.app(), PushSetActivity.class));
        assertTrue(Screens.texts().contains("异常提醒推送"));
        Screens.click("#bbg_pcphone_push_selector");
        // among the toasts shown: Umeng's start toast comes from a thread of its own, at any time
        assertTrue(ShadowToast.showedToast("已关闭异常提醒推送"));
        assertEquals("2", OwnerCareTest.cpcs().warnSwitch.get(Platform.USER));
        Screens.click("#bbg_pcphone_push_selector");
        assertEquals("1", OwnerCareTest.cpcs().warnSwitch.get(Platform.USER));

        assertFalse(CarePushTest.pushModule().sendMsg("tlnphone", "cpcs", String.format(CarePushTest.PUSH, "remind-3")));
        assertTrue(Platform.last() instanceof PropertyDetailActivity);
        assertTrue(Screens.texts().contains("王德明"));
    }
}
