package unnamed;

import com.videogo.openapi.EZOpenSDK;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;

import io.reactivex.Single;

/**
 * 萤石配置: loads the Ezviz account and readies the Ezviz SDK with its app key and access token.
 */
public class EzvizConfigRepository {

    public Single<EzvizConfig> getEzvizConfig() {
        return Single.fromCallable(EzvizConfig::new).map(EzvizConfigRepository::map);
    }

    private static EzvizConfig map(EzvizConfig config) {
        if (!EZOpenSDK.initLib(HiFrameworkApplication.getInstance(), config.getAppKey())) {
            throw new IllegalStateException("萤石初始化失败");
        }
        EZOpenSDK.getInstance().setAccessToken(config.getEzvizToken());
        return config;
    }
}
