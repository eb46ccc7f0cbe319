package hik.business.ebg.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import hik.business.bbg.vmphone.AppointmentTest;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.ui.owner.passage.DetailActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.VisitorService;

/** A visitor's pass shared to SMS and to WeChat: the system's and the SDK's call carries the pass card's picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void passCardToSmsAndWeChat() throws Exception {
        Platform.signIn();
        Screens.click("访客预约");
        Platform.last();
        AppointmentTest.fill("孙八", "13912340008", "A12345");
        Screens.click("提交");
        Activity pass = Platform.last();
        assertTrue(pass instanceof DetailActivity);
        List<Map<String, Object>> records = Platform.server().service(VisitorService.class).records;
        Object code = records.get(records.size() - 1).get("QRCode");
        View card = pass.findViewById(R.id.csl_share_content);
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Screens.click("分享二维码");
        assertTrue(Screens.click("短信"));
        Intent sms = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        Uri stream = sms.getParcelableExtra(Intent.EXTRA_STREAM);
        // read as the SMS app reads it (left open: closing a provider's stream needs java.io opened to Robolectric)
        assertCard(card, code, BitmapFactory.decodeStream(Screens.app().getContentResolver().openInputStream(stream)));

        PackageInfo weChat = new PackageInfo(); // the phone has WeChat
        weChat.packageName = "com.tencent.mm";
        shadowOf(Screens.app().getPackageManager()).installPackage(weChat);
        Screens.click("分享二维码");
        assertTrue(Screens.click("微信"));
        Intent wx = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertCard(card, code, BitmapFactory.decodeFile(wx.getStringExtra("_wximageobject_imagePath")));
    }

    /** The picture is the card as shown, with the pass's access code readable in its QR code. */
    private static void assertCard(View card, Object code, Bitmap sent) throws Exception {
        assertEquals(card.getWidth(), sent.getWidth());
        assertEquals(card.getHeight(), sent.getHeight());
        int[] pixels = new int[sent.getWidth() * sent.getHeight()];
        sent.getPixels(pixels, 0, sent.getWidth(), 0, 0, sent.getWidth(), sent.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(sent.getWidth(), sent.getHeight(), pixels);
        String qr = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        assertEquals(code, qr.split(";")[0]);
    }
}
