/*
 * Saves captured bitmaps as JPEG files in a cached app directory and prepares images by scaling
 * them to a target box and re-encoding them under a size limit. saveBitmap resolves the directory,
 * schedules deletion of older photos unless keepPhotos is set, then writes the file, so the
 * background cleanup and the write can overlap. The scaling and compression helpers read their
 * limits from the shared FaceConfig on every call, so a config change affects later calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Public and mutable; saveBitmap overwrites it with any non-empty dirName.
     */
    public static String subDir = "face";
    /**
     * Filled once by getSaveDir and reused while non-empty, even if subDir changes later.
     */
    private static String cacheDir = "";

    private static String getSaveDir() {
        if(TextUtils.isEmpty(cacheDir)) {

            //设备可存储的文件目录
            File externalFilesDir = HiFrameworkApplication.getInstance().getExternalFilesDir(subDir);
            if(externalFilesDir != null) {
                cacheDir = externalFilesDir.getAbsolutePath();
            } else {
                // Used when the external app directory is unavailable; a slash is inserted only
                // when the public path lacks a trailing one.
                String externalPublicDirectory = HiModuleManager.getInstance()
                        .getCurrentModuleExternalPublicDirectory(HiFrameworkApplication.getInstance());
                cacheDir = externalPublicDirectory.endsWith("/") ? externalPublicDirectory + subDir : externalPublicDirectory + "/" + subDir;
            }

            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return cacheDir;
    }

    public static String saveBitmap(String dirName,Bitmap bitmap) {
        if(!TextUtils.isEmpty(dirName)){
            subDir = dirName;
        }
        String path = getSaveDir();
        // Millisecond timestamp names keep files ordered by age, which cleanDirectory relies on.
        // Two saves in the same millisecond share a name, and the second overwrites the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = path + File.separator + fileName;

        // Cleanup is started before the write and runs asynchronously. It keeps the file with
        // the new name, even if that file does not exist yet, and any image saved after it. It is
        // skipped when keepPhotos is set.
        clearOldFiles(fileName);

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath));

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty path tells the caller that the write failed.
            filePath = "";
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    private static void clearOldFiles(String path) {

        if(!FaceConfig.getInstance().keepPhotos) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> cleanDirectory(path));
        }
    }

    private static void cleanDirectory(String path) {
        // Reads cacheDir directly, so it depends on getSaveDir having run, which saveBitmap does
        // before scheduling this task.
        File currentFileDir = new File(cacheDir);//清除文件
        if(currentFileDir.exists()){
            File[] files = currentFileDir.listFiles();
            if(files!=null) {//目录下有新保存的图片
                //只留路径内当前及之后保存的图片 其余全部删除
                for (int i = files.length-1; i>=0; i--) {
                    File f = files[i];
                    //递归目录
                    if (f.isDirectory()) {
                        // Subdirectories are removed completely, whatever their age.
                        FileUtils.delete(f);
                    }else if (!path.equals(f.getName()) && !isNewerImage(f.getName(), path)) {
                        deleteFile(f.getAbsolutePath());
                    }
                }
            }
        }
    }
    /**
     * Names of equal length compare in numeric order. With "1240.jpg" kept, "1250.jpg" counts as
     * newer and survives, while "1230.jpg" is deleted, as is any name of another length.
     */
    private static boolean isNewerImage(String name, String kept) {
        return name.length() == kept.length() && name.endsWith(".jpg") && name.compareTo(kept) > 0;
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false both when the file is missing and when the delete fails.
        return file.exists() && file.delete();
    }

    public static byte[] compressToBytes(Bitmap bitmap) {
        return compressToLimitBytes(bitmap);
    }

    public static Bitmap scaleAndCompress(Bitmap origin) {
        return compressToLimitBitmap(scaleToTarget(origin));
    }

    public static Bitmap scaleToTarget(Bitmap origin) {
        int width = origin.getWidth();//源数据图片尺寸
        int height = origin.getHeight();//源数据图片尺寸
        float targetHeight = FaceConfig.getInstance().targetHeight;
        float targetWidth = FaceConfig.getInstance().targetWidth;

        // The larger ratio decides, so the result fits inside the target box and keeps its aspect
        // ratio. For example, 1000x1000 against 720x1280 gives ratios 1.39 and 0.78, a scale of
        // 0.72 and a 720x720 result. Smaller images are scaled up the same way.
        float ratio1 = width / targetWidth;
        float ratio2 = height / targetHeight;
        if (ratio1 > ratio2) {
            return scaleBitmap(origin, targetWidth / width);
        } else {
            return scaleBitmap(origin, targetHeight / height);
        }
    }

    static byte[] compressToLimitBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        // lower the quality step by step until the size limit is met
        while (outputStream.toByteArray().length / 1024 > FaceConfig.getInstance().maxSizeKb && quality > 10) {
            outputStream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return outputStream.toByteArray();
    }

    public static Bitmap compressToLimitBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        // lower the quality step by step until the size limit is met
        while (outputStream.toByteArray().length / 1024 > FaceConfig.getInstance().maxSizeKb && quality > 10) {
            outputStream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }

        // The bitmap is decoded from the final JPEG bytes, so it carries the compression loss but
        // is again a full uncompressed bitmap in memory.
        ByteArrayInputStream intputStream = new ByteArrayInputStream(outputStream.toByteArray());
        return BitmapFactory.decodeStream(intputStream, null, null);
    }

    private static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        // The same factor is used on both axes, and filtering is turned on when scaling.
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }
}
