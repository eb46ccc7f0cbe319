/*
 * Supplies one process-wide OkHttpClient built from HttpClientConfig's default builder (connect 30
 * s, read and write 60 s), plus the TLS setup that every HttpClientConfig.build uses.
 * createSslConfig pairs a TLS SSLContext with ValidityTrustManager. That trust manager first
 * checks that the server's leaf certificate is within its validity period, then hands the chain to
 * the platform's default trust manager. The context's socket factory is wrapped in
 * TlsSocketFactory, so each socket it creates has only TLSv1.1 and TLSv1.2 enabled.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * - 名称：HttpClientManager（简称Client）
 * - 功能：创建并提供配置好的OkHttpClient实例
 * - 类型：配置管理工具类
 * - 参数：无
 * - 返回值：OkHttpClient实例
 */
public class HttpClientManager {
    // 核心字段：全局唯一的OkHttpClient实例
    private OkHttpClient httpClient;

    // 私有构造器，确保外部无法通过new创建实例
    private HttpClientManager() {
        // 调用配置类中的build()方法，获取真正的OkHttpClient
        httpClient = new HttpClientConfig.HttpClientConfigBuilder().build().build();
    }

    // 获取httpClient实例
    public OkHttpClient getHttpClient() {
        // Returns whichever client was stored last. RetrofitManager captures the client once when
        // it is created, so a later setHttpClient does not reach a Retrofit builder made before
        // it.
        return httpClient;
    }

    // 设置httpClient实例，并传入配置类
    public void setHttpClient(HttpClientConfig config) {
        // Each call builds a new client, including a fresh SSLContext and trust manager from
        // createSslConfig.
        this.httpClient = config.build();
    }

    // 单例模式：获取唯一实例的静态方法
    public static HttpClientManager getInstance() {
        // The holder class is initialized on the first call, so the client and its TLS setup are
        // built lazily and only once.
        return HttpClientManagerHolder.instance;
    }


    /**
     * 方法名：createSslConfig
     * 功能：创建并配置SSL/TLS安全配置
     * 参数：无
     * 返回值：SslConfig - 包含配置好的SSL套接字工厂和信任管理器的配置对象
     */
    public static SslConfig createSslConfig() {
        // 初始化返回值配置对象，用于存储SSL相关配置
        SslConfig sslConfig = new SslConfig();
        // Only KeyManagementException and NoSuchAlgorithmException are caught here. The
        // IllegalStateException or AssertionError that ValidityTrustManager's constructor can
        // throw propagates unchanged. The same trustManager goes into both the SSLContext and
        // sslConfig, so OkHttp is given the manager the context actually verifies with. The method
        // never returns null.
        try {
            // 创建自定义的信任管理器，用于验证SSL证书
            ValidityTrustManager trustManager = new ValidityTrustManager();

            // 获取TLS协议的SSL上下文实例
            SSLContext sslContext = SSLContext.getInstance("TLS");

            // 初始化SSL上下文
            // 参数1：KeyManager数组，此处设为null表示不需要客户端证书
            // 参数2：信任管理器数组，使用自定义的ValidityTrustManager
            // 参数3：安全随机数生成器，用于生成会话密钥等
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            // 创建并设置TLS安全套接字工厂
            // 此处对SSLContext创建的标准套接字工厂进行了包装
            sslConfig.socketFactory = new TlsSocketFactory(sslContext.getSocketFactory());

            // 设置自定义的信任管理器
            sslConfig.trustManager = trustManager;

            // 返回配置好的SSL配置对象
            return sslConfig;
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // 捕获并包装密钥管理异常和算法不存在异常
            // 因此选择抛出AssertionError（断言错误）
            throw new AssertionError(e);
        }
    }

    /**
     * 自定义TLS套接字工厂
     * 功能：包装原始SSL套接字工厂，强制启用TLS 1.1和1.2协议
     */
    static class TlsSocketFactory extends SSLSocketFactory {
        // 定义要启用的TLS协议版本
        private static final String[] protocols = {"TLSv1.1", "TLSv1.2"};

        // 原始SSL套接字工厂引用
        final SSLSocketFactory delegate;

        /**
         * 私有构造函数
         * @param delegate 要包装的原始SSL套接字工厂
         */
        private TlsSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        // 获取默认的加密套接字套件
        @Override
        public String[] getDefaultCipherSuites() {
            // Cipher suites pass through unchanged; this wrapper alters only the enabled
            // protocols.
            return delegate.getDefaultCipherSuites();
        }

        // 获取支持的加密套接字套件
        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * 创建未连接的套接字
         * @return 配置好TLS的套接字
         */
        @Override
        public Socket createSocket() throws IOException {
            // Every createSocket overload routes its result through enableTls. enableTls only
            // touches SSLSocket instances and returns a plain socket as is.
            return this.enableTls(delegate.createSocket());
        }

