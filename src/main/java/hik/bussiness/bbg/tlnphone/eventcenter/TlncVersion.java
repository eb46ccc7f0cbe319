package hik.bussiness.bbg.tlnphone.eventcenter;

/**
 * tlnc 服务版本
 */
public enum TlncVersion {
    V1, V1_1, V1_2
}
