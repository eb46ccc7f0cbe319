package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * 应用信息: 语言类型, 尺寸换算
 */
public class AppInfoUtils {

    /**
     * 当前语言, 如 zh_CN
     */
    public static String getLocaleType(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
