// Part of the stand-in for the platform server, which can't be had: the community person and room service
// (cpams), the passage QR code (cis) and the face picture record (isfd), as cpaphone's Retrofit interfaces
// (hik.business.bbg.cpaphone.data.api) and beans (data.bean) define them. In memory: regions (community ->
// building -> unit -> room), people's relations to rooms with their audits (joins and tenants' renewals), each
// community's property phones and cameras; the face picture record answers what IsfdFaceService stored.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;
import static server.PlatformServer.randomDigits;
import static server.PlatformServer.randomId;

public class CpamsService implements PlatformServer.Service {
    /** regionId -> region (AreaNode fields); region types: 2 community, 3 building, 4 unit, 6 room. */
    public final Map<String, Map<String, Object>> regions = new LinkedHashMap<>();
    /** A person's relation to a room: RoomItem / RoommateItem / AuditItem fields. */
    public final List<Map<String, Object>> relations = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> phones = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> cameras = new CopyOnWriteArrayList<>();

    @Override
    public void register(PlatformServer s) {
        seed(s);
        String p = "/cpams/api/";
        s.register("GET", p + "communityService/v1/communities", r -> {
            r.requireUser();
            String name = r.query("communityName");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> region : regions.values()) {
                if (Integer.valueOf(2).equals(region.get("regionType"))
                        && (name == null || name.isEmpty() || ((String) region.get("regionName")).contains(name))) {
                    list.add(region);
                }
            }
            return ok(page(list));
        });
        s.register("GET", p + "communityService/v1/authorizedCommunities", r -> {
            r.requireUser();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> region : regions.values()) {
                if (Integer.valueOf(2).equals(region.get("regionType"))) {
                    list.add(map("communityCode", region.get("indexCode"), "communityName", region.get("regionName")));
                }
            }
            return ok(page(list));
        });
        s.register("GET", p + "regionService/v1/children", r -> {
            r.requireUser();
            String parent = r.query("parentRegionId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> region : regions.values()) {
                if (parent != null && parent.equals(region.get("parentIndexCode"))) {
                    list.add(region);
                }
            }
            return ok(page(list));
        });
        s.register("GET", p + "personHomeService/v1/rooms", r -> {
            r.requireUser();
            List<Object> rooms = of("personId", r.query("personId"));
            for (Object o : rooms) {
                @SuppressWarnings("unchecked") Map<String, Object> rel = (Map<String, Object>) o;
                Object expire = rel.get("expireTime");
                rel.put("leftExpireDays", expire == null ? null
                        : (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(String.valueOf(expire).substring(0, 10))));
            }
            return ok(page(rooms));
        });
        s.register("GET", p + "personHomeService/v1/roomPersons", r -> {
            r.requireUser();
            return ok(page(of("roomCode", r.query("roomCode"))));
        });
        s.register("GET", p + "personHomeService/v2/roomPersons", r -> {
            r.requireUser();
            return ok(page(of("roomCode", r.query("roomCode"))));
        });
        s.register("POST", p + "personHomeService/v1/relations", this::addRelation);
        s.register("POST", p + "personHomeService/v1/relations/deletion", r -> {
            r.requireUser();
            String personId = r.str("personId");
            List<String> codes = java.util.Arrays.asList(String.valueOf(r.str("regionCodes")).split(","));
            relations.removeIf(rel -> rel.get("personId").equals(personId) && codes.contains(rel.get("roomCode")));
            return ok(true);
        });
        s.register("POST", p + "personHomeService/v1/persons", r -> ok(addPerson(r) != null));
        s.register("POST", p + "personHomeService/v2/persons", r -> ok(addPerson(r)));
        s.register("GET", p + "personHomeService/v1/propertyPhones", r -> {
            r.requireUser();
            // the property offices of the communities where the person lives (an approved room)
            List<Object> communities = new ArrayList<>();
            for (Object o : of("personId", r.query("personId"))) {
                Map<?, ?> rel = (Map<?, ?>) o;
                if (Integer.valueOf(1).equals(rel.get("checkStatus"))) communities.add(rel.get("communityCode"));
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> phone : phones) {
                if (communities.contains(phone.get("communityCode"))) list.add(phone);
            }
            return ok(page(list));
        });
        s.register("GET", p + "personHomeService/v1/audits", r -> {
            User u = r.requireUser();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> rel : relations) {
                if (!ownerOf(u.personId, (String) rel.get("roomCode"))) continue;
                Map<?, ?> renew = (Map<?, ?>) rel.get("renewDto");
                if (Integer.valueOf(0).equals(rel.get("checkStatus"))) {
                    list.add(rel);
                } else if (renew != null && Integer.valueOf(0).equals(renew.get("renewCheckStatus"))) {
                    // a tenant's renewal waits for the owner as an audit with the renewed dates
                    Map<String, Object> item = new LinkedHashMap<>(rel);
                    item.put("checkStatus", 0);
                    item.put("renewCheckInTime", renew.get("renewCheckInTime"));
                    item.put("renewExpireTime", renew.get("renewExpireTime"));
                    list.add(item);
                }
            }
            return ok(page(list));
        });
        s.register("POST", p + "personHomeService/v1/audits/result", r -> {
            User u = r.requireUser();
            Map<String, Object> rel = find(r.str("personId"), r.str("roomCode"));
            if (rel == null || !ownerOf(u.personId, (String) rel.get("roomCode"))) throw fail("1", "申请不存在");
            @SuppressWarnings("unchecked") Map<String, Object> renew = (Map<String, Object>) rel.get("renewDto");
            if (!Integer.valueOf(0).equals(rel.get("checkStatus")) && renew != null && Integer.valueOf(0).equals(renew.get("renewCheckStatus"))) {
                renew.put("renewCheckStatus", r.integer("checkStatus", 0));
                renew.put("renewCheckResult", r.str("checkResult"));
                if (r.integer("checkStatus", 0) == 1) {
                    rel.put("checkInTime", renew.get("renewCheckInTime"));
                    rel.put("expireTime", renew.get("renewExpireTime"));
                }
                return ok(true);
            }
            rel.put("checkStatus", r.integer("checkStatus", 0));
            rel.put("checkResult", r.str("checkResult"));
            return ok(true);
        });
        s.register("GET", p + "personHomeService/v1/roomInfo", r -> {
            r.requireUser();
            List<Object> list = new ArrayList<>();
            for (Object o : of("personId", r.query("personId"))) {
                Map<?, ?> rel = (Map<?, ?>) o;
                list.add(map("roomPathName", rel.get("roomPathName"), "releatedType", rel.get("relatedType"),
                        "checkInTime", rel.get("checkInTime"), "expireTime", rel.get("expireTime")));
            }
            return ok(page(list));
        });
        s.register("GET", p + "personHomeService/v1/relativeDevices", r -> ok(page(new ArrayList<>())));
        s.register("POST", p + "personHomeService/v1/authority", r -> ok(null));
        s.register("GET", p + "personService/v1/uniqueKey", r -> ok(1));
        s.register("GET", p + "personService/v1/personInfo", r -> {
            r.requireUser();
            Map<String, Object> person = person(r.query("personId"));
            if (person == null) throw fail("1", "人员不存在");
            return ok(map("personName", person.get("name"), "sex", person.get("sex"), "phone", person.get("mobile"),
                    "phoneSafe", person.get("mobile"), "certificateNo", person.get("certificateNo"), "birthPlace", ""));
        });
        s.register("GET", p + "personService/v1/faceInfo", r -> {
            User u = r.requireUser();
            return ok(map("name", u.personName, "sex", 1, "certNo", "", "mobile", u.phone, "personId", u.personId));
        });
        s.register("GET", p + "personService/v1/owners", r -> {
            r.requireUser();
            String phone = r.query("phone");
            String name = r.query("name");
            String community = r.query("communityCode");
            Map<String, Map<String, Object>> owners = new LinkedHashMap<>();
            for (Map<String, Object> rel : relations) {
                String relName = (String) rel.get("name");
                String mobile = (String) rel.get("mobile");
                boolean match = (community == null || community.equals(rel.get("communityCode")))
                        && (phone == null || phone.isEmpty() || String.valueOf(mobile).contains(phone))
                        && (name == null || name.isEmpty() || String.valueOf(relName).contains(name) || String.valueOf(mobile).contains(name));
                if (match && !owners.containsKey(rel.get("personId"))) {
                    owners.put((String) rel.get("personId"), map("personId", rel.get("personId"), "personName", relName,
                            "phone", mobile == null ? null : Long.valueOf(mobile), "roomPathNames", rel.get("roomPathName"),
                            "unitCodes", rel.get("roomCode"), "roomId", rel.get("roomCode")));
                }
            }
            return ok(page(new ArrayList<Object>(owners.values())));
        });
        s.register("GET", p + "resourceService/v1/cameras", r -> {
            r.requireUser();
            String community = r.query("communityCode");
            String name = r.query("cameraName");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> camera : cameras) {
                Map<?, ?> info = (Map<?, ?>) camera.get("cameraInfo");
                if (String.valueOf(community).equals(camera.get("communityCode"))
                        && (name == null || name.isEmpty() || String.valueOf(info.get("cameraName")).contains(name))) {
                    list.add(camera);
                }
            }
            int size = Integer.parseInt(r.query("pageSize"));
            int from = Math.min(list.size(), (Integer.parseInt(r.query("pageNo")) - 1) * size);
            Map<String, Object> page = page(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
            page.put("total", list.size());
            page.put("pageSize", size);
            return ok(page);
        });
        s.register("GET", p + "configService/v1/version", r -> ok(1));
        s.register("GET", p + "configService/v1/requiredFields", r -> ok(map("name", true, "sex", true, "phone", true,
                "jobNo", false, "certTypeAndNum", false)));
        s.register("POST", "/cis/api/qrcodeService/v1/qrcode", r -> {
            r.requireUser();
            return ok(map("barCode", "QR" + randomDigits(16)));
        });
        s.register("POST", "/isfd/api/personService/v1/facePicture", r -> {
            r.requireUser();
            return ok(map("pictureUrl", s.service(IsfdFaceService.class).pictureUrl(r.str("personId"))));
        });
    }

    private void seed(PlatformServer s) {
        String[][] communities = {{"东湖花园", "c-donghu"}, {"西山小区", "c-xishan"}};
        for (String[] c : communities) {
            Map<String, Object> community = region(c[1], c[0], 2, null, c[0]);
            phones.add(map("managerName", "物业服务中心", "managerPhone", "0571-8888" + randomDigits(4), "regionName", c[0],
                    "communityCode", c[1]));
            for (int b = 1; b <= 2; b++) {
                Map<String, Object> building = region(c[1] + "-b" + b, b + "栋", 3, community, null);
                Map<String, Object> unit = region(building.get("regionId") + "-u1", "1单元", 4, building, null);
                for (String room : new String[]{"101", "102", "201"}) {
                    region(unit.get("regionId") + "-" + room, room + "室", 6, unit, null);
                }
            }
            for (int i = 1; i <= 3; i++) {
                Map<String, Object> info = map("cameraIndexCode", c[1] + "-cam" + i, "cameraName", c[0] + (i == 1 ? "大门" : i + "号楼") + "监控",
                        "cameraAddress", c[0], "cameraType", i % 3);
                cameras.add(map("cameraIndexCode", info.get("cameraIndexCode"), "communityCode", c[1], "cameraInfo", info));
            }
        }
        User owner = s.findUser("owner");
        String room = "c-donghu-b1-u1-101";
        relations.add(relation(owner.personId, owner.personName, owner.phone, room, 0, 1));
        relations.add(relation("person-" + randomId().substring(0, 8), "李娜", "13900139001", room, 1, 0));
    }

    private Map<String, Object> region(String id, String name, int type, Map<String, Object> parent, String path) {
        String pathName = parent == null ? path : parent.get("roomPathName") + ":" + name;
        Map<String, Object> region = map("regionId", id, "indexCode", id, "regionName", name, "regionType", type,
                "parentIndexCode", parent == null ? null : parent.get("regionId"), "roomPathName", pathName, "roomStatus", 0);
        regions.put(id, region);
        return region;
    }

    /** A relation as the rooms, roommates and audits lists give it (not yet added). */
    public Map<String, Object> relation(String personId, String name, String mobile, String roomCode, int relatedType, int checkStatus) {
        Map<String, Object> room = regions.get(roomCode);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String community = roomCode.substring(0, roomCode.indexOf("-b"));
        return new LinkedHashMap<>(map("personId", personId, "name", name, "mobile", mobile, "sex", 1, "gender", 1,
                "roomCode", roomCode, "roomName", room.get("regionName"), "roomPathName", room.get("roomPathName"),
                "communityCode", community, "relatedType", relatedType, "checkStatus", checkStatus, "checkResult", null,
                "checkInTime", today, "expireTime", relatedType == 1 ? "2099-12-31" : null, "faceStatus", 0));
    }

    private List<Object> of(String key, String value) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> rel : relations) {
            if (value != null && value.equals(rel.get(key))) list.add(rel);
        }
        return list;
    }

    private Map<String, Object> find(String personId, String roomCode) {
        for (Map<String, Object> rel : relations) {
            if (rel.get("personId").equals(personId) && rel.get("roomCode").equals(roomCode)) return rel;
        }
        return null;
    }

    private Map<String, Object> person(String personId) {
        for (Map<String, Object> rel : relations) {
            if (rel.get("personId").equals(personId)) return rel;
        }
        return null;
    }

    private boolean ownerOf(String personId, String roomCode) {
        Map<String, Object> rel = find(personId, roomCode);
        return rel != null && Integer.valueOf(0).equals(rel.get("relatedType")) && Integer.valueOf(1).equals(rel.get("checkStatus"));
    }

    /** HomeRelation: the signed-in person joins a room (audited by its owner), or renews a stay (renew 1). */
    private Object addRelation(Req r) {
        User u = r.requireUser();
        String roomCode = r.str("roomCode");
        if (!regions.containsKey(roomCode)) throw fail("1", "房屋不存在");
        Map<String, Object> rel = find(u.personId, roomCode);
        if (r.integer("renew", 0) == 1) {
            if (rel == null) throw fail("1", "未入住该房屋");
            rel.put("renewDto", map("renewCheckInTime", r.str("checkInTime"), "renewExpireTime", r.str("expireTime"),
                    "renewCheckStatus", 0, "renewCheckResult", null));
            return ok(true);
        }
        if (rel != null) throw fail("1", "已申请该房屋");
        rel = relation(u.personId, u.personName, u.phone, roomCode, r.integer("relatedType", 0), 0);
        rel.put("checkInTime", r.str("checkInTime"));
        rel.put("expireTime", r.str("expireTime"));
        relations.add(rel);
        return ok(true);
    }

    /** RoomRequest: the owner adds a roommate or tenant to a room (name and phone required). */
    private String addPerson(Req r) {
        r.requireUser();
        JsonObject b = r.body();
        String roomCode = r.str("roomCode");
        if (!regions.containsKey(roomCode)) throw fail("1", "房屋不存在");
        if (r.str("name") == null || r.str("name").isEmpty() || r.str("mobile") == null || r.str("mobile").isEmpty()) {
            throw fail("1", "必填项不能为空");
        }
        String personId = "person-" + randomId().substring(0, 8);
        Map<String, Object> rel = relation(personId, r.str("name"), r.str("mobile"), roomCode, r.integer("releatedType", 2), 1);
        rel.put("sex", r.integer("sex", 0));
        rel.put("certificateNo", b.has("certificateNo") ? r.str("certificateNo") : null);
        rel.put("checkInTime", r.str("checkInTime"));
        rel.put("expireTime", r.str("expireTime"));
        relations.add(rel);
        return personId;
    }

    private static Map<String, Object> page(List<Object> list) {
        return map("list", list, "total", list.size(), "pageNo", 1, "pageSize", list.size(), "totalPage", 1,
                "hasMore", false, "hasNext", false);
    }
}
