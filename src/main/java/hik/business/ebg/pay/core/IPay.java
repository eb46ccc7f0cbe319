package hik.business.ebg.pay.core;

import androidx.annotation.NonNull;

/**
 * Common contract for each payment platform; the result goes to PayListener.
 */
public interface IPay {

    /**
     * 是否支持当前手机打开h5
     */
    boolean isSupportH5();

    /**
     * 判断当前支付平台App是否安装
     *
     * @return 是否安装
     */
    boolean isAppInstalled();

    /**
     * 获得支付平台名称
     *
     * @return APP名称
     */
    String getAppName();

    /**
     * 用于调起支付
     *
     * @param object 参数
     */
    void pay(@NonNull String object, @NonNull PayListener payListener);

}
