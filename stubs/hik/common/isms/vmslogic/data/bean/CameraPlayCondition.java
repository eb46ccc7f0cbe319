// Stand-in for the ISMS video logic SDK's play condition (not available); written from its callers.
package hik.common.isms.vmslogic.data.bean;

import hik.common.isms.player.bean.StreamType;

public class CameraPlayCondition {
    public final boolean captureEnabled;
    public boolean ezvizDirectPreview;
    public boolean ezvizDirectPlayback;
    public StreamType streamType = StreamType.SUB_STREAM_STANDARD;

    public CameraPlayCondition(boolean captureEnabled) {
        this.captureEnabled = captureEnabled;
    }
}
