/*
 * Base class for network sources that build an API interface instance from a service address. The
 * constructor reads the subclass's Config annotation and asks GenericUtils for the runtime class's
 * generic type at index 0, throwing IllegalStateException if either is absent. Each of
 * instantiateApi, fetchApi and lookupApi first gets the address from ServiceManager using the
 * config fields, then maps it through a different factory (ApiClient, RetrofitManager3 or
 * RetrofitManager2). The remaining helpers hand subclasses session, account and device values.
 */
package hik.business.bbg.publicbiz.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.DeviceUtils;

import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.Single;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import unnamed.ApiClient;
import unnamed.ServiceManager;
import unnamed.RetrofitManager2;
import unnamed.RetrofitManager3;
import unnamed.HiAccountUtils;
import unnamed.GenericUtils;

/**
 * 功能描述 所有接口资源类的基类, 必须添加{@link Config}注解
 **/
public abstract class BBGSource<API> {

    protected Config config;
    private Class<API> apiClass;

    /**
     * Config is loaded before the API class is resolved, and both run during construction, so a
     * subclass without the annotation or generic type fails as soon as it is created.
     */
    public BBGSource() {
        loadConfig();
        resolveApiClass();
    }

    protected Single<API> instantiateApi() {
        return resolveAddress()
                .map(address -> ApiClient.getInstance().create(apiClass, address));
    }

    protected Single<API> fetchApi() {
        return resolveAddress()
                .map(url -> RetrofitManager3.getInstance().getService(url, apiClass));
    }

    protected Single<API> lookupApi() {
        return resolveAddress()
                .map(url -> RetrofitManager2.getInstance().createService(url, apiClass));
    }

    protected Single<String> resolveAddress() {
        // The address is produced asynchronously as a Single, and every API getter builds on it,
        // so a failed lookup fails the returned Single.
        return ServiceManager.getInstance().requestServiceUrl(config.componentId(),
                config.serverType(),
                TextUtils.isEmpty(config.protocol()) ? null : config.protocol(),
                config.servicePortKeys());
    }

    protected String getToken() {
        return ServiceManager.getInstance().getTicket();
    }

    protected String getUserId() {
        return HiAccountUtils.getUserIndexCode();
    }

    protected String getPersonId() {
        return HiAccountUtils.getPersonId();
    }

    protected String getDeviceId() {
        return DeviceUtils.getAndroidID();
    }

    protected Context getAppContext() {
        return HiFrameworkApplication.getInstance();
    }

    private void loadConfig() {
        if (config != null)
            return;
        config = getClass().getAnnotation(Config.class);
        if (config == null)
            throw new IllegalStateException("must annotate your own source with @Config, please check your code");
    }

    private void resolveApiClass() {
        if (apiClass != null)
            return;
        apiClass = GenericUtils.getGenericClass(getClass(), 0);
        if (apiClass == null)
            throw new IllegalStateException("must specify your API class in your own api source implementation class");
    }

    /**
     * Runtime retention is required for getAnnotation in loadConfig to find this annotation; it
     * may only be placed on types.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Config {

        @NonNull
        String componentId() ;

        @NonNull
        String serverType();

        /**
         * Without an explicit value, a single port key "webPort" is requested.
         */
        @NonNull
        String[] servicePortKeys() default {"webPort"};

        @Nullable
        String protocol() default "";
    }
}
