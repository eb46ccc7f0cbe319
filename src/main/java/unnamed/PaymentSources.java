/*
 * Holds one instance each of the payment and repair data sources and works out which server API
 * version to use. Callers reach it through getInstance(), whose holder class creates the instance
 * lazily on first access. The version checks first request the service address for the "cpms"
 * component, then read the cached version string. An empty version becomes a BBGException;
 * otherwise it is compared against ApiVersion names.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.ebg.cpmphone.data.enums.ApiVersion;
import hik.common.hi.core.server.client.main.utils.VersionCompareUtils;

import io.reactivex.Single;

public class PaymentSources {

    /**
     * Initialization-on-demand holder: the JVM initializes this class, and with it the instance,
     * once and thread-safely on the first call to getInstance().
     */
    static final class SingletonHolder {
        private static final PaymentSources instance = new PaymentSources();
    }

    public static PaymentSources getInstance() {
        return SingletonHolder.instance;
    }

    private final PaymentSource paymentSource;
    private final PaymentSourceV2 paymentSourceV2;
    private final RepairSource orderSource;
    private final RepairSourceV2 recordSource;
    private final VersionSource versionSource;

    /**
     * All sources are created eagerly here in final fields and never replaced, so each getter
     * returns the same object for the life of this instance.
     */
    public PaymentSources() {
        paymentSource = new PaymentSource();
        paymentSourceV2 = new PaymentSourceV2();
        orderSource = new RepairSource();
        recordSource = new RepairSourceV2();
        versionSource = new VersionSource();
    }

    /**
     * 获取物业缴费数据源。
     * @return 物业缴费数据源。
     */
    public PaymentSource getPaymentSource() {
        return paymentSource;
    }

    /**
     * 获取第二版物业缴费数据源。
     * @return 第二版物业缴费数据源。
     */
    public PaymentSourceV2 getPaymentSourceV2() {
        return paymentSourceV2;
    }

    /**
     * 获取维修数据源。
     * @return 维修数据源。
     */
    public RepairSource getOrderSource() {
        return orderSource;
    }

    /**
     * 获取第二版维修数据源。
     *
     * @return 第二版维修数据源。
     */
    public RepairSourceV2 getRecordSource() {
        return recordSource;
    }

    /**
     * 检查服务器端版本号，以此作为 api 调用版本。
     *
     * @return 订阅源。
     */
    public Single<ApiVersion> checkServiceVersion() {
        ServiceManager manager = ServiceManager.getInstance();
        // The URL the request returns is not used by resolveServerVersion. If the request fails,
        // its error is passed on and no version is read.
        return manager
                .requestServiceUrl("cpms", "cpmsweb")
                .map(serviceUrl -> resolveServerVersion(manager, serviceUrl));
    }

    private ApiVersion resolveServerVersion(ServiceManager manager, String serviceUrl) throws Exception {
        String serverVersion = manager.getCachedVersion("cpms");
        // A missing or empty cached version fails the Single with code -1.
        if (TextUtils.isEmpty(serverVersion)) {
            throw new BBGException(-1, "无法获取服务版本号");
        }
        return parseVersion(serverVersion);
    }

    /**
     * 检查当前服务版本不低于指定版本。
     *
     * @param expectVersion 期望的版本。
     * @return 检查结果。
     */
    public Single<Boolean> isVersionSupported(ApiVersion expectVersion) {
        ServiceManager manager = ServiceManager.getInstance();
        return manager
                .requestServiceUrl("cpms", "cpmsweb")
                .map(serviceUrl -> checkVersionAtLeast(manager, expectVersion, serviceUrl));
    }

    private static Boolean checkVersionAtLeast(ServiceManager manager, ApiVersion expectVersion,
                                               String serviceUrl) throws Exception {
        String serverVersion = manager.getCachedVersion("cpms");
        if (TextUtils.isEmpty(serverVersion)) {
            throw new BBGException(-1, "无法获取服务版本号");
        }
        // A comparison result of 0 or more counts as supported, so a server version equal to the
        // expected one passes.
        return VersionCompareUtils.compareVersion(serverVersion, expectVersion.name) >= 0;
    }

    private ApiVersion parseVersion(@NonNull String version) {
        // Versions are checked from newest to oldest, so a server at or above V3 is not classed as
        // V2. Anything below V2 falls back to V1.
        if (VersionCompareUtils.compareVersion(version, ApiVersion.V3.name) >= 0) {
            return ApiVersion.V3;
        } else if (VersionCompareUtils.compareVersion(version, ApiVersion.V2.name) >= 0) {
            return ApiVersion.V2;
        } else {
            return ApiVersion.V1;
        }
    }
}
