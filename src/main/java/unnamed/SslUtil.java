/*
 * Builds the TLS pieces for uploading to a server with its own certificate: createSslSocketFactory
 * reads a certificate path from the analytics preferences, opens that asset and builds a socket
 * factory whose trust store holds just the certificates given. HostWhitelistVerifier pairs with
 * it, accepting a connection when the server's hostname matches the host of one configured
 * address. Failures are logged or printed and yield null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import hik.common.gx.analytics.GAnalyticsSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslUtil {
    public static class HostWhitelistVerifier implements HostnameVerifier {
        private String allowedHost;

        public HostWhitelistVerifier(String allowedHost) {
            this.allowedHost = allowedHost;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // A null hostname or a null configured address rejects the connection; otherwise the
            // comparison ignores case.
            String host = hostOf(this.allowedHost);
            return hostname != null && host != null && host.equalsIgnoreCase(hostname);
        }

        private static String hostOf(String value) {
            if (value == null) {
                return null;
            }
            String host = null;
            try {
                // The configured value may be a full URL; for one without a scheme, such as a bare
                // host name, getHost returns null and the trimmed text itself is used.
                host = new URI(value.trim()).getHost();
            } catch (URISyntaxException e) {
                host = null;
            }
            if (host == null) {
                host = value.trim();
            }
            // URI.getHost keeps IPv6 literals bracketed, so [::1] is compared as ::1.
            if (host.length() > 1 && host.startsWith("[") && host.endsWith("]")) {
                host = host.substring(1, host.length() - 1);
            }
            return host;
        }
    }

    public static SSLSocketFactory createSslSocketFactory() {
        String certificatePath = AnalyticsPrefs.getInstance().getString("sp_key_upload_certificate_path");
        if (StringUtils.isEmpty(certificatePath)) {
            Log.e("SSLUtil", "path is empty");
            return null;
        }

        try {
            Context context = GAnalyticsSDK.getInstance().getContext();
            if (context == null) {
                Log.e("SSLUtil", "context is null");
                return null;
            }
            return createSocketFactory(context.getAssets().open(certificatePath));
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static SSLSocketFactory createSocketFactory(InputStream... certificates) {
        return createSocketFactoryWithKeys(null, certificates);
    }

    private static SSLSocketFactory createSocketFactoryWithKeys(KeyManager[] keyManagers, InputStream... certificates) {
        try {
            // 拿到X.509格式的CertificateFactory
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 获得证书库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // 初始化证书库
            keyStore.load(null);

            // The store was loaded empty, so the trust anchors are exactly the certificates added
            // here, under aliases 0, 1, ... in input order; each stream is closed once parsed.
            int i = 0;
            for (InputStream certificate : certificates) {
                // 加入证书
                keyStore.setCertificateEntry(Integer.toString(i++), certificateFactory.generateCertificate(certificate));
                // 关闭证书流
                IoUtil.closeQuietly(certificate);
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            //安装证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            //用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
            trustManagerFactory.init(keyStore);

            // Null key managers mean no client certificate is presented; trust comes from the
            // keystore alone, so the system root certificates are not trusted by this context.
            sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
