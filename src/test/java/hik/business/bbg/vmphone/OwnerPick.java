package hik.business.bbg.vmphone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import hik.business.bbg.vmphone.entry.RegisterProtocol;
import hik.ebg.owner.Platform;
import server.CpamsService;

/**
 * Test fixture in place of cpaphone's RegisterProtocolImp while cpaphone's owner pickers (export/) are not built:
 * a row that picks the first resident of the community service's rooms.
 */
public class OwnerPick implements RegisterProtocol {
    @NonNull
    @Override
    public View getCommunityOwnerView(@NonNull Context context, @NonNull Callback callback) {
        TextView row = new TextView(context);
        row.setText("选择被访人");
        row.setOnClickListener(v -> {
            Map<String, Object> resident = Platform.server().service(CpamsService.class).relations.get(0);
            Map<String, String> data = new HashMap<>();
            data.put(COMMUNITY_INDEX_CODE, (String) resident.get("communityCode"));
            data.put(PERSON_ID, (String) resident.get("personId"));
            data.put(PERSON_NAME, (String) resident.get("name"));
            data.put(ROOM_ID, (String) resident.get("roomCode"));
            data.put(ROOM_NAME, (String) resident.get("roomPathName"));
            row.setText((String) resident.get("name"));
            callback.onOwnerInfoChanged(data);
        });
        return row;
    }
}
