// Part of the stand-in for the platform server, which can't be had: the operation log service (logservice), as
// unnamed.OperationLogReporter sends to it ({data: [OperationLog]}, header Token).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.PlatformServer.ok;

public class LogService implements PlatformServer.Service {
    /** Every operation log received, oldest first. */
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();

    @Override
    public void register(PlatformServer s) {
        s.register("POST", "/logservice/log/v1/addOperationLogs", r -> {
            r.requireUser();
            JsonArray data = r.body().getAsJsonArray("data");
            if (data != null) {
                for (JsonElement e : data) if (e.isJsonObject()) logs.add(e.getAsJsonObject());
            }
            return ok(null);
        });
    }
}
