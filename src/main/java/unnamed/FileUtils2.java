/*
 * File helpers for the SDK's storage. Device-ID handling keeps one identifier in a file under
 * AnalyticsPaths.rootPath, creating it on first use. Crash records are written as UTF-8 text,
 * replacing any earlier file. There are helpers to create, test and delete directories, including
 * a "tempZip" folder beside a zip file. Writers create files through createFile and treat a null
 * result as a silent skip.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

//文件工具类
public class FileUtils2
{
    private static final String deviceIdFile = AnalyticsPaths.rootPath + "deviceId.dat";
    /**
     * The ID is read from the first line of the file. When the file is absent, a new UUID is made,
     * saved and returned even if saving fails, so a failed save gives a fresh ID on the next call.
     * On a read error the result is null.
     */
    public static String readDeviceId() {
        File file = new File(deviceIdFile);
        String uuid = null;
        if (!file.exists()) {
            uuid = DeviceInfo3.generateUuid();
            saveDeviceId(uuid);
            return uuid;
        }
        BufferedReader bufferedReader = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            // saveDeviceId writes no newline, so readLine returns the whole stored ID.
            uuid = bufferedReader.readLine();
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(bufferedReader);
        }
        return uuid;
    }
    private static void saveDeviceId(String deviceId) {
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        FileOutputStream outFile = null;
        try {
            File file = createFile(deviceIdFile);
            if (file == null) {
                return;
            }
            // Opening without append truncates the file, so the file holds only the latest ID.
            outFile = new FileOutputStream(file);
            byte[] bytes = deviceId.getBytes("UTF-8");
            outFile.write(bytes);
            outFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("GXLog", "saveDeviceId2File() an error occured while writing file... Exception:e = " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(outFile);
        }
    }
    /**
     * Returns the existing file untouched, or creates missing parent directories and then the
     * file. The result is null if mkdirs fails, if createNewFile returns false, or if an
     * IOException is thrown.
     */
    public static File createFile(String fullName) {
        File file = new File(fullName);
        if (!file.exists()) try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) if (!file.getParentFile().mkdirs())
                return null;
            if (!file.createNewFile())
                return null;
            if (file.exists())
                return file;
        } catch (IOException e) {
            e.printStackTrace();
        } else {
            return file;
        }
        return null;
    }

    public static void saveCatchInfo2File(String fullFileName, LogEntry info) {
        if (StringUtils.isEmpty(fullFileName) || info == null) {
            return;
        }
        FileOutputStream outFile = null;
        try {
            File file = createFile(fullFileName);
            if (file == null) {
                return;
            }
            // Without append, each call replaces the file's previous content with this entry's
            // toString.
            outFile = new FileOutputStream(file);
            String errString = info.toString();
            byte[] bytes = errString.getBytes("UTF-8");
            outFile.write(bytes);
            outFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("crash", "saveCatchInfo2File() an error occured while writing file... Exception:e = " + e.getMessage());
        }finally {
            if (outFile != null) {
                try {
                    outFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The result is false for null, missing or non-directory paths, and for directories whose
     * listing is null or has no names.
     */
    public static boolean isNonEmptyDir(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return false;
        }
        String[] items = file.list();
        return items != null && items.length > 0;
    }
    /**
     * The temp directory sits beside the zip, so /a/b/big.zip gives /a/b/tempZip. The result is
     * null if the zip is missing or the directory cannot be made.
     */
    public static String getTempZipDir(File bigZip) {
        if (bigZip == null || !bigZip.exists()) {
            return null;
        }
        String zipTempDir = bigZip.getParent() + File.separator + "tempZip";
        if(!FileUtils2.createDir(zipTempDir)) {
            zipTempDir = null;
        }
        return zipTempDir;
    }
    /**
     * An existing path counts as success even if it is a plain file rather than a directory.
     */
    public static boolean createDir(String dirPath) {
        boolean success = false;
        if (StringUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (dir.exists()) {
            success = true;
        } else if (dir.mkdirs()) {
            success = true;
        }
        return success;
    }
    /**
     * A missing target counts as deleted. The tree is deleted depth first: children go before
     * their parent, and the walk stops with false at the first child that fails.
     */
    public static boolean deleteRecursively(File folder) {
        if (folder == null || !folder.exists()) {
            return true;
        }
        if (folder.isDirectory()) {
            String[] children = folder.list();
            if (children != null && children.length > 0) {
                for(String child : children) {
                    if(child != null) {
                        File file = new File(folder, child);
                        boolean isSuccess = deleteRecursively(file);
                        if(!isSuccess)
                            return false;
                    }
                }
            }
        }
        return folder.delete();
    }
    /**
     * Empty strings return false before any File is built.
     */
    public static boolean isNonEmptyDirPath(String dirPath) {
        if (StringUtils.isEmpty(dirPath)) {
            return false;
        }
        File file = new File(dirPath);
        return isNonEmptyDir(file);
    }
}
