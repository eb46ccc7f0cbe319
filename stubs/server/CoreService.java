// Part of the stand-in for the platform server, which can't be had: the framework core (/hi/core/v1/), as the
// stand-in hik.common.hi.core.server.client.main.business.HiCoreServerClient calls it (headers CTGT, userIndexCode).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class CoreService implements PlatformServer.Service {
    private PlatformServer server;
    private final List<Map<String, Object>> products = new ArrayList<>(
            Collections.singletonList(map("releaseScope", "domestic")));

    @Override
    public void register(PlatformServer s) {
        server = s;
        s.register("POST", "/hi/core/v1/token", this::token);
        s.register("GET", "/hi/core/v1/menus", this::menus);
        s.register("GET", "/hi/core/v1/service", this::service);
        s.register("GET", "/hi/core/v1/products", r -> {
            r.requireUser();
            return ok(products);
        });
        s.register("POST", "/hi/core/v1/keepalive", r -> {
            r.requireUser();
            return ok(null);
        });
        s.register("POST", "/hi/core/v1/logout", r -> {
            server.endSession(r.header("CTGT"));
            return ok(null);
        });
    }

    /** {debug, longer, [ticket]} + CTGT -> {token}: a client token of the session. */
    private Object token(Req r) {
        String ctgt = r.header("CTGT");
        if (server.sessionUser(ctgt) == null) throw fail(PlatformServer.CTGT_INVALID, "登录已失效");
        return ok(map("token", server.issueToken(ctgt)));
    }

    /** componentId, lang -> [{permissionCode}] the user has in that component. */
    private Object menus(Req r) {
        User u = r.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : u.menus.getOrDefault(r.query("componentId"), Collections.<String>emptyList())) {
            list.add(map("permissionCode", code));
        }
        return ok(list);
    }

    /** componentId, serviceType -> {componentVersion, serviceAddresses, serviceConfigs}: every component is here. */
    private Object service(Req r) {
        r.requireUser();
        String id = r.query("componentId");
        List<Map<String, Object>> addresses = new ArrayList<>();
        for (String key : Arrays.asList("webPort", "port", "websocketPort")) {
            addresses.add(map("key", key, "netProtocol", "http", "ip", "127.0.0.1", "domainName", "", "port", server.port()));
        }
        return ok(map("componentVersion", server.componentVersion(id), "serviceAddresses", addresses,
                "serviceConfigs", Collections.singletonList(map("key", "@context", "value", server.componentContext(id)))));
    }
}
