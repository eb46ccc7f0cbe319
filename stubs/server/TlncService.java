// Part of the stand-in for the platform server, which can't be had: the message centre services as the
// tlnphone module calls them (unnamed.TodoMessageApi, unnamed.EventCenterApi through
// hik.common.bbg.tlnphone_net.tlnphone.ITlnphoneDataSource): tlnc (messages and to-dos, /tlnc/...), els (alarm
// event logs, /els/...), and the mps push websocket (/mps/websocket) that the framework stand-in's
// HiMessagePushManager connects to.
// The JDK http server can't hand a connection over, so /mps/websocket answers with a redirect to a small RFC 6455
// server of this file on another loopback port (text frames out, ping/pong and close in).
// Adding a message, to-do or alarm event (addMessage, addEvent) stores it and pushes it to the user's open websockets,
// as the platform does; POST /mps/v1/push {userId, message} (or push()) sends any push message to a user.
package server;

import com.google.gson.JsonElement;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.GSON;
import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;

public class TlncService implements PlatformServer.Service {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A 1x1 PNG: what picture addresses answer. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final AtomicInteger ids = new AtomicInteger(1);
    /** userId -> messages / to-dos / alarm events, newest first. */
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> todos = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> events = new ConcurrentHashMap<>();
    /** userIndexCode -> open push websockets. */
    private final Map<String, List<Socket>> sockets = new ConcurrentHashMap<>();
    private PlatformServer server;
    private int wsPort;

