/*
 * Static helpers that reshape strings for display: timestamps, URI path segments, file extensions,
 * byte counts and relative URLs joined to a base. One more helper attaches click callbacks to
 * images in a WebView. Most text helpers return their input, an empty string or a default on empty
 * or unparsable input rather than throwing.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FormatUtils {
    /**
     * 2017-10-24T20:35:00 --> 2017/10/24 20:35:00
     *
     * @param dateTimeStr 要转换的时间字符串
     */
    public static String formatDateTime(String dateTimeStr) {
        if (TextUtils.isEmpty(dateTimeStr)) {
            return dateTimeStr;
        }

        // Both formats use the default locale. Input must start with the yyyy-MM-ddTHH:mm:ss
        // shape, and on ParseException the original string comes back unchanged.
        SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date;
        try {
            date = fromDateFormat.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTimeStr;
        }

        SimpleDateFormat toDateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return toDateformat.format(date);
    }

    public static String getUriLastSegment(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return uriString;
        }
        Uri uri = Uri.parse(uriString);
        return uri.getLastPathSegment();
    }

    public static String getFileExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String fileExtension = "";
        // lastIndexOf picks the final dot, so a.tar.gz gives gz. A trailing dot and a name with no
        // dot both give an empty string.
        int pot = name.lastIndexOf(".");
        if (pot != -1) {
            fileExtension = name.substring(pot + 1);
        }
        return fileExtension;
    }

    public static String formatFileSizeText(String fileBytesStr) {
        Long fileBytes = null;
        if (fileBytesStr != null) {
            try {
                // An unparsable string leaves fileBytes null, which formatFileSize reports as 0MB,
                // the same as zero or negative sizes.
                fileBytes = Long.parseLong(fileBytesStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return formatFileSize(fileBytes);
    }

    public static String formatFileSize(Long fileByte) {
        if (fileByte == null || fileByte <= 0) {
            return "0MB"; // 默认为0MB
        } else {
            final double kb = 1024.0;
            final double mb = 1024.0 * 1024.0;
            final double gb = 1024.0 * 1024.0 * 1024.0;

            // Each branch divides by the largest unit below the size. For example, 1536 bytes is
            // under 1 MB, so 1536 / 1024 = 1.5 gives 1.5KB. Default-locale formatting may print a
            // comma as the decimal separator.
            if (fileByte < kb) {
                return String.format(Locale.getDefault(), "%.1fB", (double) fileByte);
            } else if (fileByte < mb) {
                return String.format(Locale.getDefault(), "%.1fKB", fileByte / kb);
            } else if (fileByte < gb) {
                return String.format(Locale.getDefault(), "%.1fMB", fileByte / mb);
            } else {
                return String.format(Locale.getDefault(), "%.1fGB", fileByte / gb);
            }
        }
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://")
                || url.startsWith("https://"));
    }

    /**
     * Runs a script in the page that gives each img present at that moment a pos equal to its
     * index. It also adds an onclick that calls openImage(src, pos) on the window object named
     * interName. A JavaScript interface with that name and an openImage method must already be
     * registered on the WebView. Images added after the call get no handler, so call it once the
     * page has loaded.
     */
    public static void injectImageClickHandler(WebView webView, String interName) {
        // 遍历页面中的图片，给图片添加点击事件，将点击图片的地址和position传递给java原生
        String js = "javascript:(function(){"
                + "var imgs=document.getElementsByTagName(\"img\");"
                + "for(var i=0;i<imgs.length;i++){"
                + "imgs[i].pos = i;"
                //click 事件，触发传递url到java中
                + "imgs[i].onclick=function(){" + "window." + interName + ".openImage(this.src,this.pos);"
                + "}" + "}" + "})()";
        // 调用
        webView.loadUrl(js);

    }

    /**
     * resolve url given prefix or suffix. the resolved url will be returned.
     *
     * @param repo for example, http://server.example/resources/
     * @param url  for example, 1/icon.png
     */
    public static String resolveUrl(String repo, String url) {
        // url comes back unchanged when either argument is empty or url is already absolute.
        // Otherwise one leading slash is dropped and repo is prepended without adding a separator,
        // so repo must end with a slash: base/ and /1/icon.png give base/1/icon.png.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(repo)) return url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("/")) url = url.substring(1);
            url = repo + url;
        }
        return url;
    }

}
