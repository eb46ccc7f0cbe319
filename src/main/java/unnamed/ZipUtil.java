/*
 * Packs the regular files found directly in one folder into one or more zip archives in a target
 * directory. A new archive starts whenever the current one grows past a size limit. zipFolder
 * opens each archive through ZipArchive.createZip, streams files in through addFileToZip, and
 * closes streams through IoUtil. The method is synchronized on the class, so two zipFolder calls
 * never run at once.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    public static String buildArchiveName() {
        // The pattern gives seventeen digits of the default time zone's local time, so names of
        // equal length sort by creation time. Locale.CHINA only fixes the formatting locale.
        return "android_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".zip";
    }

    public synchronized static void zipFolder(String srcFileString, String toZipDirPath, long limitSize) {
        // Returns with nothing done when FileUtils2 does not accept the source as a non-empty
        // directory, or when the target path is empty.
        if (!FileUtils2.isNonEmptyDirPath(srcFileString) || StringUtils.isEmpty(toZipDirPath)) {
            return;
        }

        ZipArchive archive = ZipArchive.createZip(toZipDirPath);
        if (archive.isOpen()) {
            //create the file list
            File folder = new File(srcFileString);
            // list() yields bare names, not paths, and null on an I/O error. Subfolders are listed
            // too, but addFileToZip skips them.
            String[] fileList = folder.list();
            Log.v("ZipUtil", "fileList length: " + (fileList != null ? fileList.length : null));
            if (fileList != null && fileList.length > 0) {
                //add each file of the folder to zip
                for (String file : fileList) {
                    Log.v("ZipUtil", "tempFile name:" + file);
                    // The limit is checked before each file, so an archive can exceed it by up to
                    // one file. For example, with a 10 MB limit, an archive at 9 MB still takes a
                    // 5 MB file, reaching 14 MB, and the next file starts a new archive.
                    if (archive.isOverLimit(limitSize)) {
                        IoUtil.closeArchive(archive.getZipStream());
                        // If the replacement archive fails to open, this file is skipped, and the
                        // limit is checked again on the next file.
                        archive = ZipArchive.createZip(toZipDirPath);
                    }
                    if (archive.isOpen()) {
                        addFileToZip(srcFileString, file, archive.getZipStream());
                    }
                }
            }
            // Closes the last archive here; earlier archives were closed at each rollover.
            IoUtil.closeArchive(archive.getZipStream());
        }
    }

    private static void addFileToZip(String folderPath, String filePath, ZipOutputStream zipStream) {
        Log.d("ZipUtil", "folderPath = " + folderPath + ", filePath = " + filePath);
        if (zipStream == null) {
            return;
        }
        File zipFile = new File(folderPath + "/" + filePath);
        if (zipFile.exists() && zipFile.isFile()) {
            int length;
            FileInputStream inputStream = null;
            try {
                // The entry is named by the bare file name, so the archive has a flat layout with
                // no folder prefix.
                ZipEntry zipEntry = new ZipEntry(filePath);
                inputStream = new FileInputStream(zipFile);
                zipStream.putNextEntry(zipEntry);
                // A 1 MB buffer is allocated for each file copied.
                byte[] buffer = new byte[1024 * 1024];
                while ((length = inputStream.read(buffer)) != -1) {
                    zipStream.write(buffer, 0, length);
                }
                zipStream.closeEntry();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only the input is closed here. The zip stream stays open for the next entry and
                // is closed by zipFolder.
                IoUtil.closeQuietly(inputStream);
            }
        }
    }
}
