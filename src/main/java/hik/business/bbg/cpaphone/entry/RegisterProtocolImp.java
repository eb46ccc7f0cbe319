package hik.business.bbg.cpaphone.entry;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.data.bean.CommunityItem;
import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.cpaphone.export.community.CommunityListActivity;
import hik.business.bbg.cpaphone.export.owner.OwnerSearchActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.vmphone.entry.RegisterProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The guard's pick of the visited owner: a community row (the community list) and an owner row (the
 * owner search within that community). Each pick is reported to the callback.
 */
public class RegisterProtocolImp implements RegisterProtocol {

    @NonNull
    @Override
    public View getCommunityOwnerView(@NonNull Context context, @NonNull Callback callback) {
        Map<String, String> data = new HashMap<>();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView community = row(view, "请选择小区");
        TextView owner = row(view, "请选择被访人");
        community.setOnClickListener(v -> Navigator.of(context, CommunityListActivity.class)
                .withExtra(CommunityListActivity.EXTRA_COMMUNITY_ID, data.get(COMMUNITY_INDEX_CODE))
                .startForResult((resultCode, intent) -> {
                    CommunityItem item = intent == null || resultCode != Activity.RESULT_OK ? null
                            : (CommunityItem) intent.getSerializableExtra("data_community");
                    if (item == null || item.getCommunityCode().equals(data.get(COMMUNITY_INDEX_CODE))) {
                        return;
                    }
                    data.clear();
                    data.put(COMMUNITY_NAME, item.getCommunityName());
                    data.put(COMMUNITY_INDEX_CODE, item.getCommunityCode());
                    community.setText(item.getCommunityName());
                    owner.setText("请选择被访人");
                    callback.onOwnerInfoChanged(new HashMap<>(data));
                }));
        owner.setOnClickListener(v -> Navigator.of(context, OwnerSearchActivity.class)
                .withExtra(OwnerSearchActivity.EXTRA_COMMUNITY_INDEXCODE, data.get(COMMUNITY_INDEX_CODE))
                .startForResult((resultCode, intent) -> {
                    OwnerItem item = intent == null || resultCode != Activity.RESULT_OK ? null
                            : intent.getParcelableExtra("data_owner");
                    if (item == null) {
                        return;
                    }
                    data.put(PERSON_ID, item.getPersonId());
                    data.put(PERSON_NAME, item.getPersonName());
                    data.put(ROOM_ID, item.getRoomId());
                    data.put(ROOM_NAME, item.getRoomPathNames());
                    owner.setText(item.getPersonName() + "  " + item.getRoomPathNames());
                    callback.onOwnerInfoChanged(new HashMap<>(data));
                }));
        return view;
    }

    private static TextView row(LinearLayout parent, String prompt) {
        TextView row = new TextView(parent.getContext());
        row.setText(prompt);
        row.setTextSize(15);
        row.setPadding(0, 36, 0, 36);
        parent.addView(row);
        return row;
    }
}
