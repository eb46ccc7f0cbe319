package hik.business.ebg.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import unnamed.ShareBuilder;

/** The visitor pass's card shared to SMS and to WeChat: each SDK or system call carries the card picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void cardToSmsAndWeChat() throws Exception {
        Activity home = Platform.signIn();
        Bitmap card = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.RED);

        share(home, card);
        assertTrue(Screens.texts(), tap("短信"));
        Intent sms = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        Uri stream = sms.getParcelableExtra(Intent.EXTRA_STREAM);
        // read as the SMS app reads it (left open: closing a provider's stream needs java.io opened to Robolectric)
        assertCard(BitmapFactory.decodeStream(Screens.app().getContentResolver().openInputStream(stream)));

        PackageInfo weChat = new PackageInfo(); // the phone has WeChat
        weChat.packageName = "com.tencent.mm";
        shadowOf(Screens.app().getPackageManager()).installPackage(weChat);
        share(home, card);
        assertTrue(tap("微信"));
        Intent wx = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertCard(BitmapFactory.decodeFile(wx.getStringExtra("_wximageobject_imagePath")));
    }

    /** As the pass screen shares its card. */
    private static void share(Activity activity, Bitmap card) {
        ShareBuilder.create(activity).setThumbnail(card).setTargetUrl("http://www.company.example/")
                .setContent("分享自访客管理").setTitle("访客二维码").setDismissOnSelect(true).show();
        Screens.settle();
    }

    private static void assertCard(Bitmap sent) {
        assertEquals(300, sent.getWidth());
        assertEquals(400, sent.getHeight());
        int c = sent.getPixel(150, 200);
        assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) < 50);
    }

    /** Taps the grid item that shows {@code text} in the top window. */
    static boolean tap(String text) {
        List<View> ws = Screens.windows();
        View item = find(ws.get(ws.size() - 1), text);
        if (item == null) return false;
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> grid = (AdapterView<?>) item.getParent();
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
        Screens.settle();
        return true;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
