/*
 * Contract for a module that supplies a community owner-selection view. The view reports the
 * chosen owner through Callback, whose map is keyed by the six string constants declared here.
 */
package hik.business.bbg.vmphone.entry;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;

public interface RegisterProtocol {

    String COMMUNITY_NAME = "communityName";
    String COMMUNITY_INDEX_CODE = "communityIndexCode";
    String PERSON_ID = "personId";
    String PERSON_NAME = "personName";
    String ROOM_ID = "roomId";
    String ROOM_NAME = "roomName";

    @NonNull
    View getCommunityOwnerView(@NonNull Context context, @NonNull Callback callback);

    interface Callback {
        /**
         * data: communityName、communityIndexCode、personId、personName、roomId、roomName
         */
        void onOwnerInfoChanged(@NonNull Map<String, String> data);
    }
}
