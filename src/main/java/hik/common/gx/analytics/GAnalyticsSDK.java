/*
 * Provides one process-wide analytics entry point. Each static method fetches the lazily created
 * singleton and forwards to a private instance method. init must succeed first, with a non-null
 * context and a non-empty key; until then every other static entry point returns without effect.
 * Initialization stores the context and key and creates a single-thread executor. It then runs
 * installation, app-start tracking, instrumentation hooking, a startup task and an asynchronous
 * upload, in that order. Server URL, certificate path and module list are kept in a preference
 * store and written only when they differ from the stored value.
 */
package hik.common.gx.analytics;

import android.app.Fragment;
import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import unnamed.AppStartTracker;
import unnamed.ConfigHelper;
import unnamed.DeviceHelper;
import unnamed.EventHelper;
import unnamed.EventRecorder;
import unnamed.FragmentTracker;
import unnamed.InstrumentationHook;
import unnamed.LogInterceptor;
import unnamed.PreferenceStore;
import unnamed.SdkInstaller;
import unnamed.SessionHelper;
import unnamed.StartupTask;
import unnamed.StringUtil;
import unnamed.UploadRunner;

public class GAnalyticsSDK {
    /**
     * Set true only after every startup step in initialize has returned, so a step that throws
     * leaves it false and a later init runs the sequence again.
     */
    private boolean initialized = false;
    private Context appContext = null;
    private String appKey;

    private SessionHelper sessionHelper = null;
    private EventHelper eventHelper = null;
    private ConfigHelper configHelper = null;
    private DeviceHelper deviceHelper = null;

    /**
     * Created by initialize and null before it runs.
     */
    private ExecutorService executor = null;

    private GAnalyticsSDK() {
    }

    /**
     * volatile so that the unsynchronized read in getInstance sees a fully constructed object.
     */
    private volatile static GAnalyticsSDK instance;

    public static GAnalyticsSDK getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two racing
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (GAnalyticsSDK.class) {
                if (instance == null) {
                    instance = new GAnalyticsSDK();
                }
            }
        }
        return instance;
    }

    private void initialize(Context context, String appKey) {
        if (initialized) return;
        // A null context or empty key returns silently and leaves initialized false, so a later
        // call with valid arguments still initializes.
        if (context == null || StringUtil.isEmpty(appKey)) return;

        appContext = context;
        this.appKey = appKey;
        executor = Executors.newSingleThreadExecutor();

        SdkInstaller.install(appContext);

        AppStartTracker.onAppStart(appContext);
        InstrumentationHook.getInstance().hookInstrumentation();

        StartupTask.run();
        UploadRunner.runUploadAsync();

        initialized = true;
    }

    public static void init(Context context, String appKey) {
        getInstance().initialize(context, appKey);
    }

    private void trackEvent(String eventTag) {
        if (!initialized || StringUtil.isEmpty(eventTag)) return;
        EventRecorder.recordEvent(eventTag);
    }

    public static void onEvent(String eventTag) {
        getInstance().trackEvent(eventTag);
    }

    private void trackFragment(Fragment fragment, String eventTag) {
        // Unlike trackEvent, the tag is not checked here, so an empty or null tag is passed on to
        // FragmentTracker.
        if (!initialized || fragment == null) return;

        FragmentTracker.getInstance().registerFragment(fragment, eventTag);
    }

    public static void fragmentOnCreateExecuted(Fragment fragment, String eventTag) {
        getInstance().trackFragment(fragment, eventTag);
    }

    private void trackFragment(androidx.fragment.app.Fragment fragment, String eventTag) {
        if (!initialized || fragment == null) return;

        FragmentTracker.getInstance().registerFragment(fragment, eventTag);
    }

    public static void fragmentOnCreateExecuted(androidx.fragment.app.Fragment fragment, String eventTag) {
        getInstance().trackFragment(fragment, eventTag);
    }


    private void updateServerConfig(String uploadUrl, String certificatePath) {
        if (!initialized) return;
        // Each value is written only when it is non-empty and differs from the stored one; an
        // empty argument keeps the previous value instead of clearing it.
        if (!StringUtil.isEmpty(uploadUrl) && !uploadUrl.equals(PreferenceStore.getInstance().getString("sp_key_upload_url"))) {
            PreferenceStore.getInstance().putString("sp_key_upload_url", uploadUrl);
        }
        if (!StringUtil.isEmpty(certificatePath) && !certificatePath.equals(PreferenceStore.getInstance().getString("sp_key_upload_certificate_path"))) {
            PreferenceStore.getInstance().putString("sp_key_upload_certificate_path", certificatePath);
        }
    }

    public static void setServerURLWithCertificatePath(String uploadUrl, String certificatePath) {
        getInstance().updateServerConfig(uploadUrl, certificatePath);
    }

    private void saveModules(List<Object> listModules) {
        if (!initialized || listModules == null || listModules.size() == 0) return;

        String oldModuleString = PreferenceStore.getInstance().getString("sp_key_modules");
        String newModulesString = StringUtil.listToString(listModules);
        // The comparison is on the serialized string, so passing the same list twice writes only
        // on the first call.
        if (StringUtil.isEmpty(oldModuleString) || !oldModuleString.equals(newModulesString)) {
            PreferenceStore.getInstance().putString("sp_key_modules", StringUtil.listToString(listModules));
        }
    }

    public static void inputModules(List<Object> listModules) {
        getInstance().saveModules(listModules);
    }

    private void addInterceptor(OkHttpClient.Builder httpClientBuilder) {
        if (!initialized || httpClientBuilder == null) return;
        httpClientBuilder.addInterceptor(new LogInterceptor());
    }

    public static void addLogInterceptor(OkHttpClient.Builder httpClientBuilder) {
        getInstance().addInterceptor(httpClientBuilder);
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Helpers are built on first request and reused afterwards, and they do not check initialized.
     */
    public DeviceHelper getDeviceHelper() {
        if (deviceHelper == null) deviceHelper = new DeviceHelper();

        return deviceHelper;
    }

    public SessionHelper getSessionHelper() {
        if (sessionHelper == null) sessionHelper = new SessionHelper();

        return sessionHelper;
    }

    public EventHelper getEventHelper() {
        if (eventHelper == null) eventHelper = new EventHelper();

        return eventHelper;
    }

    public ConfigHelper getConfigHelper() {
        if (configHelper == null) configHelper = new ConfigHelper();

        return configHelper;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public String getAppKey() {
        return appKey;
    }
}
