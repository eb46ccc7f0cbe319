package unnamed;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 名称: RetrofitManager（简称: RManager）
 * 功能: 负责 Retrofit 实例的构建与管理
 * 类型: 配置管理类
 * 返回值: Retrofit 实例
 */
public class RetrofitManager {

    // 1. 声明Builder对象
    private Retrofit.Builder retrofitBuilder;


    /**
     * RetrofitManager私有构造函数，防止外部实例化
     */
    private RetrofitManager() {

        // 获取httpClient实例
        OkHttpClient httpClient = HttpClientManager.getInstance().getHttpClient();

        // 获取retrofit Builder实例，并设置params
        retrofitBuilder = new Retrofit
                // 连接Builder实例
                .Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 设置httpClient
                .client(httpClient);
    }

    /**
     * 设置基础URL
     *
     * @param baseUrl 基础URL
     * @return 构建器实例，用于链式调用
     */
    public RetrofitManager setBaseUrl(String baseUrl) {
        // 设置基础URL
        retrofitBuilder = retrofitBuilder.baseUrl(baseUrl);
        // 返回构建器实例，用于链式调用
        return this;
    }


    // 静态内部类，延迟加载RetrofitManager实例
    static class RetrofitManagerHolder {
        /**
         * Built on the first getInstance call. It captures HttpClientManager's client at that
         * moment and never sees a later setHttpClient.
         */
        private static RetrofitManager instance = new RetrofitManager();
    }

    /**
     * 获取RetrofitManager实例
     *
     * @return 返回RetrofitManagerHolder的实例对象
     */
    public static RetrofitManager getInstance() {
        // 返回实例对象
        return RetrofitManagerHolder.instance;
    }

    /**
     * 构建Retrofit对象
     * @return Retrofit对象
     */
    public Retrofit build() {
        // The builder is shared, so this uses whichever base URL was set last by any caller.
        // Retrofit throws if no base URL has been set.
        return retrofitBuilder.build();
    }
}
