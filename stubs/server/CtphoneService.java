// Part of the stand-in for the platform server, which can't be had: the cloud-talk (ctphone) side of it. The
// community's door devices (cpams getVisDeviceList, as hik.business.bbg.ctphone.data.api.CpaApi and
// hik.ebg.owner.api.CoreApi read them), the owner's intercom-message switch (cpams), door control (acs, AcsApi),
// and the door stations' call signalling, call status and remote unlock (the device passthrough that
// hik.business.bbg.ctphone.data.api.CallInApi calls under component "ctphone"). The devices themselves are plain
// stand-ins: a call rings when ring(serial) is called, and a door opens by answering that it did.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class CtphoneService implements PlatformServer.Service {
    /** The community's devices, each a DeviceInfo: ezvizType 0 = door station (video), 1 = door. */
    public final List<Map<String, Object>> devices = new CopyOnWriteArrayList<>(Arrays.asList(
            device("1号楼1单元门口机", "D10000001", 0, "vis-0001", "东湖花园/1号楼/1单元"),
            device("2号楼1单元门口机", "D10000002", 0, "vis-0002", "东湖花园/2号楼/1单元"),
            device("小区东门", "", 1, "door-0001", "东湖花园/东门"),
            device("地下车库门", "", 1, "door-0002", "东湖花园/地下车库")));
    /** Door index codes opened through acs, and door-station serials unlocked through the passthrough, in order. */
    public final List<String> openedDoors = new CopyOnWriteArrayList<>();
    /** Door-station serial -> call status: idle, ring, onCall. */
    public final Map<String, String> callStatus = new ConcurrentHashMap<>();
    /** Door-station serial -> the call signals the app sent (answer, hangUp, ...). */
    public final Map<String, List<String>> signals = new ConcurrentHashMap<>();
    /** personId -> intercom messages pushed to the person. */
    public final Map<String, Boolean> intercomSwitch = new ConcurrentHashMap<>();

    private static Map<String, Object> device(String cn, String serial, int type, String indexCode, String region) {
        return map("cn", cn, "devSerialNum", serial, "ezvizType", type, "indexCode", indexCode, "regionFullName", region);
    }

    /** A door station calls the owner: its call rings until answered, hung up or timed out. */
    public void ring(String serial) {
        callStatus.put(serial, "ring");
    }

    @Override
    public void register(PlatformServer s) {
        // the intercom-message switch came with cpams 1.2.1 (the app asks for it from that version on)
        s.component("cpams", "1.2.1", "/cpams");
        s.register("POST", "/cpams/api/personHomeService/v1/personsHomeRelation/getVisDeviceList", this::deviceList);
        s.register("GET", "/cpams/api/personHomeService/v1/intercomMessageSwitch", r -> {
            User u = r.requireUser();
            return ok(intercomSwitch.getOrDefault(u.personId, false));
        });
        s.register("PUT", "/cpams/api/personHomeService/v1/intercomMessageSwitch", r -> {
            User u = r.requireUser();
            JsonElement status = r.body().get("newStatus");
            if (status == null || !status.isJsonPrimitive()) throw fail("400", "参数错误");
            intercomSwitch.put(u.personId, status.getAsBoolean());
            return ok(status.getAsBoolean());
        });
        s.register("POST", "/acs/api/v1/door/doControl", this::doorControl);
        s.register("POST", "/ctphone/api/hikvision/ISAPI/VideoIntercom/callSignal", this::callSignal);
        s.register("GET", "/ctphone/api/hikvision/ISAPI/VideoIntercom/callStatus", r -> {
            String serial = r.header("EZO-DeviceSerial");
            if (!isStation(serial)) return isapiError("deviceNotExist");
            return map("CallStatus", map("status", callStatus.getOrDefault(serial, "idle")));
        });
        s.register("PUT", "/ctphone/api/hikvision/ISAPI/AccessControl/RemoteControl/door/1", this::remoteControl);
    }

    /** {pageNo, pageSize} -> a page of the devices; with no body (the owner menu check) the first 20. */
    private Object deviceList(Req r) {
        r.requireUser();
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        int from = Math.min(devices.size(), (pageNo - 1) * pageSize);
        int to = Math.min(devices.size(), from + pageSize);
        return ok(map("pageNo", pageNo, "pageSize", pageSize, "total", devices.size(),
                "list", new ArrayList<>(devices.subList(from, to)), "hasMore", to < devices.size()));
    }

    /** {doorIndexCodes, controlType} -> [{doorIndexCode, status}]: 0 when the door is one of the devices, else 1. */
    private Object doorControl(Req r) {
        r.requireUser();
        JsonElement codes = r.body().get("doorIndexCodes");
        if (codes == null || !codes.isJsonArray() || codes.getAsJsonArray().size() == 0) throw fail("400", "门禁点不能为空");
        List<Map<String, Object>> result = new ArrayList<>();
        for (JsonElement e : codes.getAsJsonArray()) {
            String code = e.getAsString();
            boolean known = false;
            for (Map<String, Object> d : devices) known |= code.equals(d.get("indexCode"));
            if (known && r.integer("controlType", -1) == 2) openedDoors.add(code);
            result.add(map("doorIndexCode", code, "status", known ? 0 : 1));
        }
        return ok(result);
    }

    /** {CallSignal: {cmdType, src, target}} -> {statusCode 1}; answer takes a ringing call, hangUp/reject end it. */
    private Object callSignal(Req r) {
        String serial = r.header("EZO-DeviceSerial");
        if (!isStation(serial)) return isapiError("deviceNotExist");
        JsonObject signal = r.body().getAsJsonObject("CallSignal");
        String cmd = signal == null || !signal.has("cmdType") ? null : signal.get("cmdType").getAsString();
        String status = callStatus.getOrDefault(serial, "idle");
        if ("answer".equals(cmd)) {
            if (!"ring".equals(status)) return isapiError("invalidCallStatus");
            callStatus.put(serial, "onCall");
        } else if ("hangUp".equals(cmd) || "reject".equals(cmd) || "bellTimeout".equals(cmd)) {
            callStatus.put(serial, "idle");
        } else {
            return isapiError("badParameters");
        }
        signals.computeIfAbsent(serial, k -> new CopyOnWriteArrayList<>()).add(cmd);
        return map("statusCode", 1, "statusString", "OK", "errorCode", 0, "errorMsg", "");
    }

    /** XML RemoteControlDoor {cmd} -> XML ResponseStatus {statusCode 1} for a door station. */
    private Object remoteControl(Req r) throws Exception {
        String serial = r.header("EZO-DeviceSerial");
        String xml = new String(r.exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 1;
        String msg = "";
        if (!isStation(serial)) {
            code = 4;
            msg = "deviceNotExist";
        } else if (!xml.contains("<cmd>open</cmd>")) {
            code = 4;
            msg = "badParameters";
        } else {
            openedDoors.add(serial);
        }
        String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResponseStatus><statusCode>" + code
                + "</statusCode><errorMsg>" + msg + "</errorMsg></ResponseStatus>";
        return new PlatformServer.Raw(200, "application/xml;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private boolean isStation(String serial) {
        if (serial == null || serial.isEmpty()) return false;
        for (Map<String, Object> d : devices) {
            if (serial.equals(d.get("devSerialNum")) && Integer.valueOf(0).equals(d.get("ezvizType"))) return true;
        }
        return false;
    }

    private static Map<String, Object> isapiError(String msg) {
        return map("statusCode", 4, "statusString", "Invalid Operation", "errorCode", 0x60000001, "errorMsg", msg);
    }
}
