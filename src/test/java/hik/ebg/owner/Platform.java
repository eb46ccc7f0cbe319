package hik.ebg.owner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;

import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.utils.FastClickUtil;

import server.PlatformServer;

/** Test fixture: the platform server stand-in (in-process, once per JVM, on a free port) and the user's way in. */
public final class Platform {
    public static final String USER = "owner";
    public static final String PASSWORD = "Owner@123";
    private static PlatformServer server;

    private Platform() {
    }

    public static synchronized PlatformServer server() {
        if (server == null) {
            try {
                PlatformServer s = new PlatformServer();
                s.start(0);
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    public static int port() {
        return server().port();
    }

    /** From the app's start to the server setting screen: agree to the user agreement, no push for now. */
    public static Activity toServerSetting() {
        server();
        DeviceKeyStore.install();
        try {
            // statics outlive a Robolectric test: the app's double-tap guard starts afresh, as in a new process
            Field last = FastClickUtil.class.getDeclaredField("sLastClick");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Screens.launch();
        Screens.click("#dialog_ok_btn");
        Screens.click("暂不开启"); // the push prompt of a first start
        return last();
    }

    /** A user's pause before the next tap (the app takes two taps within 0.5 s for one). */
    public static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /**
     * From the app's start to the login screen as a user goes: agree, server 127.0.0.1 and the port, no cascade.
     * A later start goes on from what the app stored: to the login screen, or past it when it signs in by itself.
     */
    public static Activity toLogin() {
        Activity setting = toServerSetting();
        if (!(setting instanceof LoginSettingActivity)) return setting;
        Screens.type("address_et", "127.0.0.1");
        Screens.type("port_et", String.valueOf(port()));
        Screens.click("#ok_btn");
        last();
        Screens.click("不级联");
        Screens.click("确定");
        return last();
    }

    /** Signs in as {@link #USER} from the app's start; returns the activity the app opens after login (null: none). */
    public static Activity signIn() {
        Activity login = toLogin();
        return login instanceof LoginActivity ? logIn(USER, PASSWORD) : login;
    }

    /** On the login screen: types the user name and password and taps login; returns what the app opens (null: none). */
    public static Activity logIn(String user, String password) {
        Screens.type("user_name_et", user);
        Screens.type("password_et", password);
        Screens.click("#login_btn");
        return last();
    }

    /** Asserts that the activity is the app's home (GuideRes.target_main). */
    public static void assertHome(Activity last) {
        assertEquals(GuideRes.target_main, last == null ? null : last.getClass());
    }

    /** A new platform user with the menus of {@link #USER}. */
    public static PlatformServer.User addUser(String name, String password) {
        PlatformServer.User user = server().addUser(name, password);
        user.menus.putAll(server().findUser(USER).menus);
        return user;
    }

    /** Follows every screen the app opens; the last one, or null when it opened none. */
    public static Activity last() {
        Activity last = null;
        for (Activity a; (a = Screens.follow()) != null; ) last = a;
        return last;
    }
}
