// Stand-in for the in-house app version service (not available); written from its callers.
package hik.common.hi.core.function.version;

import android.app.Activity;

/** Plain stand-in: no distribution platform is reachable, so there is never a newer version. */
public class HiVersion {
    private static final HiVersion INSTANCE = new HiVersion();
    private IHiVersionDelegate delegate;
    private boolean check;

    public static HiVersion getInstance() {
        return INSTANCE;
    }

    public void setVersionDelegate(IHiVersionDelegate delegate) {
        this.delegate = delegate;
    }

    public void setIsCheck(boolean check) {
        this.check = check;
    }

    /** Name of the newest published version; null: none known. */
    public String getLatestVersion() {
        return null;
    }

    /** The newer version to offer; null: none. */
    public HiVersionInfo getLatestVersionInfo() {
        return null;
    }

    /** Nothing to upgrade to. */
    public void upgrade(Activity activity) {
    }
}
