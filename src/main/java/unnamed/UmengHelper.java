/*
 * Static wrapper around the Umeng analytics SDK. initUmeng(true) turns analytics on and, once per
 * process, initializes it with a key and secret read from a bundled JSON asset and a channel from
 * manifest metadata; initUmeng(false) disables it. onEvent and killProcess forward to
 * MobclickAgent only while the SDK reports itself both initialized and enabled. The channel is
 * cached in a static field after its first lookup.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class UmengHelper {

    /**
     * Set only after a successful init, so a failed key lookup lets a later initUmeng(true) try
     * again.
     */
    static boolean isInitialized = false;
    static String channel = null;

    /**
     * No code in this class changes it, so initialization always uses automatic page collection.
     */
    private static MobclickAgent.PageMode pageMode = MobclickAgent.PageMode.AUTO;

    public static void setLogEnabled(boolean enabled) {
        UMConfigure.setLogEnabled(enabled);
    }

    @NonNull
    public static MobclickAgent.PageMode getPageMode() {
        return pageMode;
    }

    public static void onEvent(@NonNull String eventId, @Nullable Map<String, Object> map) {
        // If either flag is off, e.g. after initUmeng(false) or before init, the event is dropped
        // silently.
        if (!UMConfigure.isInit || !AnalyticsConfig.enable) {
            return;
        }
        MobclickAgent.onEventObject(HiFrameworkApplication.getInstance(),
                eventId, map);
    }

    public static void killProcess() {
        if (!UMConfigure.isInit || !AnalyticsConfig.enable) {
            return;
        }
        MobclickAgent.onKillProcess(HiFrameworkApplication.getInstance());
    }

    public static String getChannel() {
        // A cached non-empty value skips the manifest lookup.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channel = readChannelFromManifest();

        // Missing or empty metadata falls back to "Umeng", which is then cached.
        if (TextUtils.isEmpty(channel)) {
            channel = "Umeng";
        }

        return channel;
    }

    @Nullable
    static String readChannelFromManifest() {
        Context context = HiFrameworkApplication.getInstance();
        String channel = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

                if (applicationInfo != null && applicationInfo.metaData != null) {
                    Object value = applicationInfo.metaData.get("UMENG_CHANNEL");
                    if (value != null) {
                        // Concatenation turns non-string metadata, such as a number-only value
                        // stored as an integer, into text.
                        channel = value + "";
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The channel stays null here, and getChannel replaces it with its default.
            e.printStackTrace();
        }

        return channel;
    }

    public static String[] readUmengKeyAndSecret() {
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = HiFrameworkApplication.getInstance().getAssets().open("b_bbg_appportal.json");
            br = new BufferedReader(new InputStreamReader(is));
            String appportal;

            appportal = "";
            StringBuilder xmlBuider = new StringBuilder();

            // readLine strips line breaks, which does not change the JSON parsed below.
            while ((appportal = br.readLine()) != null) {
                xmlBuider.append(appportal);
            }

            appportal = xmlBuider.toString();

            JSONObject jsonObject = new JSONObject(appportal);
            // Expects nested objects config, then tlnphone, holding the umeng-key and umeng-secret
            // strings. A missing level throws and ends in the catch below.
            JSONObject config = jsonObject.getJSONObject("config");
            JSONObject tlnphone = config.getJSONObject("tlnphone");

            String umengKey = tlnphone.getString("umeng-key");
            String umengSecret = tlnphone.getString("umeng-secret");

            return new String[]{umengKey, umengSecret};
        } catch (Exception e) {
            // Any failure, including a missing asset or malformed JSON, prints a notice and makes
            // the method return null.
            System.out.println("请检查b_bbg_appportal.json文件是否配置正确");
        } finally {
            // The reader is closed before the stream it wraps; closeQuietly skips nulls and
            // swallows IO errors, so both calls are harmless.
            closeQuietly(br);
            closeQuietly(is);
        }

        return null;
    }

    private static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void initUmeng(boolean open) {
        AppLogger.log("Asms", "initUmengAsms() called with: open = [" + open + "]");

        if (open) {
            // Analytics is switched on by every call with true, even when already initialized or
            // when the init below fails.
            AnalyticsConfig.enable = true;
            if (isInitialized) {
                return;
            }

            Context application = HiFrameworkApplication.getInstance();
            int deviceType = UMConfigure.DEVICE_TYPE_PHONE;
            MobclickAgent.PageMode pageMode = getPageMode();
            String[] umengKeyAndSecret = readUmengKeyAndSecret();

            AppLogger.log("Asms", "initUmengAsms() called with: umengKeyAndSecret loaded = " + (umengKeyAndSecret != null));

            if (umengKeyAndSecret != null) {
                // Index 0 is the key and index 1 the secret, as built in readUmengKeyAndSecret.
                UMConfigure.init(application, umengKeyAndSecret[0], getChannel(), deviceType, umengKeyAndSecret[1]);
                MobclickAgent.setPageCollectionMode(pageMode);
                isInitialized = true;
            }
        } else {
            // Disabling leaves isInitialized set, so turning analytics back on later skips
            // initialization.
            MobclickAgent.disable();
        }
    }
}
