// Part of the stand-in for the platform server, which can't be had: the care service (cpcs) of the pcphone module as
// hik.business.bbg.pcphone.data.api.OwnerApi / PropertyApi call it — owners' relatives and their care switch, the
// reminders raised when a cared relative has not been seen for long and their handling, the property side's lists
// and its reminder-push switch — and the face pictures the screens load from isfd (showPersonFacePicture; also those
// stored through IsfdFaceService).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.PlatformServer.Raw;
import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;
import static server.PlatformServer.png;

public class CpcsService implements PlatformServer.Service {
    private static final String NOT_FOUND = "0x02a00004";

    /** A relative of an owner (ownerPersonId, who follows them), cared for while careType is 1 (2: off). */
    public static final class Person {
        public final String id;
        public final String name;
        public final String ownerPersonId;
        public String sex;
        public String mobile;
        public String cardId;
        public String faceUrl;
        public List<String> rooms;
        public String followerName;
        public String followerMobile;
        public int careType = 1;

        public Person(String id, String name, String ownerPersonId) {
            this.id = id;
            this.name = name;
            this.ownerPersonId = ownerPersonId;
        }
    }

    /** A reminder about a person; handleType 1 open, 2 handled (with time, handler and feedback). */
    public static final class Remind {
        public final String id;
        public final Person person;
        public String longTimeNoSee;
        public String lastTime;
        public int handleType = 1;
        public String handleTime;
        public String handleNameValue;
        public String handlePersonId;
        public String checkFeedBack;
        /** {channelName, picUrl, snapTime}, newest first. */
        public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

        public Remind(String id, Person person) {
            this.id = id;
            this.person = person;
        }
    }

    public final List<Person> persons = new CopyOnWriteArrayList<>();
    public final List<Remind> reminds = new CopyOnWriteArrayList<>();
    /** isfd picture name -> PNG. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** Names of the pictures served, in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();
    /** Property user (appKey) -> reminder push switch, "1" on (the default) or "2" off. */
    public final Map<String, String> warnSwitch = new ConcurrentHashMap<>();

