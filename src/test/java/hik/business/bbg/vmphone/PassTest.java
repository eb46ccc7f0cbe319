package hik.business.bbg.vmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import hik.business.bbg.vmphone.ui.owner.passage.DetailActivity;
import hik.ebg.owner.Screens;

/** The owner's pass carries the access code as a QR picture, shows it enlarged and shares it. */
@RunWith(RobolectricTestRunner.class)
public class PassTest {

    static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void passCarriesTheAccessCodeEnlargesAndShares() throws Exception {
        Activity pass = AppointmentTest.book("钱七", "13912340003");
        assertTrue(pass instanceof DetailActivity);
        Map<String, Object> record = AppointmentTest.visitors().records.get(AppointmentTest.visitors().records.size() - 1);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long start = iso.parse((String) record.get("visitStartTime")).getTime();
        long end = iso.parse((String) record.get("plannedEndTime")).getTime();

        String[] fields = decode(pass.findViewById(R.id.iv_qrcode)).split(";");
        assertEquals(record.get("QRCode"), fields[0]);
        assertEquals(String.valueOf(start / 1000), fields[2]);
        assertEquals(String.valueOf((end - start) / 60_000), fields[3]); // minutes valid

        Screens.click("#iv_qrcode");
        assertTrue(Screens.windows().size() > 1);
        Screens.click("#iv_close");
        assertEquals(1, Screens.windows().size());

        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click("分享二维码");
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("微信") && texts.contains("短信"));
    }
}
