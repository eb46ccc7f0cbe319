/*
 * Base class for per-platform share handlers that hold the ShareBuilder with the content to share
 * and use its activity for toasts and string resources. Construction also sets the shared image
 * folder in ShareUtils, which saveBitmapLimited builds its file paths from, so subclasses can save
 * images after calling super.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * @intro 用于统一分享内容的参数抽取
 */

public abstract class BaseShareHandler {
    protected final ShareBuilder shareBuilder;

    public BaseShareHandler(@NonNull ShareBuilder shareBuilder) {
        this.shareBuilder = shareBuilder;
        // 懒加载初始化
        ShareUtils.initImageFolder(shareBuilder.getActivity());
    }

    protected void showMessage(String message) {
        ShareUtils.showToast(shareBuilder.getActivity(), message);
    }

    protected void showMessageRes(@StringRes int stringRes) {
        ShareUtils.showToastRes(shareBuilder.getActivity(), stringRes);
    }

    protected String getResourceString(@StringRes int stringRes) {
        return shareBuilder.getActivity().getString(stringRes);
    }

    protected String getFormattedString(@StringRes int stringRes, Object... formatArgs) {
        return shareBuilder.getActivity().getString(stringRes, formatArgs);
    }

    /**
     * 分享到该平台
     *
     * @return 是否已发出分享
     */
    public abstract boolean share();

    /**
     * 该平台的应用是否已安装
     *
     * @return boolean
     */
    public abstract boolean isAppInstalled();

    /**
     * 平台名称
     *
     * @return 名称
     */
    public abstract String getPlatformName();
}
