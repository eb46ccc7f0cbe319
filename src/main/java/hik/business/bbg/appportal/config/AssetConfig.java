package hik.business.bbg.appportal.config;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import hik.business.bbg.appportal.utils.LogUtil;
import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * Reads b_bbg_appportal.json from the assets once; a missing or broken file gives an empty
 * configuration.
 */
public class AssetConfig {

    private static APPPortalConfig sConfig;

    public static synchronized APPPortalConfig getConfig() {
        if (sConfig == null) {
            try (Reader reader = new InputStreamReader(HiFrameworkApplication.getInstance().getAssets()
                    .open("b_bbg_appportal.json"), StandardCharsets.UTF_8)) {
                sConfig = new Gson().fromJson(reader, APPPortalConfig.class);
            } catch (Exception e) {
                LogUtil.w("b_bbg_appportal.json not read: " + e);
            }
            if (sConfig == null) {
                sConfig = new APPPortalConfig();
            }
        }
        return sConfig;
    }

    /** No login modes configured: both account and SMS login stay offered. */
    public static boolean isLoginModeEmpty() {
        APPPortalConfig.Config config = getConfig().getConfig();
        return config == null || config.getLoginMode() == null || config.getLoginMode().isEmpty();
    }
}
