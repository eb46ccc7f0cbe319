// Stand-in for the in-house message push type (not available); written from its callers.
package hik.common.hi.core.function.msg.entity;

public enum HiPushType {
    WEBSOCKET, UMENG, FCM
}