        /**
         * 创建基于现有套接字的新套接字
         * @param s 现有的套接字
         * @param host 主机名
         * @param port 端口号
         * @param autoClose 是否自动关闭底层套接字
         * @return 配置好TLS的套接字
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // OkHttp layers TLS over its already connected raw socket through this overload, so
            // this is where its connections get the protocol restriction.
            return this.enableTls(delegate.createSocket(s, host, port, autoClose));
        }

        /**
         * 创建连接指定主机和端口的套接字
         * @param host 主机名
         * @param port 端口号
         * @return 配置好TLS的套接字
         */
        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // If the platform does not support one of the listed protocols, setEnabledProtocols
            // throws IllegalArgumentException out of this call.
            return this.enableTls(delegate.createSocket(host, port));
        }

        /**
         * 创建连接指定主机、端口，并绑定本地地址和端口的套接字
         * @param host 远程主机名
         * @param port 远程端口号
         * @param localHost 本地地址
         * @param localPort 本地端口号
         * @return 配置好TLS的套接字
         */
        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return this.enableTls(delegate.createSocket(host, port, localHost, localPort));
        }

        /**
         * 创建连接指定InetAddress和端口的套接字
         * @param host 远程InetAddress
         * @param port 远程端口号
         * @return 配置好TLS的套接字
         */
        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return this.enableTls(delegate.createSocket(host, port));
        }

        /**
         * 创建连接指定InetAddress、端口，同时绑定本地InetAddress和端口的套接字
         * @param address 远程InetAddress
         * @param port 远程端口号
         * @param localAddress 本地InetAddress
         * @param localPort 本地端口号
         * @return 配置好TLS的套接字
         */
        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return this.enableTls(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * 为套接字启用指定的TLS协议版本
         * @param socket 要配置的套接字
         * @return 配置后的套接字
         */
        private Socket enableTls(Socket socket) {
            // 如果是SSLSocket实例，设置启用的协议版本
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(protocols);
            }
            // 对于非SSLSocket实例，直接返回原始套接字
            return socket;
        }
    }


    /**
     * Server certificates are checked in two stages: a date check on the first certificate of the
     * chain, then full chain verification by the platform default manager. Example: an expired
     * leaf fails in the first stage with a generic CertificateException before the platform sees
     * the chain. A chain within its dates but from an unknown issuer fails in the platform stage.
     */
    static class ValidityTrustManager implements X509TrustManager {

        // 平台默认的信任管理器，用于校验证书链
        private final X509TrustManager defaultTrustManager;

        private ValidityTrustManager() {
            // This is looked up once per instance. createSslConfig creates a new instance on each
            // call, so each SSL config repeats the lookup.
            this.defaultTrustManager = platformTrustManager();
        }

        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                // The first X509TrustManager the factory offers is used, and any others are
                // ignored.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
                // IllegalStateException is not a GeneralSecurityException, so it escapes the catch
                // below and propagates.
                throw new IllegalStateException("No X509TrustManager available");
            } catch (GeneralSecurityException e) {
                // Checked lookup failures such as NoSuchAlgorithmException or KeyStoreException
                // become an unchecked AssertionError.
                throw new AssertionError(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
            // 使用平台默认的信任管理器校验客户端证书
            defaultTrustManager.checkClientTrusted(x509Certificates, authType);
        }

        /**
         * A null or empty chain throws IllegalArgumentException rather than CertificateException,
         * so a handler that catches only CertificateException does not see it.
         */
        public void checkServerTrusted(X509Certificate x509Certificates[], String authType) throws CertificateException {
            // 1. 只有证书数组非空时才进行校验
                if (x509Certificates != null && x509Certificates.length > 0) {
                    // Any checkValidity failure, whether expired or not yet valid, is replaced by
                    // one CertificateException. Its message does not say which case occurred, and
                    // no cause is attached.
                    try {
                    // 2. 尝试检查x509Certificates中的第一个证书是否在有效期内，如果过期或者还未生效，会抛出异常
                        x509Certificates[0].checkValidity();
                    } catch (Exception e) {
                    // 3. 如果证书无效或者不受信任，抛出CertificateException异常，带上提示信息
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                    // 使用平台默认的信任管理器校验证书链
                    defaultTrustManager.checkServerTrusted(x509Certificates, authType);
                } else {
                // 4. 如果x509Certificates数组为null或者长度小于等于0，抛出IllegalArgumentException异常
                    throw new IllegalArgumentException("Check Server x509Certificates is null");
                }
            }
        public X509Certificate[] getAcceptedIssuers() {
            // 返回平台默认信任的证书颁发者
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * 设置安全配置封装类
     */
    public static class SslConfig {
        /**
         * createSslConfig fills both fields. HttpClientConfig.build uses the two-argument
         * sslSocketFactory whenever trustManager is set.
         */
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    // 静态内部类实现单例（线程安全）
    static class HttpClientManagerHolder {
        static HttpClientManager instance = new HttpClientManager();
    }
}
