// Part of the stand-in for the platform server, which can't be had: the cascade sub-platform list (cnas), as
// hik.business.bbg.appportal.login.cas1907.CnasApi reads it (ResponseSubPlatform.DataBean).
package server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class CnasService implements PlatformServer.Service {
    /** The sub-platforms, each a DataBean: all of them are this same server. */
    public final List<Map<String, Object>> subPlatforms = new CopyOnWriteArrayList<>();

    @Override
    public void register(PlatformServer s) {
        String[] names = {"东湖花园", "西山小区", "南城公寓"};
        for (int i = 0; i < names.length; i++) {
            subPlatforms.add(map("connectionType", 1, "createTime", "2020-01-01T08:00:00.000+08:00",
                    "indexCode", "sub-platform-" + (i + 1), "ip", "127.0.0.1", "port", String.valueOf(s.port()),
                    "name", names[i], "sid", String.valueOf(i + 1), "onlineStatus", 1,
                    "updateTime", "2020-01-01T08:00:00.000+08:00"));
        }
        s.register("GET", "/cnas/api/v1/subPlatforms", r -> ok(subPlatforms));
    }
}
