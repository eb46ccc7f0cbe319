/*
 * Holds playback options as public mutable fields with defaults: auto-play, toolbar and capture
 * are on; tips and looping are off; the camera indexes, item lists, adapter and callback start
 * unset.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PlaybackConfig {
    public boolean autoPlay = true;
    public boolean showTips = false;
    public boolean loopPlayback = false;
    public boolean showToolbar = true;
    public boolean enableCapture = true;
    public PlaybackOuterCallback playbackCallback;
    public int[] cameraIndexes = null;
    public List<ShareItem> firstItems = null;
    public RecyclerView.Adapter<?> listAdapter = null;
    public List<ShareItem> secondItems = null;
}
