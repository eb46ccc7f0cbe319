/*
 * Process-wide static settings with no initializers, so they start as false, 0 and null;
 * TlnpushLogger reads logEnabled before every log call.
 */
package unnamed;

import android.widget.ImageView;

public class AppConfig {
    /**
     * 日志模式
     */
    public static boolean logEnabled;
    /**
     * 开发者模式
     */
    public static boolean developerMode;

    /**
     * 缓存模式
     */
    public static boolean cacheEnabled;

    /**
     * 超时时间
     */
    public static int timeoutSeconds;

    public static ImageView.ScaleType defaultScaleType;
}
