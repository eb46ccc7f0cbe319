// Stand-in for the ISMS video player SDK's stream types (not available); written from their callers:
// main stream high quality, sub stream standard, sub stream low (fluent); stream is the SDK's stream number.
package hik.common.isms.player.bean;

public enum StreamType {
    MAIN_STREAM_HIGH(0), SUB_STREAM_STANDARD(1), SUB_STREAM_LOW(2);

    public final int stream;

    StreamType(int stream) {
        this.stream = stream;
    }
}
