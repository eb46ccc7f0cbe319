// Part of the stand-in for the platform server, which can't be had: the licence service (bic) that
// unnamed.CoreApiSource.queryDisabledMenus asks through hik.ebg.owner.api.CoreApi. A licence server stand-in
// always refuses: every feature of a component is answered as not authorised.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class BicService implements PlatformServer.Service {
    /** componentId -> its licensed feature codes. */
    private static final Map<String, List<String>> FEATURES = new HashMap<>();

    static {
        FEATURES.put("cpams", Arrays.asList("ezviz_talk_switch", "open_door_switch", "person_house_switch", "video_share_switch"));
        FEATURES.put("cpms", Arrays.asList("cpms_repair", "cpms_pay"));
    }

    @Override
    public void register(PlatformServer s) {
        // -> {features: [{code, authorized: "false"}]}
        s.register("GET", "/bic/licenseService/v1/component/{componentId}/licenseInfo", r -> {
            List<Map<String, Object>> features = new ArrayList<>();
            for (String code : FEATURES.getOrDefault(r.var("componentId"), Collections.emptyList())) {
                features.add(map("code", code, "authorized", "false"));
            }
            return ok(map("features", features));
        });
    }
}
