package hik.business.bbg.appportal.login.license;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Licence of one component: its features and whether each is authorised ("true"/"false").
 */
@Keep
public class LicenseInfo {
    private List<FeaturesBean> features;

    public List<FeaturesBean> getFeatures() {
        return features;
    }

    @Keep
    public static class FeaturesBean {
        private String code;
        private String authorized;

        public String getCode() {
            return code;
        }

        public String getAuthorized() {
            return authorized;
        }
    }
}
