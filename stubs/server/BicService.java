// Part of the stand-in for the platform server, which can't be had: the components' feature switches of the
// licence service (bic), as unnamed.CoreApiSource.queryDisabledMenus reads them through hik.ebg.owner.api.CoreApi.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class BicService implements PlatformServer.Service {
    /** componentId -> feature code -> switched on. */
    public final Map<String, Map<String, Boolean>> switches = new ConcurrentHashMap<>();

    @Override
    public void register(PlatformServer s) {
        for (String code : new String[]{"ezviz_talk_switch", "open_door_switch", "person_house_switch", "video_share_switch"}) {
            switches.computeIfAbsent("cpams", k -> new ConcurrentHashMap<>()).put(code, true);
        }
        for (String code : new String[]{"cpms_repair", "cpms_pay"}) {
            switches.computeIfAbsent("cpms", k -> new ConcurrentHashMap<>()).put(code, true);
        }
        // -> {features: [{code, authorized: "true"|"false"}]}
        s.register("GET", "/bic/licenseService/v1/component/{componentId}/licenseInfo", r -> {
            List<Map<String, Object>> features = new ArrayList<>();
            for (Map.Entry<String, Boolean> e : switches.getOrDefault(r.var("componentId"),
                    Collections.<String, Boolean>emptyMap()).entrySet()) {
                features.add(map("code", e.getKey(), "authorized", String.valueOf(e.getValue())));
            }
            return ok(map("features", features));
        });
    }
}
