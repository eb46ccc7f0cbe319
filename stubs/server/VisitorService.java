// Part of the stand-in for the platform server, which can't be had: the visitor service, as vmphone's
// VisitorApi and beans (AppointRequestV2, AppointResponseV2, RecordRequest, AppointItem) define it. In memory:
// visitor registrations (appointments) with their pictures. The gate that reads a visitor's pass is a device:
// arrive() stands in for it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;
import static server.PlatformServer.randomDigits;
import static server.PlatformServer.randomId;

public class VisitorService implements PlatformServer.Service {
    /** Visitor status: booked, expired (never came), arrived. */
    public static final int BOOKED = 1, EXPIRED = 3, ARRIVED = 5;
    private static final String TIME = "yyyy-MM-dd'T'HH:mm:ssZ";
    /** One registration each, with AppointItem's fields (plus registrar, designatedResources). */
    public final List<Map<String, Object>> records = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private PlatformServer server;

    @Override
    public void register(PlatformServer s) {
        server = s;
        String p = "/visitor/api/";
        s.register("POST", p + "v1/appointment/free/registration", this::registration);
        s.register("POST", p + "v2/appointment/records", r -> records(r, false));
        s.register("POST", p + "v2/visiting/records", r -> records(r, true));
        s.register("POST", p + "v1/record/pictures", r -> {
            r.requireUser();
            String picUri = r.str("picUri");
            if (picUri == null || !pictures.containsKey(picUri)) throw fail("87158798", "根据参数无法查找到正确记录信息");
            return ok(server.baseUrl() + p + "v1/pictures/" + picUri);
        });
        s.register("GET", p + "v1/pictures/{id}", r -> {
            byte[] picture = pictures.get(r.var("id"));
            return picture == null ? new PlatformServer.Raw(404, "text/plain", new byte[0])
                    : new PlatformServer.Raw(200, "image/jpeg", picture);
        });
    }

    /** The gate read the pass with this QR code: the visitor arrived now, with the gate camera's snapshot (or null). */
    public Map<String, Object> arrive(String qrCode, byte[] snapshot) {
        for (Map<String, Object> rec : records) {
            if (qrCode.equals(rec.get("QRCode")) && status(rec) == BOOKED) {
                rec.put("visitorStatus", ARRIVED);
                rec.put("visitStartTime", format(new Date()));
                if (snapshot != null) {
                    rec.put("picUri", storePicture(snapshot));
                    rec.put("svrIndexCode", "visitor-gate");
                }
                return rec;
            }
        }
        throw new IllegalArgumentException("no booked visitor with QR code " + qrCode);
    }

