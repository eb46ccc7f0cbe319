package hik.business.bbg.vmphone.entry;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * 获取指定资源
 */
public interface AppointProtocol {

    /**
     * Map keys for data exchanged through this protocol. The presenter calls
     * getDesignatedResources with an empty map.
     */
    String NODE_ID = "nodeId";
    String NODE_NAME = "nodeName";
    String PERSON_ID = "personId";
    String PERSON_NAME = "personName";

    /**
     * 获取指定资源的区域层级
     *
     * @param params 业主访客模块传的参数
     * @return 指定资源的区域层级编码列表
     *
     * <br/>
     * Note：已过期，使用getDesignatedResources获取指定资源信息
     */
    @Deprecated
    Single<List<String>> getRegionCodes(@NonNull final Map<String, String> params);

    /**
     * 获取指定资源
     *
     * @param params 业主访客模块预留参数，目前创建访客登记不需要传递
     * @return 指定资源信息
     */
    Single<List<CommonEnumRecord>> getDesignatedResources(@NonNull final Map<String, String> params);
}
