// Stand-in for the in-house media picture data (not available); written from its callers.
package hik.common.hi.core.function.media.entity;

/** A JPEG frame: the first jpegSize bytes of jpegBuffer. */
public class HiPictureData {
    private final byte[] jpegBuffer;
    private final int jpegSize;

    public HiPictureData(byte[] jpegBuffer, int jpegSize, int width, int height) {
        this.jpegBuffer = jpegBuffer;
        this.jpegSize = jpegSize;
    }

    public byte[] getJpegBuffer() { return jpegBuffer; }

    public int getJpegSize() { return jpegSize; }
}
