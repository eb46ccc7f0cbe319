/*
 * Static helpers for sharing that show toasts, query PackageManager, encode bitmaps as JPEG and
 * save share images to an app-specific external folder. saveBitmapLimited depends on
 * initImageFolder having set imageDir first. It shrinks the bitmap with compressToSize to fit a
 * byte limit, writes it under a timestamped name and records the path in pendingFiles. Each later
 * save, and deleteCachedFiles, queues deletion of recorded files on AsyncTask's thread pool, and
 * logging only happens while the public debugEnabled flag is set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import hik.business.ebg.share.core.ShareException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareUtils {

    /**
     * Paths of images written by saveBitmapLimited; deleteFiles removes entries from whichever
     * list it is given as it works through it.
     */
    private static final List<String> pendingFiles = new ArrayList<>();
    /**
     * Set by initImageFolder and null until then.
     */
    private static String imageDir;

    public static boolean debugEnabled = false;

    public static void initImageFolder(Context context) {
        // TextUtils.isEmpty treats null and empty alike, so the folder is looked up again if an
        // earlier lookup found no external storage.
        if (TextUtils.isEmpty(imageDir)) {
            imageDir = getImageFolder(context);
            log("initImageFolder: " + imageDir);
        }
    }

    /**
     * 获取 Manifest 中 meta-data
     *
     * @param context 上下文
     * @param name    meta-data name
     * @return String
     */
    public static String getMetaDataString(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo && null != applicationInfo.metaData) {
                Object value = applicationInfo.metaData.get(name);
                if (null != value) {
                    if (value instanceof String) {//String类型
                        return (String) value;
                    } else if (value instanceof Integer) {//Integer类型
                        return String.valueOf(value);
                    } else {
                        return value.toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * bitmap 转换为 Jpeg byte[]
     *
     * @param bitmap 图片
     * @return byte
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        // A null bitmap, or any exception while encoding, gives an empty array instead of null.
        if (null == bitmap) {
            return new byte[0];
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Encodes at a fixed quality of 90 with no size limit, unlike saveBitmapLimited.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * 静默关闭资源
     *
     * @param closeable {@link Closeable}
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            // A null closeable is a no-op, and only an IOException from close is caught and
            // printed.
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断应用是否安装
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return boolean
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        try {
            return null != manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断 Intent 是否可处理
     *
     * @param context 上下文
     * @param intent  {@link Intent}
     * @return boolean
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception is caught and reported as not resolvable, and a null or empty match
            // list also gives false.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            return null != list && !list.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打印 Throwable 异常
     *
     * @param throwable 异常
     */
    public static void logThrowable(Throwable throwable) {
        if (debugEnabled) {
            throwable.printStackTrace();
        }
    }

    /**
     * 打印日志
     *
     * @param message 消息
     */
    public static void log(String message) {
        if (debugEnabled && !TextUtils.isEmpty(message)) {
            Log.d("Share.Utils", message);
        }
    }

    /**
     * 显示 message
     *
     * @param context 上下文
     * @param string  内容
     */
    public static void showToast(Context context, String string) {
        Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示 message
     *
     * @param context    上下文
     * @param resourceId 内容id
     */
    public static void showToastRes(Context context, int resourceId) {
        Toast.makeText(context.getApplicationContext(), resourceId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取图片目录
     *
     * @param context 上下文
     * @return 目录
     */
    @NonNull
    public static String getImageFolder(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, which maps to an
        // empty path.
        File filesDir = context.getExternalFilesDir("share/image");
        return filesDir == null ? "" : filesDir.getAbsolutePath();
    }

    /**
     * 生成文件名
     *
     * @return 文件名
     */
    public static String generateFileName() {
        // Names come from the current time in milliseconds, so saves within the same millisecond
        // get the same name.
        return "share_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 保存图片到指定目录
     *
     * @param bitmap 图片
     * @return 本地存储路径
     */
    @NonNull
    public static String saveBitmap(@NonNull Bitmap bitmap) throws ShareException {
        // 图片大小限制为 5M
        return saveBitmapLimited(bitmap, 1024 * 1024 * 5);
    }

    /**
     * 保存图片到指定目录(限制图片大小)
     *
     * @param bitmap       图片
     * @param maxSizeBytes 图片大小限制
     * @return 本地存储路径
     */
    @NonNull
    public static String saveBitmapLimited(@NonNull Bitmap bitmap, long maxSizeBytes) throws ShareException {
        // ensure parent directory exists
        File parent = new File(imageDir);
        // Missing parent directories are created, and a failed mkdirs becomes a ShareException
        // asking the user to check the storage permission.
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                throw new ShareException("文件创建失败，请检查文件存储权限是否开启");
            }
        }
        // delete caches firstly
        deleteFilesAsync(new ArrayList<>(pendingFiles));
        // The delete task above works on a copy taken before this save, so the file written here
        // is never part of it.
        final File file = new File(parent, generateFileName());
        FileOutputStream outputStream = null;
        try {
            // compressToSize returns a bitmap decoded from JPEG bytes that fit maxSizeBytes when
            // some quality can reach it, and that bitmap is then written at quality 100.
            Bitmap actualBitmap = compressToSize(bitmap, maxSizeBytes, false);
            outputStream = new FileOutputStream(file);
            actualBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            String path = file.getAbsolutePath();
            // Only successful writes are recorded for later deletion.
            pendingFiles.add(path);
            log("saveImage: " + path);
            return path;
        } catch (FileNotFoundException e) {
            throw new ShareException("文件读取失败，请检查文件存储权限是否开启");
        } catch (IOException e) {
            throw new ShareException("图片保存失败，请检查手机存储空间");
        } catch (Exception ignored) {
            throw new ShareException("图片保存失败");
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * 删除缓存的临时文件
     */
    public static void deleteCachedFiles() {
        // Passes the live list rather than a copy, so the background task empties pendingFiles
        // itself as it deletes.
        deleteFilesAsync(pendingFiles);
    }

    /**
     * 异步删除文件
     *
     * @param queue 文件定位集合
     */
    private static void deleteFilesAsync(List<String> queue) {
        // An empty list queues no task.
        if (queue.isEmpty()) {
            return;
        }
        // THREAD_POOL_EXECUTOR runs the deletion off the calling thread, so this returns before
        // the files are gone.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> deleteFiles(queue));
    }

    /**
     * 执行删除文件任务
     *
     * @param queue 文件定位集合
     */
    private static void deleteFiles(List queue) {
        // Each path is removed from the list whether or not its file still existed, and the result
        // of delete is ignored.
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            iterator.remove();
        }
    }

    /**
     * Returns a newly decoded bitmap whose JPEG encoding fits maxSizeBytes when some quality can
     * reach it. Null or zero-sized input, or a limit of zero or less, returns the input unchanged
     * and recycles nothing.
     */
    public static Bitmap compressToSize(Bitmap bitmap, long maxSizeBytes, boolean recycleOld) {
        if (bitmap == null
                || bitmap.getWidth() == 0
                || bitmap.getHeight() == 0
                || maxSizeBytes <= 0) {
            return bitmap;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] byteBuf;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // If quality 100 already fits, those bytes are used unchanged and no search runs.
        if (outputStream.size() <= maxSizeBytes) {
            byteBuf = outputStream.toByteArray();
        } else {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);
            // If even quality 0 is at or over the limit, no search runs and the quality-0 bytes
            // are used, so the result can exceed maxSizeBytes.
            if (outputStream.size() < maxSizeBytes) {
                // binary search for the quality that fits the size limit
                int quality = 0;
                int left = 0, right = 100;
                // Example where every quality up to 30 fits: probes 50, 24, 37, 30, 33 and 31 move
                // the bounds to left=31 and right=30, and because the last probe was too large the
                // step below re-encodes at 30.
                while (left < right) {
                    quality = (left + right) / 2;
                    outputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    long size = outputStream.size();
                    // An exact size match stops early and keeps that probe's bytes, because
                    // quality never exceeds right, so the check below cannot match.
                    if (size == maxSizeBytes) {
                        break;
                    } else if (size > maxSizeBytes) {
                        right = quality - 1;
                    } else {
                        left = quality + 1;
                    }
                }
                // --quality equals right only when the last probe was too large, which set right
                // to quality - 1. Then the image is re-encoded at left - 1, the last quality that
                // fit (or 0). Otherwise the stream still holds the last probe's bytes.
                if (right == --quality) {
                    outputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(left - 1, 0), outputStream);
                }
            }
            byteBuf = outputStream.toByteArray();
        }

        // Recycling happens only after the bytes are taken and only on request; saveBitmapLimited
        // passes false, so the caller's bitmap stays usable.
        if (recycleOld && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Even on the quality-100 path the result is decoded from the bytes, so it is a different
        // object from the input.
        return BitmapFactory.decodeByteArray(byteBuf, 0, byteBuf.length);
    }
}
