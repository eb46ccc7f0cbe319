// Stand-in for the ISMS video player SDK's captured frame (not available); written from its callers.
package hik.common.isms.player.bean;

public class JPEGData {
    public byte[] mJpegBuffer;
    public int mJpegSize;
    public int mOriginalWidth;
    public int mOriginalHeight;
}
