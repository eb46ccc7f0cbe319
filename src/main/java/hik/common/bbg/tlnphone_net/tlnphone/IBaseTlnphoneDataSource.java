package hik.common.bbg.tlnphone_net.tlnphone;

/**
 * A data source that TlnphoneDataSourceProxy calls through: it builds its Retrofit before each call.
 */
public interface IBaseTlnphoneDataSource {
    void createRetrofit();
}
