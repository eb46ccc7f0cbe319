/*
 * Appends record lines to rolling CSV files in a folder named CSV under the app's files directory.
 * saveRecord turns the record into text on the calling thread and queues the write on the SDK
 * executor. appendLine makes sure the folder exists, asks getCsvFile for the target file and
 * appends one UTF-8 line. getCsvFile reuses the newest file until it reaches 2 MiB, then deletes
 * old files and starts a new one.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import hik.common.gx.analytics.GAnalyticsSDK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CsvFileWriter {


    private static File getCsvFile(File csvDir) {

        if (csvDir == null || !csvDir.exists()) {
            return null;
        }

        File[] csvFileArray = csvDir.listFiles();
        // 没有就新建文件
        if (csvFileArray == null || csvFileArray.length == 0) {
            Log.v("CSVFileUtils", "csvFileArray == null || csvFileArray.length == 0");
            return createCsvFile(csvDir);
        }

        // 最新的排最前面
        final List<File> csvFileList = new ArrayList<>();
        csvFileList.addAll(Arrays.asList(csvFileArray));
        // Names come from createFileName's yyyyMMdd'T'HHmmssSSS pattern, so descending name order
        // puts the newest file first.
        Collections.sort(csvFileList, new Comparator<File>() {
            public int compareFileNames(File file1, File file2) {
                //降序排列
                return file2.getName().compareTo(file1.getName());
            }

            public int compare(File file1, File file2) {
                return compareFileNames(file1, file2);
            }
        });
        // 如果最新文件大小小于限制，就继续添加数据
        if (csvFileList.get(0).length() < 2 * 1024 * 1024) {
            return csvFileList.get(0);
        }
        // 清理旧文件，超限时
        int csvFileSizeLimit = 30;

        if (csvFileList.size() >= csvFileSizeLimit) {
            // Keeps the 29 newest files, so the new file brings the count back to 30. For example,
            // 35 files means indices 29 to 34 are deleted, which is six files.
            List<File> filesToDelete = csvFileList.subList(csvFileSizeLimit - 1, csvFileList.size());
            for (File file : filesToDelete) {
                boolean delete = file.delete();
                if (!delete) {
                    // handle errors
                    Log.e("CSVFileUtils", "delete file failed");
                }
            }
        }
        // 否则新建文件
        Log.v("CSVFileUtils", "csvFileList.get(0).length() >= CommonConstants.MAX_FILE_LENGTH_CSV");
        return createCsvFile(csvDir);

    }

    private static String createFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS");
        return format.format(new Date()) + ".csv";
    }

    public static void saveRecord(BaseRecord record) {
        if (record == null) return;

        // The text is taken before queuing, so later changes to the record do not alter the
        // written line.
        final String text = record.toString();
        GAnalyticsSDK.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                appendLine(text);
            }
        });

    }

    private static File createCsvFile(File csvDir) {
        File f = new File(csvDir, createFileName());
        try {
            // createNewFile returns false when the name already exists. That returns null, and the
            // caller skips the write.
            if (f.createNewFile() && f.exists()) {
                Log.e("CSVFileUtils", "createFile:" + f.getName());
                return f;
            } else {
                Log.e("CSVFileUtils", "createFile failed...");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("CSVFileUtils", "createFile failed...");
        return null;
    }

    private static void appendLine(String text) {
        // Empty text writes nothing and creates no file.
        if (StringUtils.isEmpty(text)) return;

        Context context = GAnalyticsSDK.getInstance().getContext();
        if (context == null) {
            Log.e("CSVFileUtils", "context == null");
            return;
        }
        File csvDir = new File(context.getFilesDir(), "CSV");
        if(!csvDir.exists()){
            if (!csvDir.mkdirs() || !csvDir.exists()){
                Log.e("CSVFileUtils", "create directory failed");
                return;
            }
        }

        File outFile = getCsvFile(csvDir);
        if (outFile == null || !outFile.exists()) {
            return;
        }

        BufferedWriter writer = null;
        try {
            // The true flag opens the file in append mode. Closing the writer in finally also
            // flushes the buffered line.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile, true), "UTF-8"));
            writer.write(text);
            writer.newLine();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
