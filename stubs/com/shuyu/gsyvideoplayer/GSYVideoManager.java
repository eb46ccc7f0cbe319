// Stand-in for GSYVideoPlayer's player manager (com.shuyu.gsyvideoplayer, not served): the player stand-in plays
// nothing, so there is no fullscreen window and no player to release.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public final class GSYVideoManager {
    private GSYVideoManager() {
    }

    /** Whether a player of the activity is in its fullscreen window. */
    public static boolean isFullState(Context activity) {
        return false;
    }

    /** Leaves the fullscreen window; false when there was none. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public static void releaseAllVideos() {
    }
}
