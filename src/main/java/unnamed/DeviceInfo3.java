/*
 * Collects device facts as strings for analytics and crash reports: storage, memory, network type,
 * screen size, locale, time zone, carrier, battery, CPU core count and peak CPU frequency. It also
 * builds a map of app version and Build fields for crash files. Most getters that take a Context
 * check it for null first and return a fallback such as "", null or "100". CPU data comes from the
 * /sys CPU directory, with /proc/cpuinfo as a fallback read through readNumberAfterKey and
 * parseLeadingInt.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo3 {

    private static String cpuDirPath = "/sys/devices/system/cpu/";
    /**
     * Reads the first 1024 bytes of the stream once and looks for key at the start of a line,
     * meaning buffer index 0 or just after a newline. On a full match it returns the first digit
     * run that follows, otherwise -1. For example, a line "cpu MHz : 1804.000" yields 1804.
     */
    private static int readNumberAfterKey(String key, FileInputStream stream){
        if (key == null || stream == null) return -1;

        byte[]buffer = new byte[1024];
        try {
            int len = stream.read(buffer);

            for (int i = 0; i < len; i++){
                if (buffer[i] == '\n' || i == 0){
                    if (buffer[i] == '\n') i ++;

                    for (int j= i; j < len;j++) {
                        int l = j -i;
                        if (l >= key.length())
                            break;
                        if (buffer[j] != key.charAt(l))
                            break;
                        // Parsing starts at j, the key's last byte, and scans forward to the first
                        // digit, so the colon and spaces before the value are skipped.
                        if (l == key.length()-1)
                            return parseLeadingInt(buffer, j);
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Finds the first digit at or after offset on the same line and extends over the digits that
     * follow. It parses that run with the String constructor that takes a high byte, an offset and
     * a count. It returns -1 if a newline or the end of the buffer comes first. For example, ":
     * 1804.000" stops at the dot and gives 1804.
     */
    private static int parseLeadingInt(byte[] buffer,int offset){

        if (buffer == null) return -1;

        int len = buffer.length;
        int prefixLen = 0;
        for (int i = offset; i<len; i++){
            if (buffer[i] == '\n')
                break;
            if (buffer[i]>='0' && buffer[i] <='9'){
                prefixLen = i + 1;
                for (int j=prefixLen; j<len; j++){
                    if (buffer[j]>='0' && buffer[j] <='9'){
                        prefixLen ++;
                    } else
                        break;
                }
                return Integer.parseInt(new String(buffer,0,i,prefixLen-i));
            }
        }
        return -1;
    }

    /**
     * Reports the total size, not the free space, of primary external storage. Returns 0 when that
     * storage is neither mounted nor mounted read-only.
     */
    private static long getExternalStorageBytes(){
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 0;
        }
        String path = Environment.getExternalStorageDirectory().getPath();
        return getStorageBytes(path);
    }
    private static long getInternalStorageBytes(Context context){
        String path = StoragePaths.getStoragePath(context, true);
        if (StringUtils.isEmpty(path)) return 0;
        return getStorageBytes(path);
    }
    /**
     * Total size is block count times block size, and the long cast makes the product long. For
     * example, 1,000,000 blocks of 4096 bytes give 4,096,000,000. An invalid path leaves both
     * values at 0 and returns 0.
     */
    private static long getStorageBytes(String storagePath){
        if (StringUtils.isEmpty(storagePath))
            return 0;
        int blockSize = 0;
        int blockCount = 0;
        try {
            StatFs statFs = new StatFs(storagePath);
            blockSize = statFs.getBlockSize();
            blockCount = statFs.getBlockCount();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return blockCount * (long)blockSize;
    }

    /**
     * Gives a new random UUID on each call.
     */
    public static String generateUuid(){
        return UUID.randomUUID().toString();
    }

    public static String getTotalMemory(Context context){
        if (context == null)
            return "";

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null)
            return "";
        mActivityManager.getMemoryInfo(memoryInfo);
        long totalMem = memoryInfo.totalMem;

        return ""+totalMem;
    }
    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }
    public static String getTotalCapacity(Context context){
        // Adds the internal and external total sizes in bytes and returns the sum as a decimal
        // string.
        long internalSpace = getInternalStorageBytes(context) + getExternalStorageBytes();

        return ""+internalSpace;
    }

    public static String getBrand(){
        return Build.BRAND;
    }
    public static String getNetworkType(Context context){
        /**
         * 1-wifi，2-2G，3-3G，4-4G，100-其他
         */
        String netType = "100"; // 默认为其他

        if (context == null) return netType;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives "0". A null context or no connected network gives
        // "100".
        if (cm == null)
            return "0";
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return netType;
        }

        // Wi-Fi gives "1", and a mobile network maps its subtype to "2", "3" or "4". Any other
        // transport keeps "100".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "1";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            String subSTypeName = info.getSubtypeName();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netType = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4";
                    break;
                default:
                    // Subtypes not listed above fall back to matching the subtype name, so a
                    // TD-SCDMA name maps to "3". Anything else stays "100".
                    if (subSTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subSTypeName.equalsIgnoreCase("WCDMA")
                            || subSTypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = "3";
                    }

                    break;
            }
        }
        return netType;
    }
    public static String getModel(){
        return Build.MODEL;
    }
    public static String getScreenResolution(Context context){


        if (context == null) return null;
        WindowManager wm =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return null;

        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        // 跟矫正X，Y使得X，Y在显示正确
        if(Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(p);
        } else {
            try {
                Class clazz = Class.forName("android.view.Display");
                Method method = clazz.getDeclaredMethod("getRealSize", Point.class);
                method.setAccessible(true);
                method.invoke(display, p);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Gives the full display size including system bars, width first, for example "1080*2340".
        return p.x+"*"+p.y;
    }
    public static String getLocale(){
        Locale locale = Locale.getDefault();
        return locale.toString();
    }

    public static String getNetworkOperator(Context context){
        if (context == null) return null;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns the numeric MCC plus MNC of the registered network.
        return (telephonyManager != null)?telephonyManager.getNetworkOperator() : null;
    }
    public static String getTimeZone(){
        TimeZone tz = TimeZone.getDefault();
        String str = tz.getDisplayName(false, TimeZone.SHORT);
        // Strips "GMT" and colons from the short name, so GMT+08:00 becomes +0800. A zone whose
        // short name is an abbreviation comes back unchanged.
        str = str.replace("GMT", "").replace(":", "");

        return str;
    }
    public static String getNetworkOperatorName(Context context){
        if (context == null) return null;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager != null)?telephonyManager.getNetworkOperatorName() : null;
    }
    public static String getHardware(){
        return Build.HARDWARE;
    }

    /**
     * Builds the map used in crash reports. It holds VersionName (the text "null" when empty),
     * VersionCode, Date/Time from DateUtils2.now(), then one entry per declared Build field, keyed
     * by field name. Returns null for a null context.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {

        if (context == null) return null;

        Map<String, String> infos = new HashMap<>();

        String versionName = AppInfo.getVersionName(context);
        infos.put("VersionName", StringUtils.isEmpty(versionName)?"null":versionName);
        infos.put("VersionCode", AppInfo.getVersionCode(context));

        String nowDateTime = DateUtils2.now();
        infos.put("Date/Time", nowDateTime);

        // 反射机制
        Field[] fields = Build.class.getDeclaredFields();
        // 迭代Build的字段key-value
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // field.get(null) reads static fields. A field whose read or toString throws, such
                // as one holding null, is logged and left out of the map.
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("collectDeviceInfo", "Error occured when collect crash information."+e.getMessage());
            }
        }

        return infos;
    }




    /**
     * Accepts names made of "cpu" followed only by digits, so cpu0 and cpu12 pass while cpufreq
     * and cpuidle fail. A bare "cpu" also passes because the digit loop does not run.
     */
    private static final FileFilter cpuFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")){
                for (int i = 3; i< path.length(); i++){
                    if (path.charAt(i) < '0' || path.charAt(i) > '9'){
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Counts the matching entries in the CPU directory. Returns 0 when the listing is null and -1
     * when listing throws.
     */
    public static int getCpuCoreCount() {



        int coreCount = -1;
        try {
            File dir = new File(cpuDirPath);
            File[] cpuArray = dir.listFiles(cpuFileFilter);
            coreCount = (cpuArray == null)? 0 : cpuArray.length;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        return coreCount;
    }

    public static String getBatteryLevel(Context context) {
        if (context == null) return "";

        // With a null receiver, registerReceiver only returns the last sticky
        // ACTION_BATTERY_CHANGED intent and registers nothing.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null)
            return "";
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Returns the raw EXTRA_LEVEL value, or 0 when it is absent. It is not divided by
        // EXTRA_SCALE.
        return "" + level;
    }

    /**
     * Takes the largest cpuinfo_max_freq value across cores, reading the leading digits of each
     * file. If no core yields a value, it falls back to the "cpu MHz" value in /proc/cpuinfo times
     * 1000. Returns "-1" when neither source gives a number.
     */
    public static String getMaxCpuFreq() {
        int result = -1;
        // getCpuCoreCount runs again on every pass and lists the directory each time. A count of 0
        // or -1 skips the loop entirely.
        for (int index=0; index< getCpuCoreCount(); index++){
            String cpuInfoMaxFreqFilePath = "sys/devices/system/cpu/cpu"+index+"/cpufreq/cpuinfo_max_freq";

            File cpuInfoMaxFreqFile = new File(cpuInfoMaxFreqFilePath);
            if (cpuInfoMaxFreqFile.exists()){
                byte[] buffer = new byte[128];
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(cpuInfoMaxFreqFile);
                    int len = stream.read(buffer);
                    Log.v("length", "cpuInfoMaxFreqFile:" + len);
                    int i=0;
                    for (; buffer[i]>='0' && buffer[i]<='9' && i< buffer.length; i++);

                    // For a file holding 1804000 and a newline, i stops at the newline and freq
                    // becomes 1804000.
                    Integer freq = Integer.parseInt(new String(buffer, 0, i, "UTF-8"));
                    if (freq > result){
                        result = freq;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e){
                    e.printStackTrace();
                } finally {
                    IoUtil.close(stream);
                }
            }
        }
        if (result == -1){
            int freq = -1;
            FileInputStream is = null;
            try {
                is = new FileInputStream("/proc/cpuinfo");
                // A missing key gives -1 * 1000 = -1000, which is not above -1, so result stays
                // -1. A value of 1804 MHz gives 1804000, the same unit as the per-core files.
                freq = readNumberAfterKey("cpu MHz", is) * 1000;
                if (freq > result) result = freq;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(is);
            }
        }
        return String.valueOf(result);
    }
}
