package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 类名： HttpClientConfig（简称 Config）
 * 功能：配置管理（构建OkHttpClient实例|配置网络参数）
 * 类型：数据模型类
 * 设计理念：通过内部类封装构建逻辑
 */
public class HttpClientConfig {

    // 配置对象引用（指向HttpClientConfigBuilder实例）
    private HttpClientConfigBuilder config;

    // 从Builder转移过来的配置
    private int connectTimeout;
    private int writeTimeout;
    private int readTimeout;
    private List<Interceptor> interceptors;
    private CookieJar cookieJar;

    /*
     * 创建配置对象
     *
     * @param config 配置对象
     */
    public HttpClientConfig(HttpClientConfigBuilder config ) {
        this.config = config;
        // 从Builder中获取配置值（减少后续调用层级）
        this.connectTimeout = config.connectTimeout;
        this.writeTimeout = config.writeTimeout;
        this.readTimeout = config.readTimeout;
        // The list is shared with the builder, not copied. An addInterceptor call on the builder
        // after build() also changes this config.
        this.interceptors = config.interceptors;
        this.cookieJar = config.cookieJar;
    }

    /**
     * 创建 OkHttpClient 实例
     *
     * @return OkHttpClient 实例
     */
    public OkHttpClient build() {// 创建一个OkHttpClient的构造器，用于设置各种网络请求参数
        // 创建一个OkHttpClient.Builder对象，用于构建OkHttpClient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置读取超时时间，单位为秒
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);

        // 设置写入超时时间，单位为秒
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

        // 设置连接超时时间，单位为秒
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);

        // 使用HttpClientManager的createSslConfig方法创建SSL配置
        HttpClientManager.SslConfig sslConfig = HttpClientManager.createSslConfig();


        // 检查sslConfig是否为空，如果为空则返回null
        if (sslConfig == null) {
            return null;
        }

        // 检查信任管理器是否为空
        if (sslConfig.trustManager == null) {
            // 设置Ssl套接字工厂
            builder.sslSocketFactory(sslConfig.socketFactory);
        } else {
            // 设置Ssl套接字工厂及信任管理器
            builder.sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager);
        }

        // 检查cookieJar是否不为空
        if (this.cookieJar != null) {
            // 设置cookieJar
            builder.cookieJar(cookieJar);
        }

        // 检查拦截器列表是否不为空
        if (this.interceptors != null) {
            // 遍历拦截器列表
            for (int i = 0, size = this.interceptors.size(); i < size; i++) {
                // 返回此列表中指定位置的元素。
                Interceptor interceptor = this.interceptors.get(i);
                // 添加拦截器
                builder.addInterceptor(interceptor);
            }
        }

        // 构建OkHttpClient对象
        return builder.build();
    }
    /**
     * 内部静态构建器类（Builder模式）
     * 使用步骤（便于外部设置参数后直接调用已封装的逻辑）：
     * 1. 创建实例：new HttpClientConfig.HttpClientConfigBuilder().设置参数().build()
     */
    public static class HttpClientConfigBuilder {
        /**
         * Defaults in seconds: 30 for connect, 60 for read and write. OkHttp treats 0 as no
         * timeout.
         */
        private int connectTimeout = 30;//秒
        private int readTimeout = 60;//秒
        private int writeTimeout = 60;//秒
        /**
         * Each builder has its own list, and every config built from it shares that list.
         */
        private List<Interceptor> interceptors = new ArrayList<>();
        /**
         * Stays null unless set. build() then leaves OkHttp's default cookie jar, which stores
         * nothing.
         */
        private CookieJar cookieJar;

        /**
         * 设置网络连接超时时间
         *
         * @param seconds 超时时间，单位秒
         * @return 返回当前的 Builder 对象，方便链式调用
         */
        public HttpClientConfigBuilder connectTimeout(int seconds) {
            // 设置 Builder 中的连接超时时间
            connectTimeout = seconds;
            // 返回当前的 Builder 对象
            return this;
        }
        /**
         * 设置读取超时时间属性值
         *
         * @param seconds 读取超时时间，单位为秒
         * @return 构建器实例，用于链式调用
         */
        public HttpClientConfigBuilder readTimeout(int seconds) {
            // 设置读取超时时间
            readTimeout = seconds;
            // 返回构建器实例
            return this;
        }

        /**
         * 设置写入超时时间属性值
         *
         * @param seconds 超时时间，单位秒
         * @return 返回当前构建器对象
         */
        public HttpClientConfigBuilder writeTimeout(int seconds) {
            // Not validated here; OkHttp rejects negative values when the client is built.
            writeTimeout = seconds;
            return this;
        }

        /**
         * 添加拦截器方法
         * @param interceptor 拦截器对象
         * @return 返回当前对象（HttpClientConfigBuilder）以支持链式调用
         */
        public HttpClientConfigBuilder addInterceptor(Interceptor interceptor) {
            // 将拦截器添加到拦截器列表
            interceptors.add(interceptor);

            // 返回当前对象（this）以支持链式调用
            return this;
        }



        /**
         * 构建配置对象
         *
         * @return 配置对象
         */
        public HttpClientConfig build() {
            // 创建HttpClientConfig对象，并传入当前Builder对象
            // Every call yields a new config, all referring to this builder's interceptor list.
            return new HttpClientConfig(this);
        }

    }
}
