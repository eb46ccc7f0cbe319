// Stand-in for the in-house ISMS video player SDK's callback types (not available); written from their callers.
package hik.common.isms.player;

import androidx.annotation.NonNull;

public interface ISMSPlayerCallback {
    enum Status { SUCCESS, FAILED, EXCEPTION, FINISH }

    interface PlayStatusCallback {
        void onPlayerStatus(@NonNull Status status, int code);
    }
}
