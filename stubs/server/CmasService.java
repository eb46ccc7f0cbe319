// Part of the stand-in for the platform server, which can't be had: the community announcement service (cmas) as
// hik.business.ebg.cmasphone.data.api.CmasApi calls it, and the file store (minio) that serves the announcements'
// pictures, documents, videos and attachments.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;
import static server.PlatformServer.png;

public class CmasService implements PlatformServer.Service {
    /** One announcement (type 2) or notice (type 1). */
    public static final class Announce {
        public final String id;
        public final int type;
        public final String title;
        public String announceType = "社区公告";
        public String source = "物业服务中心";
        public String time = "2024-05-01T09:00:00";
        public String picture;
        public String content = "";
        public boolean pdf;
        public boolean video;
        public List<String> attachments = new ArrayList<>();

        Announce(String id, int type, String title) {
            this.id = id;
            this.type = type;
            this.title = title;
        }
    }

    public final List<Announce> announces = new CopyOnWriteArrayList<>();
    /** name -> bytes, served under /cmas/files/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Ids of the notices the user has read. */
    public final Set<String> read = ConcurrentHashMap.newKeySet();

    public Announce add(String id, int type, String title) {
        Announce a = new Announce(id, type, title);
        announces.add(a);
        return a;
    }

    @Override
    public void register(PlatformServer s) {
        files.put("banner1.png", png(480, 200, 0x3C8CE7));
        files.put("banner2.png", png(480, 200, 0x2BB673));
        files.put("rules.pdf", "%PDF-1.4\n% 小区管理规约\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
        files.put("notice.txt", "停水通知附件".getBytes(StandardCharsets.UTF_8));
        files.put("drill.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        Announce html = add("a-1", 2, "关于小区绿化改造的公告");
        html.picture = "cmas/files/banner1.png";
        html.content = "<p>本周六起对中心花园进行绿化改造，请业主注意绕行。</p><img src=\"cmas/files/banner1.png\"/>";
        html.attachments.add("cmas/files/notice.txt");
        Announce pdf = add("a-2", 2, "小区管理规约");
        pdf.picture = "cmas/files/banner2.png";
        pdf.pdf = true;
        pdf.content = "cmas/files/rules.pdf";
        Announce video = add("a-3", 2, "消防演练视频");
        video.video = true;
        video.content = "cmas/files/drill.mp4";
        Announce notice = add("n-1", 1, "停水通知");
        notice.announceType = "通知";
        notice.content = "<p>5月3日 9:00-12:00 停水检修。</p>";

        // {pageNo, pageSize, userType, userId, host, protocol} -> {defaultPic, appAnnounceData: [...]}
        s.register("POST", "/cmas/api/app/v1/announce/pictures", r -> {
            r.requireUser();
            int pageNo = r.integer("pageNo", 1), pageSize = r.integer("pageSize", 20);
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(announces.size(), pageNo * pageSize); i++) {
                Announce a = announces.get(i);
                page.add(map("articleId", a.id, "title", a.title, "time", a.time, "pictureUrl", a.picture,
                        "announceType", a.announceType, "announceSource", a.source));
            }
            return ok(map("defaultPic", "cmas/files/banner1.png", "appAnnounceData", page));
        });
        s.register("POST", "/cmas/api/app/v1/announce/detail", r -> detail(r, 2));
        s.register("POST", "/cmas/api/app/v1/notice/detail", r -> detail(r, 1));
        s.register("POST", "/cmas/api/app/v1/notice/read", r -> {
            r.requireUser();
            read.add(r.str("id"));
            return ok(null);
        });
        s.register("GET", "/cmas/files/{name}", r -> {
            byte[] bytes = files.get(r.var("name"));
            return bytes == null ? new PlatformServer.Raw(404, "text/plain", new byte[0])
                    : new PlatformServer.Raw(200, "application/octet-stream", bytes);
        });
    }

    private Object detail(PlatformServer.Req r, int type) {
        r.requireUser();
        for (Announce a : announces) {
            if (a.type == type && a.id.equals(r.str("id"))) {
                return ok(map("articleId", a.id, "title", a.title, "announceType", a.announceType,
                        "author", a.source, "publishTime", a.time, "content", a.content, "ifPdf", a.pdf,
                        "ifVideoFile", a.video, "ifExternalLink", false,
                        "attachFileUrl", String.join(";", a.attachments)));
            }
        }
        throw fail("-1", "公告不存在");
    }
}