    private Object registration(Req r) {
        User u = r.requireUser();
        JsonObject b = r.body();
        JsonObject info = b.has("visitorInfo") && b.get("visitorInfo").isJsonObject() ? b.getAsJsonObject("visitorInfo") : new JsonObject();
        String receptionistId = r.str("receptionistId");
        String name = text(info, "visitorName");
        String phone = text(info, "phoneNo");
        String start = r.str("visitStartTime");
        String end = r.str("visitEndTime");
        if (empty(receptionistId) || empty(name) || empty(phone) || empty(start) || empty(end)) {
            throw fail("466945", "必填参数为空");
        }
        Date from = parse(start);
        Date to = parse(end);
        if (!to.after(from)) throw fail("87158787", "预计离开时间应晚于预计来访时间");
        if (!to.after(new Date())) throw fail("87158786", "预计离开时间必须晚于当前时间");
        String certificateNo = text(info, "certificateNo");
        for (Map<String, Object> rec : records) {
            boolean same = phone.equals(rec.get("phoneNo")) || (!empty(certificateNo) && certificateNo.equals(rec.get("certificateNo")));
            if (same && status(rec) == BOOKED && from.before(parse((String) rec.get("plannedEndTime")))
                    && parse((String) rec.get("visitStartTime")).before(to)) {
                throw fail("87113757", "访客在来访时段内已有其他有效预约或登记");
            }
        }
        Map<String, Object> rec = new LinkedHashMap<>(map("visitorName", name, "gender", integer(info, "gender"),
                "certificateType", integer(info, "certificateType"), "certificateNo", certificateNo, "phoneNo", phone,
                "plateNo", text(info, "plateNo"), "QRCode", randomDigits(12), "picUri", null, "svrIndexCode", null,
                "visitStartTime", start, "visitEndTime", null, "plannedEndTime", end, "visitPurpose", r.str("visitPurpose"),
                "visitorStatus", BOOKED, "receptionistId", receptionistId, "receptionistName", personName(receptionistId, u),
                "personNum", r.integer("personNum", 1), "registrar", empty(r.header("userId")) ? u.userId : r.header("userId")));
        JsonElement permissions = b.get("visitorPermissionSet");
        rec.put("designatedResources", permissions != null && permissions.isJsonObject()
                ? permissions.getAsJsonObject().get("designatedResources") : null);
        String photo = text(info, "visitorPhoto");
        if (!empty(photo)) {
            rec.put("picUri", storePicture(Base64.getDecoder().decode(photo)));
            rec.put("svrIndexCode", "visitor-registration");
        }
        records.add(rec);
        return ok(map("orderId", randomId(), "visitorName", name, "receptionistId", receptionistId,
                "receptionistName", rec.get("receptionistName"), "verificationCode", randomDigits(6),
                "QRCode", rec.get("QRCode"), "visitStartTime", start, "visitEndTime", end, "plateNo", rec.get("plateNo")));
    }

    /** RecordRequest: page, visit start range, receptionist, QR code and name filters; visits are arrived records. */
    private Object records(Req r, boolean visits) {
        r.requireUser();
        String begin = r.str("visitStartTimeBegin");
        String end = r.str("visitStartTimeEnd");
        String receptionistId = r.str("receptionistId");
        String qrCode = r.str("QRCode");
        String name = r.str("visitorName");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> rec : records) {
            rec.put("visitorStatus", status(rec));
            Date start = parse((String) rec.get("visitStartTime"));
            if ((visits && status(rec) < ARRIVED)
                    || (!empty(begin) && start.before(parse(begin))) || (!empty(end) && start.after(parse(end)))
                    || (!empty(receptionistId) && !receptionistId.equals(rec.get("receptionistId")))
                    || (!empty(qrCode) && !qrCode.equals(rec.get("QRCode")))
                    || (!empty(name) && !String.valueOf(rec.get("visitorName")).contains(name))) {
                continue;
            }
            list.add(rec);
        }
        list.sort(Comparator.comparing((Map<String, Object> rec) -> (String) rec.get("visitStartTime")).reversed());
        int size = Math.max(1, r.integer("pageSize", 20));
        int page = Math.max(1, r.integer("pageNo", 1));
        List<Object> rows = new ArrayList<>(list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
        boolean more = page * size < list.size();
        return ok(map("list", rows, "total", list.size(), "pageNo", page, "pageSize", size,
                "totalPage", (list.size() + size - 1) / size, "hasMore", more, "hasNext", more));
    }

    /** A booked visitor whose planned end has passed has expired. */
    private static int status(Map<String, Object> rec) {
        int status = (Integer) rec.get("visitorStatus");
        return status == BOOKED && parse((String) rec.get("plannedEndTime")).before(new Date()) ? EXPIRED : status;
    }

    /** The name of the visited person: the signed-in user's own, else a resident's of the community service. */
    private String personName(String personId, User user) {
        if (personId.equals(user.personId)) return user.personName;
        CpamsService cpams = server.service(CpamsService.class);
        if (cpams != null) {
            for (Map<String, Object> rel : cpams.relations) {
                if (personId.equals(rel.get("personId"))) return (String) rel.get("name");
            }
        }
        return null;
    }

    private String storePicture(byte[] bytes) {
        String id = randomId();
        pictures.put(id, bytes);
        return id;
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(time);
        } catch (ParseException | NullPointerException e) {
            throw fail("466947", "参数格式不正确");
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME, Locale.US).format(date);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
