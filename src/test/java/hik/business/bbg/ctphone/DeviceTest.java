package hik.business.bbg.ctphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import hik.business.bbg.ctphone.ui.device.DeviceActivity;
import hik.business.bbg.ctphone.ui.device.PreviewActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CtphoneService;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static Activity openDevices() {
        Platform.signIn();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(Screens.app(), "ctphone_device"));
        return Platform.last();
    }

    @Test
    public void deviceMenuListsTheDoorsAndOpensOne() {
        CtphoneService devices = Platform.server().service(CtphoneService.class);
        devices.openedDoors.clear();
        assertTrue(openDevices() instanceof DeviceActivity);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("1号楼1单元门口机") && texts.contains("小区东门") && texts.contains("地下车库门"));
        assertTrue(Screens.click("开门"));
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, devices.openedDoors.size());
        assertTrue(devices.openedDoors.get(0).startsWith("door-"));
    }

    @Test
    public void previewCapturesAFrameAndUnlocksTheDoorStation() {
        CtphoneService devices = Platform.server().service(CtphoneService.class);
        devices.openedDoors.clear();
        openDevices();
        assertTrue(Screens.click("1号楼1单元门口机"));
        Activity preview = Platform.last();
        assertTrue(preview instanceof PreviewActivity);
        // the host's part: the preview's surface becomes available
        TextureView texture = (TextureView) Screens.byId(preview.getWindow().getDecorView(), "texture_view");
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        Screens.settle();
        assertEquals(null, Screens.byId(preview.getWindow().getDecorView(), "loading_view"));

        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(unnamed.StorageUtils.getRootPath(), "hikvision");
        int before = dir.exists() ? dir.list().length : 0;
        assertTrue(Screens.click("抓图"));
        assertEquals(before + 1, dir.list().length);

        assertTrue(Screens.click("开锁"));
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("D10000001"), devices.openedDoors);
    }
}
