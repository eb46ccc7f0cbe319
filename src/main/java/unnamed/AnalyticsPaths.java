/*
 * Builds the SDK's fixed storage paths: a GAnalyticsSDK root on external storage, an app-id folder
 * under it, and a crash folder inside that, each ending in a separator.
 */
package unnamed;

import android.os.Environment;

import hik.common.gx.analytics.GAnalyticsSDK;

import java.io.File;

public class AnalyticsPaths {
  /**
   * As a static final, this is computed once when the class loads, so later changes to the storage
   * location are not picked up.
   */
  public static final String rootPath = Environment.getExternalStorageDirectory().getPath() +
                                        File.separator + "GAnalyticsSDK" +
                                        File.separator;

  //GAnalyticsSDK/${appId}/
  public static final String sdkPath =
          rootPath + AppInfo.getAppId(GAnalyticsSDK.getInstance().getContext()) + File.separator;

  public static final String crashPath = sdkPath + "crash" + File.separator;
}
