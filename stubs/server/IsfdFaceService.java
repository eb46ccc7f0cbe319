// Part of the stand-in for the platform server, which can't be had: the face service (isfd) as the face detector
// SDK's data source uses it (stubs/hik/common/isms/facedetect/data/FaceDataInject): a person's face picture is
// uploaded, checked (a JPEG or PNG picture of at most 200 KB) and kept; the person's latest picture URL is
// what pictureUrl(personId) answers.
package server;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;
import static server.PlatformServer.randomId;

public class IsfdFaceService implements PlatformServer.Service {
    /** picture URL -> picture bytes. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** personId -> URL of the person's latest face picture. */
    public final Map<String, String> faces = new ConcurrentHashMap<>();

    @Override
    public void register(PlatformServer s) {
        s.register("POST", "/isfd/api/personService/v1/facePicture/upload", r -> {
            r.requireUser();
            String personId = r.str("personId");
            if (personId == null || personId.isEmpty()) throw fail("0x00052001", "人员编号不能为空");
            String data = r.str("facePicture");
            byte[] picture;
            try {
                picture = data == null ? new byte[0] : Base64.getDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            boolean jpeg = picture.length > 2 && (picture[0] & 0xFF) == 0xFF && (picture[1] & 0xFF) == 0xD8;
            boolean png = picture.length > 4 && (picture[0] & 0xFF) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
            if (!jpeg && !png) throw fail("0x00052002", "人脸图片格式错误");
            if (picture.length > 200 * 1024) throw fail("0x00052003", "人脸图片不能大于200K");
            String url = "face/" + personId + "/" + randomId() + (jpeg ? ".jpg" : ".png");
            pictures.put(url, picture);
            String old = faces.put(personId, url);
            if (old != null) pictures.remove(old);
            return ok(map("pictureUrl", url));
        });
    }

    /** The URL of the person's face picture, or null when none was uploaded. */
    public String pictureUrl(String personId) {
        return personId == null ? null : faces.get(personId);
    }
}
