/*
 * Reads the asset file b_bbg_appportal.json as text and looks up values under its config.tlnphone
 * object. Both lookup methods reread and reparse the whole file on every call. Neither throws: a
 * missing file, bad JSON, an absent node or a wrong type is logged through TlnpushLogger, and the
 * method returns its starting value.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：AssetConfigReader（简称：ACReader）
 * 功能：读取asset文件夹中的多模块配置文件
 * 类型：工具类
 */
public class AssetConfigReader {

    /**
     * 从资源文件中获取指定 key 的字符串配置值
     *
     * @param context   上下文对象
     * @param configKey 配置项的key
     * @return 配置项对应的字符串值，未找到则返回空字符串
     */
    public static String getConfigValue(Context context, String configKey) {
        // This is returned as is when the asset cannot be read or any lookup below throws
        // JSONException.
        String result = "";

        // 读取 json 文本
        String jsonText = readAssetJson(context);

        // Example: for the text {"config":{"tlnphone":{"appKey":"abc"}}}, key appKey walks config,
        // then tlnphone, and returns abc. A missing node at any level throws and jumps to the
        // catch.
        try {
            // 解析 json 文本
            JSONObject rootObject = new JSONObject(jsonText);

            // 获取 config 节点
            JSONObject configObject = rootObject.getJSONObject("config");

            // 获取 tlnphone 节点
            JSONObject tlnphoneObject = configObject.getJSONObject("tlnphone");

            // 获取指定 key 的 value 值
            result = tlnphoneObject.getString(configKey);

            TlnpushLogger.info("AssetUtils", "getValue() key " + configKey + "\nvalue " + result);
        } catch (JSONException e) {
            TlnpushLogger.error("AssetUtils", "getUmengKey() " + e.getMessage());
        }

        return result;
    }

    /**
     * 获取指定key的字符串数组类型
     *
     * @param context   上下文对象
     * @param configKey 配置项的key
     * @return 字符串列表
     */
    public static List<String> getConfigList(Context context, String configKey) {
        // The list is filled in array order. If an element throws partway through, the elements
        // already added are still returned.
        List<String> resultList = new ArrayList<>();

        // 读取 json 文本
        String jsonText = readAssetJson(context);

        try {
            JSONObject rootObject = new JSONObject(jsonText);

            JSONObject configObject = rootObject.getJSONObject("config");

            JSONObject tlnphoneObject = configObject.getJSONObject("tlnphone");

            // getJSONArray throws if the key holds something other than an array, which leaves the
            // list empty.
            JSONArray jsonArray = tlnphoneObject.getJSONArray(configKey);

            for (int i = 0, size = jsonArray.length(); i < size; ++i) {
                resultList.add(jsonArray.getString(i));
            }

            TlnpushLogger.info("AssetUtils", "getList() key " + Arrays.toString(resultList.toArray()));
        } catch (JSONException e) {
            TlnpushLogger.error("AssetUtils", "getUmengKey() " + e.getMessage());
        }

        return resultList;
    }

    /**
     * 读取根源文件中的 json 文本
     *
     * @param context 上下文对象
     * @return 返回 json 文本
     */
    public static String readAssetJson(Context context) {
        // This stays the result if the asset cannot be opened or read. The callers' parse of that
        // text then fails and ends in their JSONException handlers.
        String result = "";
        AssetManager assetManager = context.getApplicationContext().getAssets();
        BufferedReader bf = null;

        try {
            InputStreamReader isr = new InputStreamReader(assetManager.open("b_bbg_appportal.json"));
            bf = new BufferedReader(isr);

            StringBuffer sb = new StringBuffer();
            String str;

            // readLine drops line breaks and the lines are joined directly. JSON tolerates this,
            // since breaks between tokens are only whitespace.
            while ((str = bf.readLine()) != null) {
                sb.append(str);
            }

            result = sb.toString();
        } catch (IOException e) {
            TlnpushLogger.error("AssetUtils", "readAssectJson() " + e.getMessage());
        } finally {
            // Closing the BufferedReader also closes the reader and asset stream it wraps. bf is
            // still null if open failed, and then there is nothing to close.
            try {
                if (bf != null)
                    bf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
