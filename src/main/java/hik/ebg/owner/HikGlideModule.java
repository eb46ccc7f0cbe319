/*
 * Configures Glide so that GlideUrl loads go through EBGGlideFactory, and installs the redirect
 * handler that this factory consults. For locations containing a fixed marker string, the handler
 * moves the image onto the host returned by AnnounceRepository, keeping the old path. It returns
 * the new location, or the old one if it already starts with that host. In every other case,
 * errors included, it returns null.
 */
package hik.ebg.owner;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import hik.business.bbg.publicbiz.glide.EBGGlideFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import unnamed.AnnounceRepository;
import unnamed.AppLogger;

/**
 * Glide 配置
 */
@GlideModule
public class HikGlideModule extends AppGlideModule {

    static {
        // Set in a static block, so the handler is in place once the class loads, before
        // registerComponents runs.
        EBGGlideFactory.setRedirectHandler(new EBGGlideFactory.ImageRedirectHandler() {
            private final AnnounceRepository repository = new AnnounceRepository();

            @Nullable
            @Override
            public String handle(@NonNull String location) {
                // Empty locations and locations without the marker return null at the end without
                // any network call.
                if (!TextUtils.isEmpty(location) && location.contains("com.hikvision.cmas")) {
                    try {
                        // blockingGet blocks the calling thread until the host arrives; if the
                        // fetch fails it throws, and the catch below turns that into null.
                        String hosts = repository.getMinioUrl().blockingGet();
                        // 正常链接
                        if (location.startsWith(hosts)) {
                            return location;
                        }
                        // The rewrite keeps the old path, re-encodes its last segment and takes
                        // scheme, host and port from hosts. A segment "a b.jpg" becomes "a%20b.jpg",
                        // since spaces are percent-encoded as %20 in the path.
                        String oldLocation = URLDecoder.decode(location, "UTF-8");
                        // The whole location is decoded first, so its percent-escapes become raw
                        // characters; a string that does not parse as a URL throws and ends in
                        // null.
                        URL urlOld = new URL(oldLocation);
                        Uri oldUri = Uri.parse(oldLocation);
                        String lastSegment = oldUri.getLastPathSegment();
                        Uri newUri = Uri.parse(hosts);

                        String path;
                        // With no last segment there is nothing to re-encode, so the decoded file
                        // (path plus query) is kept as it is.
                        if (TextUtils.isEmpty(lastSegment)) {
                            path = urlOld.getFile();
                        } else {
                            path = urlOld.getFile().replace(lastSegment, URLEncoder.encode(lastSegment, "UTF-8").replace("+", "%20"));
                        }

                        // Uri.getPort gives -1 when hosts names no port, and URL then uses the
                        // scheme's default port.
                        URL urlNew = new URL(newUri.getScheme(), newUri.getHost(), newUri.getPort(), path);
                        AppLogger.info("ImageRedirectHandler", "[oldLocation] = " + oldLocation +
                                "\n[newLocation] = " + urlNew.toString());
                        return urlNew.toString();
                    } catch (Exception e) {
                        // Any failure is only logged and the method falls through to return null.
                        AppLogger.error("ImageRedirectHandler", "handle: " + e);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Glide's loader for GlideUrl to InputStream is replaced, so image loads of that kind go
     * through EBGGlideFactory.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 图片重定向
        registry.replace(GlideUrl.class, InputStream.class,
                new EBGGlideFactory(false));
    }
}
