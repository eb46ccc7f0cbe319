// Part of the stand-in for the platform server, which can't be had: the user/permission service (UPM, /isupm/),
// i.e. sign-in by password, ticket or SMS code, picture verify codes, password change and the user's menus.
// Paths and shapes: hik.common.isms.upmservice.UPMApiService + beans, unnamed.RemoteUPMDataSource, and
// hik.business.bbg.appportal.test.net.DXService (appportal's SMS login).
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.PlatformServer.Req;
import server.PlatformServer.User;

import static server.PlatformServer.fail;
import static server.PlatformServer.map;
import static server.PlatformServer.ok;
import static server.PlatformServer.sha256;

/**
 * Password scheme (the client's, userType 0): encryptParam hands out {codeId, salt, vCode}; the client sends
 * password = sha256(sha256(password + salt) + vCode) with codeId. The server keeps sha256(password + salt) of each
 * user, so it checks sha256(stored + vCode). A password change sends the new sha256(newPassword + salt2)
 * AES/CFB-encrypted under a key both sides derive (old-password proof, or the modifyPswId of a forced change).
 */
public class UpmService implements PlatformServer.Service {
    static final String USER_NOT_EXIST = "112201734";
    static final String WRONG_PASSWORD = "112201735";
    static final String PASSWORD_ERROR = "112201751"; // password change: old password wrong
    static final String FIRST_LOGIN = "112201754";    // must change the password before signing in
    static final String VERIFY_CODE_ERROR = "112201758";
    static final String VERIFY_CODE_EMPTY = "112201759";
    static final String TICKET_INVALID = "112201760";
    static final String PHONE_FORMAT_ERROR = "112197633";
    static final String PHONE_NOT_EXIST = "112201763";
    static final String SMS_CODE_ERROR = "112201764";
    /** Failed sign-ins after which a picture verify code is asked for. */
    static final int VERIFY_THRESHOLD = 3;
    static final long SMS_VALID_MILLIS = 5 * 60_000L;

    private PlatformServer server;
    private final Map<String, String[]> encryptCodes = new ConcurrentHashMap<>(); // codeId -> {vCode, salt}
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();    // verifyCodeId -> text
    private final Map<String, String> tickets = new ConcurrentHashMap<>();        // autoLoginTicket -> userId
    private final Map<String, String> modifyIds = new ConcurrentHashMap<>();      // modifyPswId -> userId
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();     // userId -> {code, expiry}
    private volatile String lastVerifyCode;

    @Override
    public void register(PlatformServer s) {
        server = s;
        s.register("GET", "/isupm/api/v1/userType", this::userType);
        s.register("GET", "/isupm/api/v1/encryptParam", this::encryptParam);
        s.register("POST", "/isupm/api/v1/login", this::login);
        s.register("POST", "/isupm/api/v1/autoLogin", this::autoLogin);
        s.register("POST", "/isupm/api/v2/autoLogin", this::autoLogin);
        s.register("POST", "/isupm/api/v1/phoneLogin", this::phoneLogin);
        s.register("GET", "/isupm/api/v1/smsVerifyCode", r -> sendSms(r.str("userName")));
        s.register("GET", "/isupm/api/v1/verifyCode", this::verifyCode);
        s.register("POST", "/isupm/api/v1/modifyPassword", this::modifyPassword);
        s.register("GET", "/isupm/api/v1/menus", this::menus);
        s.register("GET", "/isupm/api/sms/v1/code", r -> sendSms(r.str("phoneNo")));
        s.register("POST", "/isupm/api/sms/v1/login", this::phoneLogin);
    }

    /** The SMS code last sent to the user with this id, name or phone (for tests); null when none. */
    public String lastSmsCode(String user) {
        User u = server.findUser(user);
        String[] code = u == null ? null : smsCodes.get(u.userId);
        return code == null ? null : code[0];
    }

    /** The text of the picture verify code handed out last (for tests); null when none. */
    public String lastVerifyCode() {
        return lastVerifyCode;
    }

    /** userName -> {userType: 0} (password hashed with encryptParam); unknown user refused. */
    private Object userType(Req r) {
        if (server.findUser(r.str("userName")) == null) throw fail(USER_NOT_EXIST, "用户不存在");
        return ok(map("userType", 0));
    }

