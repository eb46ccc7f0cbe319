package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hik.business.bbg.appportal.login.license.LicenseInfo;
import hik.business.bbg.publicbiz.model.BBGSource;
import hik.ebg.owner.api.CoreApi;

import io.reactivex.Single;

/**
 * The owner app's queries to the platform core: visible door devices and the licence switches of
 * a service.
 */
@BBGSource.Config(componentId = "cpams", serverType = "cpamsweb")
public class CoreApiSource extends BBGSource<CoreApi> {

    /** True when the user can see at least one door device (blocking; call off the main thread). */
    public boolean isCtphoneDeviceEnabled() {
        try {
            ApiResponse2<Map<String, Object>> res = ApiResponse2.fromResponse(
                    instantiateApi().blockingGet().getVisDeviceList().execute());
            Object list = res.isSuccess() && res.getData() != null ? res.getData().get("list") : null;
            return list instanceof List && !((List<?>) list).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The menus to hide for the service's switches that are off: each feature of the service's
     * licence whose code is a key of switches and which is not authorised ("false") hides that
     * key's menus.
     */
    public Single<List<String>> queryDisabledMenus(String serviceCode, Map<String, List<String>> switches) {
        return instantiateApi()
                .flatMap(api -> api.getLicenseInfo(serviceCode))
                .map(res -> {
                    LicenseInfo info = ApiResults.unwrapData(res);
                    List<String> closed = new ArrayList<>();
                    if (info != null && info.getFeatures() != null) {
                        for (LicenseInfo.FeaturesBean feature : info.getFeatures()) {
                            if ("false".equals(feature.getAuthorized()) && switches.containsKey(feature.getCode())) {
                                closed.addAll(switches.get(feature.getCode()));
                            }
                        }
                    }
                    return closed;
                });
    }
}
