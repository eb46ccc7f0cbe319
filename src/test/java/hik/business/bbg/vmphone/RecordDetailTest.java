package hik.business.bbg.vmphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import hik.business.bbg.appportal.event.EventManager;
import hik.business.bbg.vmphone.ui.property.passage.PassageActivity;
import hik.business.bbg.vmphone.ui.record.detail.RecordDetailActivity;
import hik.common.ebg.imageviewer.ImageViewActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** A visit's record with the gate's face snapshot and the pass, opened by the portal's notification 1001002. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {

    @Test
    public void notifiedVisitShowsItsSnapshotAndPass() throws Exception {
        AppointmentTest.book("孙八", "13912340004");
        Map<String, Object> record = AppointmentTest.visitors().records.get(AppointmentTest.visitors().records.size() - 1);
        byte[] snapshot = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        AppointmentTest.visitors().arrive((String) record.get("QRCode"), snapshot);

        EventManager.sendAppportalNotification("1001002", (String) record.get("QRCode"));
        Activity detail = Platform.last();
        assertTrue(detail instanceof RecordDetailActivity);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("孙八") && texts.contains("已来访") && texts.contains("13912340004")
                && texts.contains("张伟"));

        Screens.click("#iv_visitor_image");
        Intent viewer = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        List<String> paths = viewer.getStringArrayListExtra("args_image_path");
        try (InputStream in = new URL(paths.get(0)).openStream()) {
            assertArrayEquals(snapshot, in.readAllBytes());
        }

        Screens.click("通行证");
        assertTrue(Platform.last() instanceof PassageActivity);
        assertTrue(Screens.texts().contains("孙八"));
    }

    @Test
    public void unknownCodeIsReported() {
        Platform.signIn();
        EventManager.sendAppportalNotification("1001002", "000000000000");
        assertTrue(Platform.last() instanceof RecordDetailActivity);
        assertEquals("未找到该访客记录", ShadowToast.getTextOfLatestToast());
    }
}
