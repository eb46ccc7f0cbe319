package hik.business.bbg.appportal.config;

import java.util.List;

/**
 * The portal part of the asset b_bbg_appportal.json: {"config": {"loginMode": ["account", "sms"]}}.
 */
public class APPPortalConfig {

    private Config config;

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private List<String> loginMode;

        public List<String> getLoginMode() {
            return loginMode;
        }
    }
}
