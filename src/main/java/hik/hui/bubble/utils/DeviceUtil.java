/*
 * Reads the screen size in pixels from the context's resource display metrics, either as a
 * "width*height" string such as "1080*1920" or as the height or width alone. The DisplayMetrics
 * each method allocates is at once replaced by the resources' own instance, and only that instance
 * is read.
 */
package hik.hui.bubble.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    //#分辨率
    public static String getDisplayMetrics(Context cx) {
        String str = "";
        DisplayMetrics dm = new DisplayMetrics();
        dm = cx.getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        str += String.valueOf(screenWidth);
        str += "*";
        str += String.valueOf(screenHeight);

        return str;
    }

    /**
     * 获取屏幕高度
     */
    public static int getMetricsHeight(Context cx) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = cx.getResources().getDisplayMetrics();

        return  dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getMetricsWidth(Context cx) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = cx.getResources().getDisplayMetrics();

        return  dm.widthPixels;
    }
}