    /** [userName] -> {codeId, salt, vCode, pwEncrypt: 0}; salt is the user's, or a new one without a user. */
    private Object encryptParam(Req r) {
        User u = server.findUser(r.str("userName"));
        String codeId = PlatformServer.randomId();
        String vCode = PlatformServer.randomId();
        String salt = u != null ? u.salt : PlatformServer.randomId().substring(0, 16);
        encryptCodes.put(codeId, new String[]{vCode, salt});
        return ok(map("codeId", codeId, "salt", salt, "vCode", vCode, "pwEncrypt", 0));
    }

    /** {userName, password, codeId, [verifyCodeId, verifyCodeValue], ...} -> LoginInfo. */
    private synchronized Object login(Req r) {
        User u = server.findUser(r.str("userName"));
        if (u == null) throw fail(USER_NOT_EXIST, "用户不存在");
        String verifyValue = r.str("verifyCodeValue");
        if (verifyValue == null || verifyValue.isEmpty()) {
            if (u.loginFailures >= VERIFY_THRESHOLD) throw fail(VERIFY_CODE_EMPTY, "请输入验证码", failInfo(u));
        } else {
            String id = r.str("verifyCodeId");
            String expected = id == null ? null : verifyCodes.remove(id);
            if (expected == null || !expected.equalsIgnoreCase(verifyValue.trim())) {
                throw fail(VERIFY_CODE_ERROR, "验证码错误", failInfo(u));
            }
        }
        String codeId = r.str("codeId");
        String[] param = codeId == null ? null : encryptCodes.remove(codeId);
        if (param == null || !sha256(u.pwHash + param[0]).equals(r.str("password"))) {
            u.loginFailures++;
            throw fail(WRONG_PASSWORD, "用户名或密码错误", failInfo(u));
        }
        u.loginFailures = 0;
        if (u.mustChange) {
            String modifyId = PlatformServer.randomId();
            modifyIds.put(modifyId, u.userId);
            Map<String, Object> info = loginInfo(u, null);
            info.put("modifyPswId", modifyId);
            throw fail(FIRST_LOGIN, "首次登录请修改密码", info);
        }
        return ok(loginInfo(u, newTicket(u)));
    }

    /** {userName, autoLoginTicket, [endUserType]} -> LoginInfo, by a ticket an earlier sign-in handed out. */
    private Object autoLogin(Req r) {
        String ticket = r.str("autoLoginTicket");
        String userId = ticket == null ? null : tickets.get(ticket);
        User u = userId == null ? null : server.findUser(userId);
        if (u == null || !u.is(r.str("userName"))) throw fail(TICKET_INVALID, "自动登录票据无效");
        return ok(loginInfo(u, ticket));
    }

