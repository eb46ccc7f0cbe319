/*
 * Pairs a new zip file, named from a timestamp inside a given directory, with the ZipOutputStream
 * that writes it. createZip replaces any existing file of the same name. It may return an archive
 * whose file or stream is null, so callers check isOpen() before writing. Closing is left to the
 * caller, and isOverLimit lets the caller roll over to a fresh archive once the file grows past a
 * size.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * 本类持有ZipOutputStream，自身不可调用close()关闭
 *
 * 外部调用{@link #createZip(String)} 打开后需手动调用 {@link IoUtil#closeArchive(ZipOutputStream)}
 */
public class ZipArchive {
    private File file;

    private ZipOutputStream zipStream;

    public ZipArchive(File file, ZipOutputStream zipStream) {
        this.file = file;
        this.zipStream = zipStream;
    }

    /**
     * 可生成文件，但缺失关闭{@link #zipStream}
     */
    public static ZipArchive createZip(String dir) {
        ZipOutputStream tempZipStream = null;
        File zipFile = null;
        // Two calls within the same millisecond build the same path, and the second one then
        // deletes and recreates the first one's file.
        String path = dir + File.separator + ZipUtil.buildArchiveName();
        try {
            zipFile = new File(path);
            boolean res = true;
            if (!zipFile.exists()) {
                boolean newFile = zipFile.createNewFile();
                res = newFile;
                Log.e("zipFolder", "createNewFile::res = " + newFile);
            } else {
                if (zipFile.delete()) {
                    boolean newFile = zipFile.createNewFile();
                    res = newFile;
                    Log.e("zipFolder", "createNewFile::res = " + newFile);
                } else {
                    res = false;
                    Log.e("zipFolder", "delete zipFile failed ");
                }
            }
            // The stream opens only after the file was created. When creation returns false or
            // throws IOException, zipFile can be non-null while the stream stays null, and
            // isOpen() is then false.
            if (res) {
                tempZipStream = new ZipOutputStream(new FileOutputStream(zipFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ZipArchive(zipFile, tempZipStream);
    }

    public ZipOutputStream getZipStream() {
        return zipStream;
    }

    /**
     * 是否超过指定文件大小限制
     */
    public boolean isOverLimit(long maxSize) {
        // An empty file is under any limit, and a null file is over every limit. For example, with
        // maxSize 1000, a length of 1500 gives true and a length of 0 gives false. The length
        // counts only bytes that have reached the file, not data still held in the stream.
        if (file != null && file.length() == 0) {
            return false;
        }
        return file == null || file.length() > maxSize;
    }

    /**
     * 若返回true，则表明已经成功打开，需手动关闭{@link #zipStream}
     *
     * @return ZipOutputStream,File 是否已有值
     */
    public boolean isOpen() {
        return file != null && zipStream != null;
    }
}
