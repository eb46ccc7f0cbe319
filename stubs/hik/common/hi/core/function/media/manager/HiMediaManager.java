// Stand-in for the in-house media manager (not available); written from its callers.
package hik.common.hi.core.function.media.manager;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pictures in <app files>/HiMedia/picture/yyyy-MM-dd/, their thumbnails in .../thumbnail/yyyy-MM-dd/ under the same name;
 * video clips in .../video/yyyy-MM-dd/, each with its cover picture in .../cover/yyyy-MM-dd/ (name.jpg) and the cover's
 * thumbnail as its thumbnail.
 */
public class HiMediaManager {
    private static final HiMediaManager INSTANCE = new HiMediaManager();
    private static final int THUMBNAIL_WIDTH = 320;
    private final TreeMap<String, List<HiMediaFile>> files = new TreeMap<>();
    private File root;

    public static HiMediaManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        File base = application.getExternalFilesDir(null);
        root = new File(base != null ? base : application.getFilesDir(), "HiMedia");
    }

    /** Saves the JPEG and its thumbnail; null (and HiErrorManager's last error) when that fails. */
    public synchronized HiMediaFile savePicture(HiPictureData data) {
        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now) + ".jpg";
        File picture = new File(new File(root, "picture/" + date), name);
        try {
            write(picture, data.getJpegBuffer(), data.getJpegSize());
            writeThumbnail(picture, data);
        } catch (IOException e) {
            HiErrorManager.setLastError(new HiError(-1, "savePicture: " + e.getMessage()));
            return null;
        }
        HiMediaFile file = entry(picture);
        add(file);
        return file;
    }

    /** Saves a recorded clip (moved here from its file) with its cover picture; null (and the last error) when that fails. */
    public synchronized HiMediaFile saveVideo(File clip, HiPictureData cover) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        File video = new File(new File(root, "video/" + date), name + ".mp4");
        File picture = coverOf(video);
        try {
            write(picture, cover.getJpegBuffer(), cover.getJpegSize());
            writeThumbnail(picture, cover);
            if (!video.getParentFile().isDirectory() && !video.getParentFile().mkdirs() || !clip.renameTo(video)) {
                throw new IOException("cannot move " + clip);
            }
        } catch (IOException e) {
            HiErrorManager.setLastError(new HiError(-1, "saveVideo: " + e.getMessage()));
            return null;
        }
        HiMediaFile file = videoEntry(video);
        add(file);
        return file;
    }

    /** Reads the saved pictures and clips from storage. */
    public synchronized void loadMediaFiles() {
        files.clear();
        for (String kind : new String[]{"picture", "video"}) {
            File[] days = new File(root, kind).listFiles();
            if (days == null) continue;
            for (File day : days) {
                File[] media = day.listFiles();
                if (media == null) continue;
                for (File file : media) add("video".equals(kind) ? videoEntry(file) : entry(file));
            }
        }
    }

    /** The files of the last loadMediaFiles() and those saved since, by date. */
    public synchronized TreeMap<String, List<HiMediaFile>> getMediaFiles() {
        TreeMap<String, List<HiMediaFile>> copy = new TreeMap<>();
        for (Map.Entry<String, List<HiMediaFile>> e : files.entrySet()) copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        return copy;
    }

    public synchronized boolean deleteMediaFile(HiMediaFile file) {
        File media = new File(String.valueOf(file.getMediaFilePath()));
        if (!media.isFile() || !media.delete()) {
            HiErrorManager.setLastError(new HiError(-1, "cannot delete " + file.getMediaFilePath()));
            return false;
        }
        if (file.getThumbnailFilePath() != null) new File(file.getThumbnailFilePath()).delete();
        if (file.getVideoCoverFilePath() != null && !file.getVideoCoverFilePath().isEmpty()) new File(file.getVideoCoverFilePath()).delete();
        for (List<HiMediaFile> list : files.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (media.getPath().equals(list.get(i).getMediaFilePath())) list.remove(i);
            }
        }
        return true;
    }

    private HiMediaFile entry(File picture) {
        String date = picture.getParentFile().getName();
        File thumbnail = thumbnailOf(picture);
        return new HiMediaFile("picture", 0, picture.getName(), picture.getPath(),
                thumbnail.isFile() ? thumbnail.getPath() : picture.getPath(), "", date, picture.lastModified());
    }

    private HiMediaFile videoEntry(File video) {
        File cover = coverOf(video);
        File thumbnail = thumbnailOf(cover);
        return new HiMediaFile("video", 1, video.getName(), video.getPath(),
                thumbnail.isFile() ? thumbnail.getPath() : cover.getPath(), cover.getPath(), video.getParentFile().getName(), video.lastModified());
    }

    private File coverOf(File video) {
        return new File(new File(root, "cover/" + video.getParentFile().getName()), video.getName().replace(".mp4", ".jpg"));
    }

    private File thumbnailOf(File picture) {
        return new File(new File(root, "thumbnail/" + picture.getParentFile().getName()), picture.getName());
    }

    private void add(HiMediaFile file) {
        List<HiMediaFile> list = files.get(file.getDate());
        if (list == null) files.put(file.getDate(), list = new ArrayList<>());
        list.add(file);
    }

    private void writeThumbnail(File picture, HiPictureData data) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data.getJpegBuffer(), 0, data.getJpegSize(), options);
        options.inSampleSize = Math.max(1, options.outWidth / THUMBNAIL_WIDTH);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data.getJpegBuffer(), 0, data.getJpegSize(), options);
        if (bitmap == null) return;
        File thumbnail = thumbnailOf(picture);
        thumbnail.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        bitmap.recycle();
    }

    private static void write(File file, byte[] bytes, int length) throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, length);
        }
    }
}
