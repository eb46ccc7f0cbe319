package hik.bussiness.isms.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.image.FileImageActivity;
import hik.bussiness.isms.filemanager.manager.FilesManagerActivity;
import hik.bussiness.isms.filemanager.video.VideoPlayActivity;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.isms.player.FrameSource;
import hik.common.isms.player.bean.JPEGData;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FileManagerTest {
    private Activity home;

    /** What the user captured earlier with the video module: two pictures and a one-minute clip, today. */
    @Before
    public void capturedEarlier() throws Exception {
        home = Platform.signIn();
        HiMediaManager media = HiMediaManager.getInstance();
        media.loadMediaFiles();
        for (List<HiMediaFile> day : media.getMediaFiles().values()) for (HiMediaFile f : day) media.deleteMediaFile(f);
        for (int i = 0; i < 2; i++) savePicture("picture " + i);
        JPEGData frame = FrameSource.frame("c-donghu-cam1", "clip");
        File clip = new File(Screens.app().getCacheDir(), "clip.mp4");
        FrameSource.writeClip(clip, frame, 60_000);
        media.saveVideo(clip, new HiPictureData(frame.mJpegBuffer, frame.mJpegSize, frame.mOriginalWidth, frame.mOriginalHeight));
    }

    /** A picture captured now with the video module, showing {@code label}. */
    private static HiMediaFile savePicture(String label) {
        JPEGData frame = FrameSource.frame("c-donghu-cam1", label);
        return HiMediaManager.getInstance().savePicture(new HiPictureData(frame.mJpegBuffer, frame.mJpegSize, frame.mOriginalWidth, frame.mOriginalHeight));
    }

    private FilesManagerActivity openFileManager() {
        assertTrue(HiMenuManager.getInstance().startMenuActivity(home, "bbg_filemanager"));
        return (FilesManagerActivity) Platform.last();
    }

    /** The grid of the day and the positions of its pictures (type PICTURE) and clips. */
    private static int[] positions(Activity manager, GridView[] grid) {
        grid[0] = (GridView) Screens.byId(manager.getWindow().getDecorView(), "files_grid_view");
        int picture = -1, clip = -1;
        for (int i = 0; i < grid[0].getCount(); i++) {
            if (((LocalPicture) grid[0].getItemAtPosition(i)).getType() == LocalPicture.ImageType.VIDEO) clip = i;
            else if (picture < 0) picture = i;
        }
        return new int[]{picture, clip};
    }

    private static void tapItem(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        Screens.settle();
    }

    @Test
    public void groupedByDaySelectShareDeleteAndViewPicture() {
        FilesManagerActivity manager = openFileManager();
        assertTrue(Screens.texts(), Screens.texts().contains("(3)"));

        GridView[] grid = new GridView[1];
        int[] at = positions(manager, grid);
        tapItem(grid[0], at[0]);
        Activity viewer = Platform.last();
        assertTrue(viewer instanceof FileImageActivity);
        assertTrue(Screens.texts().contains("1/3") || Screens.texts().contains("2/3") || Screens.texts().contains("3/3"));
        assertTrue(Screens.click("删除"));
        assertTrue(Screens.click("确定"));
        assertTrue(Screens.texts().contains("/2"));
        viewer.finish();
        Screens.settle();
        assertTrue(Screens.texts(), Screens.texts().contains("(2)"));

        assertTrue(Screens.click("编辑"));
        at = positions(manager, grid);
        tapItem(grid[0], at[0]);
        tapItem(grid[0], at[1]);
        assertTrue(Screens.texts().contains("我的文件(2)"));
        assertTrue(Screens.click("分享"));
        assertEquals("录像不支持分享", toastText());
        assertEquals(null, shadowOf(Screens.app()).peekNextStartedActivity());
        tapItem(grid[0], at[1]);
        assertTrue(Screens.click("分享"));
        Intent chooser = shadowOf(Screens.app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // a file: URI would throw on its way to the other app: the app's provider's, readable by it
        assertEquals("content", ((android.net.Uri) share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)).getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tapItem(grid[0], at[1]);
        assertTrue(Screens.click("删除"));
        assertTrue(Screens.click("确定"));
        assertTrue(Screens.texts(), Screens.texts().contains("暂无图片和录像"));
        HiMediaManager.getInstance().loadMediaFiles();
        assertTrue(HiMediaManager.getInstance().getMediaFiles().isEmpty());

        // a picture is captured meanwhile (as on the video page) and the app's refresh broadcast arrives
        savePicture("picture later");
        LocalBroadcastManager.getInstance(manager).sendBroadcast(new Intent("isms_file_add_and_refresh_data_broadcast"));
        Screens.settle();
        assertTrue(Screens.texts(), Screens.texts().contains("(1)") && !Screens.texts().contains("暂无图片和录像"));
    }

    @Test
    public void clipPlaysToItsEnd() {
        FilesManagerActivity manager = openFileManager();
        GridView[] grid = new GridView[1];
        int clip = positions(manager, grid)[1];
        tapItem(grid[0], clip);
        Activity player = Platform.last();
        assertTrue(player instanceof VideoPlayActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("暂停") && Screens.texts().contains("/ 01:00"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(Screens.texts(), Screens.texts().contains("重播"));
    }

    @Test
    public void todayComesBeforeAPictureOfAMonthAgo() throws Exception {
        HiMediaManager media = HiMediaManager.getInstance();
        String today = media.getMediaFiles().lastKey();
        String monthAgo = LocalDate.parse(today).minusDays(30).toString();
        // one more picture, filed under the day 30 days earlier as if captured then
        HiMediaFile old = savePicture("picture of a month ago");
        for (String path : new String[]{old.getMediaFilePath(), old.getThumbnailFilePath()}) {
            File file = new File(path), day = new File(file.getParentFile().getParentFile(), monthAgo);
            assertTrue((day.isDirectory() || day.mkdirs()) && file.renameTo(new File(day, file.getName())));
        }

        openFileManager();
        String texts = Screens.texts();
        int todayAt = texts.indexOf(today.replace('-', '/') + " (3)");
        int monthAgoAt = texts.indexOf(monthAgo.replace('-', '/') + " (1)");
        assertTrue(texts, todayAt >= 0 && monthAgoAt > todayAt);
    }

    /** The text of the last toast (utilcode's toasts put it in their own view). */
    private static String toastText() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString()
                : ((android.widget.TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

}
