// Part of the stand-in for the platform server, which can't be had: the video service as the video SDK stand-in
// (stubs/hik/common/isms/vmslogic/player) asks it, in the {"code","msg","data"} envelope:
//   POST /vms/api/v1/previewURLs {cameraIndexCode, streamType}                -> {"url": ...} of the live stream
//   POST /vms/api/v1/records {cameraIndexCode, recordType, beginTime, endTime} -> {"list": [{beginTime, endTime}]}
// Cameras are the community cameras (CpamsService) and those added to `cameras`; one in `offline` refuses with the
// SDK's offline code. Records follow each camera's recording plan (recordType "0": centre storage 08:00-18:00,
// else device storage 00:00-08:00, 09:00-12:00, 13:30-24:00), up to now; times are yyyy-MM-dd'T'HH:mm:ss.
// The streams themselves are the device's: the SDK stand-in draws a still frame.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import server.PlatformServer.Req;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class VideoService implements PlatformServer.Service {
    public static final String OFFLINE = "400901";
    public final Set<String> cameras = ConcurrentHashMap.newKeySet();
    public final Set<String> offline = ConcurrentHashMap.newKeySet();
    private static final int[][] DEVICE_PLAN = {{0, 8 * 60}, {9 * 60, 12 * 60}, {13 * 60 + 30, 24 * 60}};
    private static final int[][] CENTRE_PLAN = {{8 * 60, 18 * 60}};
    private PlatformServer server;

    @Override
    public void register(PlatformServer s) {
        server = s;
        s.register("POST", "/vms/api/v1/previewURLs", r -> {
            String camera = camera(r);
            return ok(map("url", "rtsp://127.0.0.1:554/openUrl/" + camera + "?streamType=" + r.integer("streamType", 1)));
        });
        s.register("POST", "/vms/api/v1/records", r -> {
            camera(r);
            long begin = time(r.str("beginTime"));
            long end = Math.min(time(r.str("endTime")), Calendar.getInstance().getTimeInMillis());
            int[][] plan = "0".equals(r.str("recordType")) ? CENTRE_PLAN : DEVICE_PLAN;
            List<Object> list = new ArrayList<>();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(begin);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            for (; day.getTimeInMillis() < end; day.add(Calendar.DAY_OF_MONTH, 1)) {
                for (int[] part : plan) {
                    long from = Math.max(begin, day.getTimeInMillis() + part[0] * 60_000L);
                    long to = Math.min(end, day.getTimeInMillis() + part[1] * 60_000L - 1000);
                    if (from < to) list.add(map("beginTime", format().format(new Date(from)), "endTime", format().format(new Date(to))));
                }
            }
            return ok(map("list", list));
        });
    }

    /** The signed-in user's camera of the request, refused when unknown or offline. */
    private String camera(Req r) {
        r.requireUser();
        String code = r.str("cameraIndexCode");
        boolean known = code != null && cameras.contains(code);
        CpamsService cpams = server.service(CpamsService.class);
        if (!known && code != null && cpams != null) {
            for (Map<String, Object> c : cpams.cameras) known |= code.equals(c.get("cameraIndexCode"));
        }
        if (!known) throw fail("400902", "监控点不存在");
        if (offline.contains(code)) throw fail(OFFLINE, "监控点离线");
        return code;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    }

    private static long time(String text) {
        try {
            return format().parse(String.valueOf(text)).getTime();
        } catch (ParseException e) {
            throw fail("0x00000001", "时间格式错误");
        }
    }
}
