package unnamed;

import androidx.annotation.StringRes;

import hik.common.hi.framework.manager.HiFrameworkApplication;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(@StringRes int id, Object... args) {
        return HiFrameworkApplication.getInstance().getString(id, args);
    }
}
