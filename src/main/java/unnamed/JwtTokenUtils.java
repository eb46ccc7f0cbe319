/*
 * Builds an HS256-signed JWT for one upload, carrying the file's MD5, the issue time, device info
 * and the stored component list, or [] when none, signed with the analytics app key.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import hik.common.gx.analytics.GAnalyticsSDK;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JwtTokenUtils {
    public static String createToken(String md5, String deviceInfo) {
        String appKey = GAnalyticsSDK.getInstance().getAppKey();
        // Returns null when the MD5 or app key is empty, or when encoding the key fails.
        if (StringUtils.isEmpty(md5) || StringUtils.isEmpty(appKey)) {
            Log.e("JWTTokenUtils", "md5 or secret is empty");
            return null;
        }

        String base64Secret;
        try {
            // The app key is Base64-encoded because this signWith overload takes the secret as
            // Base64 text and decodes it, so the HMAC key is the key's UTF-8 bytes.
            base64Secret = Base64.encodeToString(appKey.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("JWTTokenUtils", "base64 secret failed");
            return null;
        }

        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("alg", "HS256");

        String components = AnalyticsPrefs.getInstance().getString("sp_key_modules");
        Log.v("components", components);

        JwtBuilder builder = Jwts.builder()
                .setHeader(headerMap)
                .claim("md5", md5)
                .claim("iat", DateUtils2.now())
                .claim("device", deviceInfo)
                .claim("component", StringUtils.isEmpty(components) ? "[]" : components)
                .signWith(SignatureAlgorithm.HS256, base64Secret);
        return builder.compact();
    }
}