    @Override
    public void register(PlatformServer s) {
        server = s;
        s.component("tlnc", "1.2.0", "/tlnc");
        User owner = s.findUser("owner");
        if (owner != null) owner.menus.put("tlnphone", Arrays.asList("tlnphone_todo_list", "tlnphone_message_center"));
        reset();
        startWebsocketServer();
        s.register("GET", "/mps/websocket", r -> {
            String query = r.exchange.getRequestURI().getRawQuery();
            r.exchange.getResponseHeaders().set("Location",
                    "http://127.0.0.1:" + wsPort + "/mps/websocket" + (query == null ? "" : "?" + query));
            return new PlatformServer.Raw(307, "text/plain", new byte[0]);
        });
        // {userId, message: {...}} -> {sent: number of websockets}
        s.register("POST", "/mps/v1/push", r -> ok(map("sent", push(r.str("userId"), r.body().get("message")))));

        s.register("GET", "/tlnc/api/v1/message/getMessagePage", r -> {
            List<Map<String, Object>> list = list(messages, r);
            int unread = 0;
            for (Map<String, Object> m : list) if (((Number) m.get("readFlag")).intValue() == 0) unread++;
            Map<String, Object> page = page(list, r);
            page.put("notReadCount", unread);
            return ok(page);
        });
        s.register("POST", "/tlnc/api/v1/message/updateMessageReadFlag", r -> {
            find(list(messages, r), "msgId", r.str("messageId")).put("readFlag", 1);
            return ok(null);
        });
        s.register("POST", "/tlnc/api/v1/message/updateAllMessageReadFlag", r -> {
            for (Map<String, Object> m : list(messages, r)) m.put("readFlag", 1);
            return ok(null);
        });
        s.register("GET", "/tlnc/api/v1/message/getMessageNotReadAndTodoListCount", r -> {
            int unread = 0;
            for (Map<String, Object> m : list(messages, r)) if (((Number) m.get("readFlag")).intValue() == 0) unread++;
            return ok(map("todoListCount", list(todos, r).size(), "messageNotReadCount", unread));
        });
        s.register("GET", "/tlnc/api/v2/message/detail", r -> ok(find(list(messages, r), "msgId", r.str("messageId"))));
        s.register("POST", "/tlnc/api/v2/message/delete", r -> ok(remove(list(messages, r), r.str("messageId"))));
        s.register("POST", "/tlnc/api/v2/message/clearance", r -> {
            list(messages, r).clear();
            return ok(null);
        });
        s.register("GET", "/tlnc/api/v1/todo/getTodoListPage", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String comId = r.str("comId");
            for (Map<String, Object> t : list(todos, r)) {
                if ((comId == null || comId.isEmpty() || comId.equals(t.get("comId")))
                        && (r.str("moduleIds") == null || r.str("moduleIds").equals(t.get("moduleId")))) {
                    list.add(t);
                }
            }
            return ok(page(list, r));
        });
        s.register("GET", "/tlnc/api/v2/todo/getTodoGroupList", r -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> t : list(todos, r)) {
                groups.putIfAbsent(t.get("comId") + "/" + t.get("moduleId"),
                        map("comId", t.get("comId"), "moduleId", t.get("moduleId"), "moduleName", t.get("moduleName")));
            }
            return ok(new ArrayList<>(groups.values()));
        });
        s.register("GET", "/tlnc/api/v2/todo/detail", r -> ok(find(list(todos, r), "msgId", r.str("messageId"))));
        s.register("POST", "/tlnc/api/v2/todo/delete", r -> ok(remove(list(todos, r), r.str("messageId"))));
        s.register("POST", "/tlnc/api/v2/todo/group/deletion", r -> {
            String comId = r.str("comId");
            String moduleId = r.str("moduleId");
            list(todos, r).removeIf(t -> (comId == null || comId.equals(t.get("comId")))
                    && (moduleId == null || moduleId.equals(t.get("moduleId"))));
            return ok(null);
        });
        s.register("GET", "/tlnc/api/v2/config", r -> {
            r.requireUser();
            return ok(map("messageDeleteFlag", true, "todoDeleteFlag", true));
        });
        s.register("GET", "/tlnc/api/v2/picUrl/get", r -> new PlatformServer.Raw(200, "image/png", PNG));

        s.register("GET", "/els/api/v3/eventLogs", r -> {
            long from = OffsetDateTime.parse(r.str("startTime")).toInstant().toEpochMilli();
            long to = OffsetDateTime.parse(r.str("endTime")).toInstant().toEpochMilli();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : list(events, r)) {
                long at = OffsetDateTime.parse((String) e.get("startTime")).toInstant().toEpochMilli();
                if (at >= from && at <= to) list.add(e);
            }
            return ok(page(list, r));
        });
        s.register("GET", "/els/api/v3/eventLogs/{id}", r -> ok(find(list(events, r), "id", r.var("id"))));
        s.register("POST", "/els/api/v3/eventLogs/{id}/handleMessage", r -> {
            Map<String, Object> event = find(list(events, r), "id", r.var("id"));
            event.put("remark", r.str("remark"));
            event.put("handleStatus", Integer.parseInt(r.str("handleStatus")));
            return ok(map("remark", event.get("remark"), "handleStatus", event.get("handleStatus")));
        });
        s.register("GET", "/els/api/v2/resource/imageUrl", r -> {
            r.requireUser();
            return ok(server.baseUrl() + "/els/pictures/" + r.str("picUrl"));
        });
        s.register("GET", "/els/pictures/{name}", r -> new PlatformServer.Raw(200, "image/png", PNG));
    }

    // ---- data

    /**
     * Stores a message (type "message", the default) or a to-do (type "todo") for the user and pushes it.
     * Fields: comId, moduleId, moduleName, msgTitle, msgDetail, msgStatusStr, picUrl, extendJson, extendNoShow.
     */
    public Map<String, Object> addMessage(String userId, Map<String, Object> fields) {
        if (server.findUser(userId) == null) throw fail("404", "用户不存在");
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.ofHours(8));
        boolean todo = "todo".equals(fields.get("type"));
        Map<String, Object> item = new LinkedHashMap<>(fields);
        item.remove("userId");
        item.put("type", todo ? "todo" : "message");
        item.put("msgId", (todo ? "todo-" : "msg-") + ids.getAndIncrement());
        item.putIfAbsent("comId", "tlnphone");
        item.putIfAbsent("moduleId", "notice");
        item.put("msgCreateTime", now.format(PLAIN));
        item.put("msgCreateTimeIso", now.format(ISO));
        item.put("serverTime", String.valueOf(System.currentTimeMillis()));
        item.put("readFlag", 0);
        if (todo) item.putIfAbsent("msgStatusStr", "待处理");
        (todo ? todos : messages).computeIfAbsent(server.findUser(userId).userId, k -> new CopyOnWriteArrayList<>()).add(0, item);
        Map<String, Object> ext = new LinkedHashMap<>(item);
        ext.put(todo ? "todoListVo" : "messageDataVo", map("comId", item.get("comId"), "moduleId", item.get("moduleId")));
        push(userId, GSON.toJsonTree(map("clients", Collections.singletonList("tlnphone"), "eventId", item.get("msgId"),
                "eventName", item.get("msgTitle"), "ext", ext)));
        return item;
    }

    /** Stores an alarm event (fields of an event log: ruleName, eventLevelValue, eventLogSrcList, ...) and pushes it. */
    public Map<String, Object> addEvent(String userId, Map<String, Object> fields) {
        if (server.findUser(userId) == null) throw fail("404", "用户不存在");
        Map<String, Object> event = new LinkedHashMap<>(fields);
        event.remove("userId");
        event.put("id", "event-" + ids.getAndIncrement());
        event.putIfAbsent("startTime", OffsetDateTime.now(ZoneOffset.ofHours(8)).format(ISO));
        event.putIfAbsent("eventLevelColor", "#FA3239");
        event.putIfAbsent("eventLevelValue", "高");
        event.putIfAbsent("handleStatus", 0);
        event.putIfAbsent("eventLogSrcList", new ArrayList<>());
        event.putIfAbsent("eventLogLinkageList", new ArrayList<>());
        events.computeIfAbsent(server.findUser(userId).userId, k -> new CopyOnWriteArrayList<>()).add(0, event);
        push(userId, GSON.toJsonTree(map("clients", Collections.singletonList("elsphone"), "eventId", event.get("id"),
                "eventName", event.get("ruleName"), "happenTime", event.get("startTime"), "stopTime", event.get("endTime"))));
        return event;
    }

    /** The user's messages, to-dos and alarm events as stored (newest first). */
    public List<Map<String, Object>> messages(String userId) {
        return messages.getOrDefault(userId, Collections.emptyList());
    }

    public List<Map<String, Object>> todos(String userId) {
        return todos.getOrDefault(userId, Collections.emptyList());
    }

    public List<Map<String, Object>> events(String userId) {
        return events.getOrDefault(userId, Collections.emptyList());
    }

    /** Forgets every message, to-do and alarm event and stores the owner's first ones again. */
    public void reset() {
        messages.clear();
        todos.clear();
        events.clear();
        if (server.findUser("owner") != null) seed("owner");
    }

    private void seed(String userId) {
        addMessage(userId, map("comId", "cpmphone", "moduleId", "notice", "moduleName", "物业通知",
                "msgTitle", "小区停水通知", "msgDetail", "明天 9:00-12:00 停水检修", "extendJson", "{\"地点\":\"1号楼\"}"));
        addMessage(userId, map("comId", "vmphone", "moduleId", "visitor", "moduleName", "访客",
                "msgTitle", "访客已到达", "msgDetail", "李四已到达小区东门"));
        addMessage(userId, map("type", "todo", "comId", "cpmphone", "moduleId", "repair", "moduleName", "报修",
                "msgTitle", "报修待评价", "msgDetail", "厨房水管报修已完成，请评价"));
        addMessage(userId, map("type", "todo", "comId", "cpaphone", "moduleId", "audit", "moduleName", "住户审核",
                "msgTitle", "王五申请加入房屋", "msgDetail", "1号楼1单元101"));
        Map<String, Object> linkage = map("linkageType", "monitorPointCapture",
                "linkageValue", GSON.toJson(Collections.singletonList(map("cameraIndexCode", "c-donghu-cam1",
                        "serviceIndexCode", "pic-service", "picUrls", Arrays.asList("capture-1.png", "capture-2.png")))));
        Map<String, Object> video = map("linkageType", "popUpPlayBackOnClient",
                "linkageValue", GSON.toJson(Collections.singletonList(map("cameraIndexCode", "c-donghu-cam1", "cameraName", "东门",
                        "name", "东门", "channelNo", "1", "deviceIndexCode", "device-1", "playbackType", 0, "videoType", 0))));
        addEvent(userId, map("ruleName", "东门区域入侵", "eventRuleId", "rule-1", "eventLevel", 1,
                "eventLogSrcList", Collections.singletonList(map("eventType", "131585", "eventTypeName", "区域入侵",
                        "resName", "东门", "regionName", "小区东门")),
                "eventLogLinkageList", Arrays.asList(linkage, video)));
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> store, Req r) {
        return store.computeIfAbsent(r.requireUser().userId, k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) if (m.get(key).equals(value)) return m;
        throw fail("404", "不存在");
    }

    /** Removes the items whose msgId is in the comma-separated ids. */
    private static Object remove(List<Map<String, Object>> list, String ids) {
        List<String> gone = Arrays.asList(ids.split(","));
        list.removeIf(m -> gone.contains(m.get("msgId")));
        return null;
    }

    private static Map<String, Object> page(List<Map<String, Object>> list, Req r) {
        int size = Math.max(1, r.integer("pageSize", 20));
        int from = Math.min(list.size(), (Math.max(1, r.integer("pageNo", 1)) - 1) * size);
        return map("total", list.size(), "list", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
    }

    // ---- push websocket

    /** Sends the message (a JSON object) to every open push websocket of the user; returns how many got it. */
    public int push(String userId, JsonElement message) {
        User user = server.findUser(userId);
        if (user == null || message == null || !message.isJsonObject()) throw fail("400", "参数错误");
        byte[] text = message.toString().getBytes(StandardCharsets.UTF_8);
        int sent = 0;
        for (Socket socket : sockets.getOrDefault(user.userId, Collections.emptyList())) {
            try {
                frame(socket, 0x1, text);
                sent++;
            } catch (IOException e) {
                drop(user.userId, socket);
            }
        }
        return sent;
    }

    /** Open push websockets of the user. */
    public int connections(String userId) {
        return sockets.getOrDefault(userId, Collections.emptyList()).size();
    }

    private void startWebsocketServer() {
        try {
            ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            wsPort = listener.getLocalPort();
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = listener.accept();
                        Thread t = new Thread(() -> serve(socket), "mps-websocket");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "mps-websocket-accept");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Handshake (GET with Sec-WebSocket-Key, user from ?userIndexCode=), then reads client frames until close. */
    private void serve(Socket socket) {
        String user = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String requestLine = line(in);
            String key = null;
            for (String h; !(h = line(in)).isEmpty(); ) {
                if (h.toLowerCase().startsWith("sec-websocket-key:")) key = h.substring(18).trim();
            }
            String[] target = requestLine.split(" ");
            int q = target.length > 1 ? target[1].indexOf("userIndexCode=") : -1;
            if (key == null || q < 0) {
                socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                socket.close();
                return;
            }
            user = URLDecoder.decode(target[1].substring(q + 14).split("&")[0], "UTF-8");
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            synchronized (socket) {
                socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            }
            sockets.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(socket);
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long length = b1 & 0x7F;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0F;
                if (opcode == 0x8) {
                    frame(socket, 0x8, payload);
                    break;
                }
                if (opcode == 0x9) frame(socket, 0xA, payload);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (user != null) drop(user, socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private void drop(String user, Socket socket) {
        List<Socket> list = sockets.get(user);
        if (list != null) list.remove(socket);
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    /** One unmasked server frame (FIN set). */
    private static void frame(Socket socket, int opcode, byte[] payload) throws IOException {
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write(i < 4 ? (payload.length >> (8 * i)) & 0xFF : 0);
            }
            out.write(payload);
            out.flush();
        }
    }
}