    @Override
    public void register(PlatformServer s) {
        seed();
        s.register("GET", "/cpcs/api/v1/owner/relations", r -> {
            String owner = r.requireUser().personId;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Person p : persons) {
                if (p.ownerPersonId.equals(owner)) {
                    list.add(map("personRelationId", p.id, "personRelationName", p.name, "careType", p.careType));
                }
            }
            // startSize is a row offset here
            int from = Math.max(0, r.integer("startSize", 0));
            return ok(map("appUnuPersonVOs", list.subList(Math.min(from, list.size()),
                    Math.min(list.size(), from + r.integer("pageSize", 10)))));
        });
        s.register("GET", "/cpcs/api/v1/owner/relation", r -> {
            r.requireUser();
            Person p = person(r.str("personRelationId"));
            return ok(map("personRelationName", p.name, "sex", p.sex, "mobile", p.mobile, "cardId", p.cardId,
                    "buildingRoom", p.rooms, "faceUrl", p.faceUrl));
        });
        s.register("POST", "/cpcs/api/v1/owner/relation/care", r -> {
            User u = r.requireUser();
            Person p = person(r.str("personRelationId"));
            if (!p.ownerPersonId.equals(u.personId)) throw fail(NOT_FOUND, "该人员不是您的家属");
            int careType = r.integer("careType", 0);
            if (careType != 1 && careType != 2) throw fail("0x02a00001", "参数错误");
            p.careType = careType;
            return ok(careType == 1 ? "\"已开启关怀服务\"" : "\"已关闭关怀服务\"");
        });
        s.register("GET", "/cpcs/api/v1/owner/reminds", r -> {
            String owner = r.requireUser().personId;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Remind m : reminds) if (m.person.ownerPersonId.equals(owner)) list.add(listItem(m));
            return ok(page(list, r));
        });
        s.register("GET", "/cpcs/api/v1/owner/remind", r -> {
            r.requireUser();
            return ok(detail(remind(r.str("unusualPersonId")), false));
        });
        s.register("POST", "/cpcs/api/v1/owner/remind/check", this::check);

        s.register("POST", "/cpcs/api/v1/property/cares", r -> {
            r.requireUser();
            String name = r.str("nameValue");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Person p : persons) {
                if (p.careType == 1 && (name == null || p.name.contains(name))) {
                    list.add(map("carePersonId", p.id, "nameValue", p.name, "buildingRoom", p.rooms));
                }
            }
            return ok(page(list, r));
        });
        s.register("GET", "/cpcs/api/v1/property/care", r -> {
            r.requireUser();
            Person p = person(r.str("carePersonId"));
            return ok(map("nameValue", p.name, "sex", p.sex, "mobile", p.mobile, "cardId", p.cardId,
                    "buildingRoom", p.rooms, "faceUrl", p.faceUrl, "followPersons", followers(p)));
        });
        s.register("GET", "/cpcs/api/v1/property/reminds", r -> {
            r.requireUser();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Remind m : reminds) list.add(listItem(m));
            return ok(page(list, r));
        });
        s.register("GET", "/cpcs/api/v1/property/remind", r -> {
            r.requireUser();
            return ok(detail(remind(r.str("unusualPersonId")), true));
        });
        s.register("POST", "/cpcs/api/v1/property/remind/check", this::check);
        s.register("GET", "/cpcs/api/v1/property/unuWarn", r -> {
            r.requireUser();
            return ok(warnSwitch.getOrDefault(r.str("appKey"), "1"));
        });
        s.register("POST", "/cpcs/api/v1/property/unuWarn", r -> {
            r.requireUser();
            int onOrOff = r.integer("onOrOff", 0);
            if (onOrOff != 1 && onOrOff != 2) throw fail("0x02a00001", "参数错误");
            warnSwitch.put(r.str("appKey"), String.valueOf(onOrOff));
            return ok(onOrOff == 1 ? "\"已开启异常提醒推送\"" : "\"已关闭异常提醒推送\"");
        });

        s.register("GET", "/isfd/api/personService/v1/showPersonFacePicture", r -> {
            r.requireUser();
            byte[] png = pictures.get(String.valueOf(r.query("picUrl")));
            if (png == null) png = s.service(IsfdFaceService.class).pictures.get(String.valueOf(r.query("picUrl"))); // faces taken in the app
            if (png == null) return new Raw(404, "text/plain", new byte[0]);
            served.add(r.query("picUrl"));
            return new Raw(200, "image/png", png);
        });
    }

    /** CheckParam {unusualPersonId, checkFeedBack, handleNameValue, handlePersonId}: the reminder is handled. */
    private Object check(Req r) {
        r.requireUser();
        Remind m = remind(r.str("unusualPersonId"));
        String feedBack = r.str("checkFeedBack");
        if (feedBack == null || feedBack.trim().isEmpty()) throw fail("0x02a00001", "请填写处理内容");
        if (m.handleType == 2) throw fail("0x02a00002", "该提醒已处理");
        m.handleType = 2;
        m.checkFeedBack = feedBack;
        m.handleNameValue = r.str("handleNameValue");
        m.handlePersonId = r.str("handlePersonId");
        m.handleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return ok("处理成功");
    }

    private Person person(String id) {
        for (Person p : persons) if (p.id.equals(id)) return p;
        throw fail(NOT_FOUND, "人员不存在");
    }

    private Remind remind(String id) {
        for (Remind m : reminds) if (m.id.equals(id)) return m;
        throw fail(NOT_FOUND, "提醒不存在");
    }

    private static Map<String, Object> listItem(Remind m) {
        return map("unusualPersonId", m.id, "carePersonName", m.person.name, "longTimeNoSee", m.longTimeNoSee,
                "handleType", m.handleType);
    }

    private static Map<String, Object> detail(Remind m, boolean withFollowers) {
        Person p = m.person;
        Map<String, Object> d = map("unusualPersonId", m.id, "nameValue", p.name, "sex", p.sex, "mobile", p.mobile,
                "cardId", p.cardId, "buildingRoom", p.rooms, "faceUrl", p.faceUrl, "lastTime", m.lastTime,
                "longTimeNoSee", m.longTimeNoSee, "handleType", m.handleType, "handleTime", m.handleTime,
                "handleNameValue", m.handleNameValue, "checkFeedBack", m.checkFeedBack, "accessEventList", m.events);
        if (withFollowers) d.put("followPersons", followers(p));
        return d;
    }

    private static List<Map<String, Object>> followers(Person p) {
        // a plain list: the server's Gson can't write Collections.emptyList() on Java 17
        return p.followerName == null ? new ArrayList<>()
                : Collections.singletonList(map("followPersonName", p.followerName, "followPersonmobile", p.followerMobile));
    }

    /** startSize is the page index (0, 1, ...) of pageSize rows. */
    private static Map<String, Object> page(List<Map<String, Object>> list, Req r) {
        int size = Math.max(1, r.integer("pageSize", 10));
        int from = Math.min(list.size(), Math.max(0, r.integer("startSize", 0)) * size);
        return map("appUnuPersonVOs", list.subList(from, Math.min(list.size(), from + size)));
    }

    /** A person with a face picture; owner "person-owner-1" is the platform's user "owner" (张伟). */
    public Person addPerson(String id, String name, String sex, String ownerPersonId, String room) {
        Person p = new Person(id, name, ownerPersonId);
        p.sex = sex;
        p.mobile = String.format("139%08d", persons.size() + 1);
        p.cardId = String.format("33010619600101%04d", persons.size() + 1);
        p.rooms = Collections.singletonList(room);
        p.faceUrl = "face-" + id + ".png";
        pictures.put(p.faceUrl, png(64, 64, 0x8899AA + persons.size() * 0x0F0F0F));
        persons.add(p);
        return p;
    }

    /** A reminder about the person (listed first), with one snapshot at the gate. */
    public Remind addRemind(String id, Person p, String longTimeNoSee, String lastTime) {
        Remind m = new Remind(id, p);
        m.longTimeNoSee = longTimeNoSee;
        m.lastTime = lastTime;
        String snap = "snap-" + id + ".png";
        pictures.put(snap, png(64, 64, 0x556677 + reminds.size() * 0x111111));
        m.events.add(map("channelName", "1号门岗入口", "picUrl", snap, "snapTime", lastTime));
        reminds.add(0, m);
        return m;
    }

    private void seed() {
        Person father = addPerson("rel-1", "张建国", "1", "person-owner-1", "1幢1单元101");
        Person mother = addPerson("rel-2", "李秀英", "2", "person-owner-1", "1幢1单元101");
        addPerson("rel-3", "张小明", "1", "person-owner-1", "1幢1单元101").careType = 2;
        for (Person p : Arrays.asList(father, mother)) {
            p.followerName = "张伟";
            p.followerMobile = "13800138000";
        }
        String[] others = {"王德明", "赵桂兰", "孙志强", "周玉珍", "吴国华", "郑秀芳", "冯建民", "陈淑英", "褚永福", "卫翠花"};
        for (int i = 0; i < others.length; i++) {
            Person p = addPerson("rel-" + (i + 4), others[i], String.valueOf(i % 2 + 1), "person-owner-2", (i + 2) + "幢1单元" + (i + 1) + "02");
            p.followerName = "王芳";
            p.followerMobile = "13800138001";
        }
        addRemind("remind-3", persons.get(3), "2天", "2024-05-02 09:45:00");
        addRemind("remind-2", mother, "5天", "2024-04-29 17:10:00");
        addRemind("remind-1", father, "3天", "2024-05-01 08:30:00");
    }
}
