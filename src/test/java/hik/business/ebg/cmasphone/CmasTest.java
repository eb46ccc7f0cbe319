package hik.business.ebg.cmasphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;
import hik.business.ebg.cmasphone.ui.detail.DetailActivity;
import hik.business.ebg.cmasphone.ui.list.AnnounceListActivity;
import hik.common.ebg.imageviewer.ImageViewActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CmasService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Announcements: the home banner, the notice strip and list, the detail of each kind, and the push. */
@RunWith(RobolectricTestRunner.class)
public class CmasTest {
    private Activity home;

    @Before
    public void signIn() {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the host's part: the public folders lie in external storage, as on a phone
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        home = Platform.signIn();
    }

    /** The latest toast's text (utilcode's toasts carry it in their own view). */
    private static String toast() {
        return Screens.find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString();
    }

    /** The file the app last handed to a viewer, as the content URI of its provider. */
    private static String viewed() {
        Intent view = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getData().toString();
    }

    @Test
    public void homeBannerShowsThePicturesAndOpensTheAnnouncement() {
        BGABanner banner = Screens.find(home.getWindow().getDecorView(), BGABanner.class);
        assertNotNull(banner);
        // the home asks for the first five
        assertEquals(Math.min(5, Platform.server().service(CmasService.class).announces.size()), banner.getItemCount());
        banner.getItemImageView(0).performClick();
        Activity detail = Platform.last();
        assertTrue(detail instanceof DetailActivity);
        String texts = Screens.texts();
        assertTrue(texts.contains("关于小区绿化改造的公告") && texts.contains("物业服务中心"));
        assertTrue(texts.contains("notice.txt"));
    }

    @Test
    public void noticeStripOpensTheListPagedByTime() {
        CmasService cmas = Platform.server().service(CmasService.class);
        for (int i = 0; i < 25; i++) cmas.add("more-" + i, 2, "物业通知" + i).time = "2024-04-" + (10 + i % 5) + "T08:00:00";
        FrameLayout host = new FrameLayout(home);
        home.setContentView(host);
        host.addView(HiMenuManager.getInstance().getMenuExtraView(home, "cmasphone_cmaslist"));
        Screens.settle();
        assertTrue(Screens.texts().contains("关于小区绿化改造的公告"));
        Screens.click("全部");
        Activity list = Platform.last();
        assertTrue(list instanceof AnnounceListActivity);
        RecyclerView rv = list.findViewById(R.id.cmasphone_list_rv);
        for (int size = -1; size != rv.getAdapter().getItemCount(); ) {
            size = rv.getAdapter().getItemCount();
            rv.scrollToPosition(size - 1);
            Screens.settle();
        }
        assertTrue(rv.getAdapter().getItemCount() > cmas.announces.size());
    }

    @Test
    public void pdfAndVideoDetailsAndThePushOpenTheirContent() {
        DetailActivity.start(home, 2, "a-2");
        Platform.last();
        assertTrue(Screens.texts().contains("rules.pdf"));
        DetailActivity.start(home, 2, "a-3");
        Platform.last();
        assertTrue(Screens.texts().contains("消防演练视频"));

        HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class)
                .sendMsg("tlnphone", "cmasphone", "{\"msgId\":\"n-1\",\"moduleId\":\"noticemsg\"}");
        assertTrue(Platform.last() instanceof DetailActivity);
        assertTrue(Screens.texts().contains("5月3日 9:00-12:00 停水检修") || Screens.texts().contains("停水通知"));
    }

    @Test
    public void htmlDetailOpensTappedImagesAndDownloadsAttachments() throws Exception {
        DetailActivity.start(home, 2, "a-1");
        Activity detail = Platform.last();
        // the page's image click handler calls the bridge with the image's position
        Object bridge = shadowOf(Screens.find(detail.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("Android");
        java.lang.reflect.Method openImage = bridge.getClass().getMethod("openImage", String.class, int.class);
        openImage.setAccessible(true); // an anonymous class
        openImage.invoke(bridge, "", 0);
        Activity viewer = Platform.last();
        assertTrue(viewer instanceof ImageViewActivity);
        assertTrue(viewer.getIntent().getStringArrayListExtra("args_image_path").get(0).endsWith("/cmas/files/banner1.png"));
        viewer.finish();
        Screens.settle();

        // one attachment downloads in place
        Screens.click("#ll_attachment");
        assertTrue(toast().startsWith("文件保存成功"));
        String path = toast().substring("文件保存成功：".length());
        assertEquals("停水通知附件", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // and a tap on it opens it in a viewer
        Screens.click("#ll_attachment");
        assertEquals("content://hik.ebg.owner.fileprovider/external/Download/" + new File(path).getName(), viewed());

        // more than one: listed in the dialog, a row's tap downloads it
        CmasService.Announce two = Platform.server().service(CmasService.class).add("a-9", 2, "管理规约修订");
        two.content = "<p>修订稿见附件。</p>";
        two.attachments.add("cmas/files/notice.txt");
        two.attachments.add("cmas/files/rules.pdf");
        DetailActivity.start(home, 2, "a-9");
        Platform.last();
        Screens.click("#ll_attachment");
        RecyclerView files = Screens.find(Screens.windows().get(Screens.windows().size() - 1), RecyclerView.class);
        assertEquals(2, files.getAdapter().getItemCount());
        View rules = null;
        for (int i = 0; i < 2; i++) { // the sizes are looked up in parallel: rows in any order
            View row = files.getChildAt(i);
            if (Screens.find(row, TextView.class).getText().toString().equals("rules.pdf")) rules = row;
        }
        rules.performClick();
        Screens.settle();
        assertTrue(toast().startsWith("文件保存成功") && toast().endsWith("a-9rules.pdf"));
        rules.performClick();
        assertTrue(viewed().endsWith("a-9rules.pdf"));
    }

    @Test
    public void aFailedAttachmentDownloadIsTriedAgainOnTheNextTap() {
        CmasService cmas = Platform.server().service(CmasService.class);
        CmasService.Announce lift = cmas.add("a-8", 2, "电梯维保通知");
        lift.content = "<p>维保记录见附件。</p>";
        lift.attachments.add("cmas/files/lift.txt"); // not in the file store yet
        DetailActivity.start(home, 2, "a-8");
        Platform.last();
        Screens.click("#ll_attachment");
        assertEquals("文件下载出错", ShadowToast.getTextOfLatestToast());
        cmas.files.put("lift.txt", "电梯维保记录".getBytes(StandardCharsets.UTF_8));
        ShadowToast.reset();
        Screens.click("#ll_attachment"); // the user tries again
        assertNotNull("no answer to the second tap", ShadowToast.getLatestToast());
        assertTrue(toast(), toast().startsWith("文件保存成功") && toast().endsWith("a-8lift.txt"));
    }
}
