/*
 * Talks to the cpams component through CpaApi. It fetches the visible device list and reads or
 * writes the intercom message switch for the current person. Each request gets the API through
 * lookupApi and flatMaps into the call's Single. isIntercomSwitchSupported judges support from the
 * cached server version, not from a request.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.bbg.ctphone.data.api.CpaApi;
import hik.business.bbg.ctphone.data.bean.DeviceInfo;
import hik.business.bbg.ctphone.data.bean.DeviceReq;
import hik.business.bbg.ctphone.data.bean.IntercomMessageSwitchReq;
import hik.business.bbg.publicbiz.model.BBGSource;
import hik.common.hi.core.server.client.main.utils.VersionCompareUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;

@BBGSource.Config(componentId = "cpams", serverType = "cpamsweb")
public class CpaSource extends BBGSource<CpaApi> {

    /**
     * Emits true only when this component's cached version is "1.2.1" or newer according to
     * VersionCompareUtils.compareVersion. A missing version or any error, including address resolution,
     * gives false.
     */
    public Single<Boolean> isIntercomSwitchSupported() {
        return resolveAddress().map(address -> checkVersion(address))
            .onErrorReturnItem(false);
    }

    /**
     * The resolved address is not used; the version is looked up under config.componentId(), which
     * is "cpams" here. For example, a cached "1.2.0" gives false and "1.2.1" gives true.
     */
    private Boolean checkVersion(String address) throws Exception {
        String ver = ServiceManager.getInstance().getCachedVersion(config.componentId());
        return ver != null && VersionCompareUtils.compareVersion(ver, "1.2.1") >= 0;
    }

    public Single<ApiResponse2<PageResult<DeviceInfo>>> getDeviceList(
        @NonNull DeviceReq req
    ) {
        return lookupApi().flatMap(api -> requestDeviceList(req, api));
    }

    /**
     * The request object goes to getVisDeviceList unchanged, and the page result comes back in the
     * response.
     */
    private static SingleSource requestDeviceList(DeviceReq req, CpaApi api) throws Exception {
        return api.getVisDeviceList(req);
    }

    /**
     * The person id is passed as both arguments.
     */
    public Single<ApiResponse2<Boolean>> getIntercomSwitch() {
        return lookupApi().flatMap(api -> requestIntercomSwitch(api));
    }

    private SingleSource requestIntercomSwitch(CpaApi api) throws Exception {
        return api.getIntercomMessageSwitch(getPersonId(), getPersonId());
    }


    public Single<ApiResponse2<Boolean>> setIntercomSwitch(IntercomMessageSwitchReq req) {
        return lookupApi().flatMap(api -> requestSetIntercomSwitch(req, api));
    }

    /**
     * As in getIntercomSwitch, getPersonId() is passed for both ids, followed by the request body.
     */
    private SingleSource requestSetIntercomSwitch(IntercomMessageSwitchReq req, CpaApi api) throws Exception {
        return api.setIntercomMessageSwitch(getPersonId(), getPersonId(), req);
    }
}