    /** userName / phoneNo -> a new 6-digit code (printed: the SMS gateway of this stand-in is the console). */
    private Object sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw fail(PHONE_FORMAT_ERROR, "手机号格式错误");
        User u = server.findUser(phone);
        if (u == null) throw fail(PHONE_NOT_EXIST, "手机号不存在");
        String code = PlatformServer.randomDigits(6);
        smsCodes.put(u.userId, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MILLIS)});
        System.out.println("platform server: SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** {phoneNo, smsVerifyCode, ...} -> LoginInfo (the code is used up). */
    private synchronized Object phoneLogin(Req r) {
        String phone = r.str("phoneNo");
        if (phone == null || !phone.matches("1\\d{10}")) throw fail(PHONE_FORMAT_ERROR, "手机号格式错误");
        User u = server.findUser(phone);
        if (u == null) throw fail(PHONE_NOT_EXIST, "手机号不存在");
        String[] sent = smsCodes.get(u.userId);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(r.str("smsVerifyCode"))) {
            throw fail(SMS_CODE_ERROR, "短信验证码错误");
        }
        smsCodes.remove(u.userId);
        return ok(loginInfo(u, newTicket(u)));
    }

    /** {userName, ip, width, height} -> {verifyCodeId, base64Image} (a PNG of 4 digits). */
    private Object verifyCode(Req r) {
        String text = PlatformServer.randomDigits(4);
        String id = PlatformServer.randomId();
        verifyCodes.put(id, text);
        lastVerifyCode = text;
        int w = Math.max(40, Math.min(400, r.integer("width", 120)));
        int h = Math.max(16, Math.min(200, r.integer("height", 40)));
        return ok(map("verifyCodeId", id, "base64Image", Base64.getEncoder().encodeToString(png(text, w, h))));
    }

    /**
     * {type 2: passwordIdentity=userId, optPassword, codeId (user's), salt, newPassword} or
     * {type 1: passwordIdentity=modifyPswId, codeId, salt, newPassword}; header Token.
     */
    private synchronized Object modifyPassword(Req r) {
        String identity = r.str("passwordIdentity");
        String codeId = r.str("codeId");
        String[] param = codeId == null ? null : encryptCodes.remove(codeId);
        User u;
        String aesKey;
        if (r.integer("type", 2) == 1) {
            String userId = identity == null ? null : modifyIds.get(identity);
            u = userId == null ? null : server.findUser(userId);
            if (u == null || param == null) throw fail(PASSWORD_ERROR, "密码错误");
            aesKey = sha256(sha256(identity) + param[0]).substring(0, 16);
        } else {
            u = server.findUser(identity);
            String proof = u == null || param == null ? null : sha256(u.pwHash + param[0]);
            if (proof == null || !proof.equals(r.str("optPassword"))) throw fail(PASSWORD_ERROR, "密码错误");
            aesKey = proof.substring(0, 16);
        }
        String newHash;
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(sha256(aesKey).substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            newHash = new String(cipher.doFinal(Base64.getDecoder().decode(r.str("newPassword"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw fail(PASSWORD_ERROR, "密码错误");
        }
        if (!newHash.matches("[0-9a-f]{64}") || r.str("salt") == null) throw fail(PASSWORD_ERROR, "密码错误");
        u.salt = r.str("salt");
        u.pwHash = newHash;
        u.mustChange = false;
        modifyIds.values().removeIf(u.userId::equals);
        tickets.values().removeIf(u.userId::equals);
        return ok(null);
    }

    /** {userId, type "1" (system management) | "3" (app menus), [componentId]} + Token -> {menus: [code]}. */
    private Object menus(Req r) {
        User u = r.requireUser();
        List<String> menus = new ArrayList<>();
        if ("1".equals(r.str("type"))) {
            menus.addAll(u.systemMenus);
        } else if (r.str("componentId") != null) {
            menus.addAll(u.menus.getOrDefault(r.str("componentId"), new ArrayList<>()));
        } else {
            for (List<String> codes : u.menus.values()) menus.addAll(codes);
        }
        return ok(map("menus", menus));
    }

    private String newTicket(User u) {
        String ticket = "AT-" + PlatformServer.randomId();
        tickets.put(ticket, u.userId);
        return ticket;
    }

    /** LoginInfo of a new session; the addresses are this server's. */
    private Map<String, Object> loginInfo(User u, String ticket) {
        return map("userId", u.userId, "CTGT", server.openSession(u), "casAddr", server.baseUrl(),
                "coreAddr", server.baseUrl(), "multiRouteId", 0, "personId", u.personId, "personName", u.personName,
                "autoLoginTicket", ticket, "userType", 0);
    }

    /** What a refused sign-in carries: the client reads all four. */
    private static Map<String, Object> failInfo(User u) {
        return map("verifyCodeThreshold", VERIFY_THRESHOLD, "loginFailTimes", u.loginFailures,
                "numToLock", 0, "timeToUnlock", 0L);
    }

    // ---- picture verify code: digits in a 5x7 dot font, grey-scale PNG

    private static final int[][] FONT = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
            {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8},
            {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

    static byte[] png(String digits, int w, int h) {
        byte[] pixels = new byte[w * h];
        java.util.Arrays.fill(pixels, (byte) 0xEE);
        int scale = Math.max(1, Math.min(w / (digits.length() * 6 + 2), h / 9));
        int x0 = (w - digits.length() * 6 * scale) / 2;
        int y0 = (h - 7 * scale) / 2;
        for (int i = 0; i < digits.length(); i++) {
            int[] rows = FONT[digits.charAt(i) - '0'];
            for (int y = 0; y < 7 * scale; y++) {
                for (int x = 0; x < 5 * scale; x++) {
                    if ((rows[y / scale] >> (4 - x / scale) & 1) != 0) {
                        pixels[(y0 + y) * w + x0 + i * 6 * scale + x] = 0x30;
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    z.write(pixels, y * w, w);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 0, 0, 0, 0}); // 8-bit grey, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
