package hik.business.bbg.cpaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import hik.business.bbg.cpaphone.ui.owner.face.UserInfoActivity;
import hik.business.bbg.cpaphone.ui.owner.onekeycall.OneKeyCallActivity;
import hik.business.bbg.cpaphone.ui.owner.qrcode.QRCodeActivity;
import hik.business.bbg.cpaphone.ui.owner.video.CameraActivity;
import hik.business.bbg.cpaphone.ui.owner.video.VideoPlayActivity;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.IsfdFaceService;

/** The owner's one-screen menus: one-key call, QR passage code, my info, community cameras. */
@RunWith(RobolectricTestRunner.class)
public class OwnerMenusTest {

    @Test
    public void oneKeyCallListsThePropertyPhonesAndATapDials() {
        Cpa.installDialer();
        assertTrue(Cpa.open("cpaphone_menu_one_key_call") instanceof OneKeyCallActivity);
        String phone = (String) Cpa.cpams().phones.get(0).get("managerPhone");
        assertTrue(Screens.texts(), Screens.texts().contains("物业服务中心  东湖花园\n" + phone) && !Screens.texts().contains("西山小区"));
        Screens.click(phone);
        assertEquals(phone, Cpa.dialled());
    }

    @Test
    public void qrCodeIsShownAndEnlarged() {
        Activity qr = Cpa.open("cpaphone_menu_qrcode_passage");
        assertTrue(qr instanceof QRCodeActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("张伟\n请将二维码对准门禁设备扫描区域"));
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        assertNotNull(code.getDrawable());
        Screens.click("#iv_qrcode");
        List<View> windows = Screens.windows();
        ImageView large = windows.get(windows.size() - 1).findViewById(R.id.iv_qrcode);
        assertSame(code.getDrawable(), large.getDrawable());
    }

    @Test
    public void myInfoShowsTheUserAndTheStoredFaceAndTheMineItemOpensIt() {
        Platform.server().service(IsfdFaceService.class).faces.put(Cpa.owner().personId, "face/owner.jpg");
        Activity info = Cpa.open("cpaphone_menu_face_capture");
        assertTrue(info instanceof UserInfoActivity);
        Platform.server().service(IsfdFaceService.class).faces.remove(Cpa.owner().personId);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("张伟\n138****8000") && texts.contains("重新采集人脸") && !texts.contains("人脸未上传"));
        // the mine tab asks the module's item views for its menu, as the home does
        List<View> items = HiItemViewManager.getInstance().getMeItemViewsOfModule(info, "b-bbg-cpaphone",
                Collections.singletonList("cpaphone_menu_face_capture"));
        View item = items.get(items.size() - 1);
        ((android.view.ViewGroup) info.findViewById(android.R.id.content)).addView(item);
        Screens.settle();
        assertEquals("张伟", ((TextView) item.findViewById(R.id.user_name)).getText().toString());
        item.performClick();
        assertTrue(Platform.last() instanceof UserInfoActivity);
    }

    @Test
    public void camerasAreListedSearchedAndOneOpensLiveView() {
        assertTrue(Cpa.open("cpaphone_video") instanceof CameraActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("东湖花园大门监控") && !Screens.texts().contains("西山小区大门监控"));
        Screens.click("东湖花园大门监控");
        Activity player = Platform.last();
        assertTrue(player instanceof VideoPlayActivity);
        Screens.type("et_search", "2号楼", EditorInfo.IME_ACTION_SEARCH);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("东湖花园2号楼监控") && !texts.contains("东湖花园3号楼监控"));
    }
}
