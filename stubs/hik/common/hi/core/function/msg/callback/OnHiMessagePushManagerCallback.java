// Stand-in for the in-house message push state callback (not available); written from its callers.
package hik.common.hi.core.function.msg.callback;

import hik.common.hi.core.function.msg.entity.HiPushType;

public interface OnHiMessagePushManagerCallback {
    void messagePushOpen(HiPushType pushType);

    void messagePushClose();
}
