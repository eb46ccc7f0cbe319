// Part of the stand-in for the platform server, which can't be had: property repairs of cpms
// (/cpms/api/repairService/v1/..., and the picture upload /cpms/api/aswService/v1/pic/upload), in memory, in the shapes
// of hik.business.ebg.cpmphone.data.api.RepairApi / RepairApiV2. A repair goes from the owner to the manager
// (receive, abort, assign), to a repairman (accept, return, finish) and back to the owner (rating); each step is
// logged in its flow.
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class CpmsRepairService implements PlatformServer.Service {
    /** Where a repair is: its status is read from here for each role. */
    public enum Stage { NEW, RECEIVED, ASSIGNED, RETURNED, REPAIRING, FINISHED, RATED, ABORTED }

    public static final int MANAGER = 1, REPAIRMAN = 2, OWNER = 3;

    public static final class Repair {
        public final String code = PlatformServer.randomId();
        public String no, personId, personName, phone, roomCode, roomPathName, type, desc, time, updateTime;
        public String repairUserId, repairUser, backReason, cancelDesc, feedbackDesc, grade;
        public List<String> pictures = new ArrayList<>(), finishPictures = new ArrayList<>();
        public Stage stage = Stage.NEW;
        public boolean assignAgain;
        public final List<Map<String, Object>> flows = new CopyOnWriteArrayList<>();
    }

    public final List<Map<String, Object>> types = new CopyOnWriteArrayList<>(Arrays.asList(
            map("repairTypeCode", "water", "repairTypeName", "水电维修"),
            map("repairTypeCode", "door", "repairTypeName", "门窗维修"),
            map("repairTypeCode", "public", "repairTypeName", "公共设施")));
    public final List<Map<String, Object>> workers = new CopyOnWriteArrayList<>();
    public final List<Repair> repairs = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private PlatformServer server;

    @Override
    public void register(PlatformServer s) {
        server = s;
        workers.add(map("userId", "person-worker-1", "userName", "worker1", "personName", "李师傅", "phone", "13900000001", "typeCode", "water"));
        workers.add(map("userId", "person-worker-2", "userName", "worker2", "personName", "王师傅", "phone", "13900000002", "typeCode", "door"));
        workers.add(map("userId", "person-owner-1", "userName", "owner", "personName", "张伟", "phone", "13800138000", "typeCode", "water"));
        String p = "/cpms/api/repairService/v1/";
        s.register("GET", p + "repairTypes", r -> ok(page(r, types)));
        s.register("POST", "/cpms/api/aswService/v1/pic/upload", this::upload);
        s.register("GET", "/cpms/api/aswService/v1/pic/{id}", r -> {
            byte[] bytes = pictures.get(r.var("id"));
            if (bytes == null) throw fail("1", "图片不存在");
            return new PlatformServer.Raw(200, "image/jpeg", bytes);
        });
        s.register("POST", p + "repair", this::submit);
        s.register("GET", p + "{personId}/repairs", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Repair x : repairs) {
                if (x.personId.equals(r.var("personId"))) {
                    list.add(map("repairCode", x.code, "repairStatus", v1Status(x), "repairTime", x.time, "repairType", x.type));
                }
            }
            return ok(page(r, list));
        });
        s.register("POST", p + "repair/evaluation", r -> {
            Repair x = repair(r.str("repairCode"));
            if (x.stage != Stage.FINISHED) throw fail("1", "报修未完成");
            x.grade = r.str("evaluateGrade");
            return step(x, Stage.RATED, r, "评价", x.grade);
        });
        s.register("GET", p + "repair/repairList", this::list);
        s.register("GET", p + "repair/repairInfo", r -> ok(detailV2(repair(r.str("repairCode")), r.integer("ruleType", OWNER))));
        s.register("GET", p + "repair/manager/repairSignTypes", r -> {
            Repair x = repair(r.str("repairCode"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : types) {
                Map<String, Object> m = map("repairTypeCode", t.get("repairTypeCode"), "repairTypeName", t.get("repairTypeName"));
                m.put("current", t.get("repairTypeName").equals(x.type));
                list.add(m);
            }
            return ok(map("repairTypes", list, "currentRepairUserId", x.repairUserId));
        });
        s.register("GET", p + "repair/manager/repairSignUsers", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String name = r.str("name");
            for (Map<String, Object> w : workers) {
                if ((r.str("repairTypeCode") == null || w.get("typeCode").equals(r.str("repairTypeCode")))
                        && (name == null || name.isEmpty() || ((String) w.get("personName")).contains(name))) list.add(w);
            }
            return ok(page(r, list));
        });
        s.register("POST", p + "repair/manager/handle", r -> {
            Repair x = repair(r.str("repairCode"));
            if (r.integer("handleType", 0) == 1) {
                x.cancelDesc = r.str("cancelDesc");
                return step(x, Stage.ABORTED, r, "作废", x.cancelDesc);
            }
            if (x.stage != Stage.NEW) throw fail("1", "报修已受理");
            return step(x, Stage.RECEIVED, r, "受理", null);
        });
        s.register("POST", p + "repair/manager/assign", r -> assign(r, false));
        s.register("POST", p + "repair/manager/assignAgain", r -> assign(r, true));
        s.register("POST", p + "repair/repairUser/handle", r -> {
            Repair x = repair(r.str("repairCode"));
            boolean back = r.integer("handleType", 0) == 1;
            // a repairman returns a repair he was given or is repairing; he accepts one he was given
            if (x.stage != Stage.ASSIGNED && !(back && x.stage == Stage.REPAIRING)) throw fail("1", "报修不是待接单状态");
            if (back) {
                x.backReason = r.str("backReason");
                x.assignAgain = true;
                return step(x, Stage.RETURNED, r, "退回", x.backReason);
            }
            return step(x, Stage.REPAIRING, r, "接单", null);
        });
        s.register("POST", p + "repair/repairUser/finish", r -> {
            Repair x = repair(r.str("repairCode"));
            // the repairman finishes his repair; the manager may finish one still waiting for him
            if (x.stage != Stage.REPAIRING && x.stage != Stage.RECEIVED && x.stage != Stage.RETURNED) {
                throw fail("1", "报修不是维修中");
            }
            x.feedbackDesc = r.str("feedBackDesc");
            x.finishPictures = strings(r, "pictures");
            return step(x, Stage.FINISHED, r, "维修完成", x.feedbackDesc);
        });
        s.register("GET", p + "repair/flows", r -> {
            Repair x = repair(r.str("repairCode"));
            return ok(map("repairCode", x.code, "currentPerson", x.repairUser, "currentDate", x.updateTime,
                    "repairStatusName", statusName(x, r.integer("ruleType", OWNER)), "repairHisList", x.flows));
        });
        // after the fixed paths under repair/, which this pattern would also match
        s.register("GET", p + "repair/{repairCode}", r -> ok(detailV1(repair(r.var("repairCode")))));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The page that the request asks for (pageNo, pageSize; all in one page when it asks for none). */
    private static Map<String, Object> page(Req r, List<Map<String, Object>> all) {
        int size = Math.max(1, r.integer("pageSize", all.size())), no = Math.max(1, r.integer("pageNo", 1));
        List<Map<String, Object>> list = new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
        boolean more = no * size < all.size();
        return map("list", list, "total", all.size(), "pageNo", no, "pageSize", size, "hasMore", more, "hasNext", more);
    }

    private Repair repair(String code) {
        for (Repair x : repairs) if (x.code.equals(code)) return x;
        throw fail("1", "报修不存在");
    }

    private static List<String> strings(Req r, String key) {
        List<String> out = new ArrayList<>();
        JsonElement list = r.body().get(key);
        if (list != null && list.isJsonArray()) for (JsonElement e : (JsonArray) list) out.add(e.getAsString());
        return out;
    }

    private Object step(Repair x, Stage stage, Req r, String operation, String desc) {
        User u = r.requireUser();
        x.stage = stage;
        x.updateTime = now();
        x.flows.add(map("operateTypeName", operation, "operateDate", x.updateTime, "operator", u.personName, "desc", desc));
        return ok(null);
    }

    private Object upload(Req r) throws Exception {
        r.requireUser();
        byte[] bytes;
        try (InputStream in = r.exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            bytes = out.toByteArray();
        }
        if (bytes.length == 0) throw fail("1", "图片为空");
        String id = PlatformServer.randomId();
        pictures.put(id, bytes);
        return ok("/cpms/api/aswService/v1/pic/" + id);
    }

    private Object submit(Req r) {
        User u = r.requireUser();
        if (r.str("repairType") == null || r.str("repairDesc") == null || r.str("repairDesc").isEmpty()) {
            throw fail("1", "报修类型和描述不能为空");
        }
        Repair x = new Repair();
        x.no = "BX" + PlatformServer.randomDigits(10);
        x.personId = r.str("personId") != null ? r.str("personId") : u.personId;
        x.personName = u.personName;
        x.phone = u.phone;
        x.roomCode = r.str("roomCode");
        // the app sends only the room code: the house's path is that of the person's house (CpmsPayService)
        x.roomPathName = r.str("roomPathName") != null ? r.str("roomPathName") : server.service(CpmsPayService.class).roomName(x.roomCode);
        x.type = r.str("repairType");
        x.desc = r.str("repairDesc");
        x.pictures = strings(r, "pictures");
        x.time = now();
        repairs.add(x);
        step(x, Stage.NEW, r, "报修", x.desc);
        return ok(detailV2(x, OWNER));
    }

    private Object assign(Req r, boolean again) {
        Repair x = repair(r.str("repairCode"));
        if (again ? x.stage != Stage.RETURNED && x.stage != Stage.ASSIGNED : x.stage != Stage.RECEIVED) {
            throw fail("1", "报修不可指派");
        }
        Map<String, Object> worker = null;
        for (Map<String, Object> w : workers) if (w.get("userId").equals(r.str("userId"))) worker = w;
        if (worker == null) throw fail("1", "维修人员不存在");
        x.repairUserId = (String) worker.get("userId");
        x.repairUser = (String) worker.get("personName");
        return step(x, Stage.ASSIGNED, r, again ? "重新指派" : "指派", x.repairUser);
    }

    /** The status code of the repair as the role sees it (RepairStatusV2), 0 when the role doesn't see it. */
    public static int status(Repair x, int role) {
        switch (x.stage) {
            case NEW: return role == MANAGER ? 1 : role == OWNER ? 1 : 0;
            case RECEIVED: return role == MANAGER ? 2 : role == OWNER ? 1 : 0;
            case RETURNED: return role == MANAGER ? 2 : role == OWNER ? 1 : 4;
            case ASSIGNED: return role == MANAGER ? 3 : role == OWNER ? 2 : 1;
            case REPAIRING: return role == MANAGER ? 3 : role == OWNER ? 2 : 2;
            case FINISHED: return role == MANAGER ? 4 : role == OWNER ? 4 : 3;
            case RATED: return role == MANAGER ? 4 : role == OWNER ? 5 : 3;
            default: return role == MANAGER ? 5 : role == OWNER ? 3 : 0;
        }
    }

    private static String statusName(Repair x, int role) {
        String[][] names = {
                {"待受理", "待处理", "维修中", "已完成", "已作废"},
                {"待接单", "维修中", "已完成", "已退回"},
                {"待处理", "维修中", "已作废", "待评价", "已完成"}};
        int s = status(x, role);
        return s == 0 || role < 1 || role > 3 ? "" : names[role - 1][s - 1];
    }

    /** API V1 status: 1 unhandled, 2 under repair, 3 repaired, 4 aborted. */
    private static int v1Status(Repair x) {
        switch (x.stage) {
            case NEW: case RECEIVED: case RETURNED: return 1;
            case ASSIGNED: case REPAIRING: return 2;
            case ABORTED: return 4;
            default: return 3;
        }
    }

    private Object list(Req r) {
        User u = r.requireUser();
        int role = r.integer("ruleType", OWNER);
        String status = r.str("repairStatus");
        String personId = r.header("personId") != null ? r.header("personId") : u.personId;
        List<Map<String, Object>> list = new ArrayList<>();
        List<Repair> newest = new ArrayList<>(repairs);
        Collections.reverse(newest);
        for (Repair x : newest) {
            int s = status(x, role);
            boolean mine = role == MANAGER || (role == OWNER ? personId.equals(x.personId) : personId.equals(x.repairUserId));
            if (s == 0 || !mine || (status != null && !status.isEmpty() && !status.equals(String.valueOf(s)))) continue;
            list.add(map("repairCode", x.code, "repairStatus", s, "repairStatusName", statusName(x, role),
                    "repairTime", x.time, "updateTime", x.updateTime, "repairType", x.type, "repairAddress", x.roomPathName,
                    "remainTime", "", "assignAgain", x.assignAgain, "ruleType", role, "repairUser", x.repairUser));
        }
        return ok(page(r, list));
    }

    private Map<String, Object> detailV2(Repair x, int role) {
        return map("repairCode", x.code, "repairNo", x.no, "repairStatus", status(x, role), "repairStatusName", statusName(x, role),
                "repairTime", x.time, "repairType", x.type, "repairDesc", x.desc, "repairAddress", x.roomPathName,
                "roomCode", x.roomCode, "personName", x.personName, "phone", x.phone, "repairUser", x.repairUser,
                "backReason", x.backReason, "receiveReason", x.cancelDesc, "feedbackDesc", x.feedbackDesc,
                "evaluateGrade", x.grade, "assignAgain", x.assignAgain, "repairPicPaths", urls(x.pictures),
                "finishImgPaths", urls(x.finishPictures));
    }

    /** The pictures' addresses as the app loads them (V2 details carry full URLs). */
    private List<String> urls(List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String path : paths) out.add(path.startsWith("/") ? server.baseUrl() + path : path);
        return out;
    }

    private Map<String, Object> detailV1(Repair x) {
        return map("repairStatus", v1Status(x), "repairTime", x.time, "repairType", x.type, "repairDesc", x.desc,
                "roomCode", x.roomCode, "roomPathName", x.roomPathName, "pictures", x.pictures,
                "receiveFlag", x.stage == Stage.NEW ? 0 : 1, "receiveTime", x.updateTime, "finishTime",
                x.stage == Stage.FINISHED || x.stage == Stage.RATED ? x.updateTime : null,
                "cancelTime", x.stage == Stage.ABORTED ? x.updateTime : null, "feedbackDesc", x.feedbackDesc,
                "evaluateFlag", x.grade == null ? 0 : 1, "evaluateGrade", x.grade);
    }
}
