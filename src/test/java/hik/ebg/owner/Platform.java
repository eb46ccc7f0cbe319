package hik.ebg.owner;

import android.app.Activity;

import java.io.IOException;
import java.io.UncheckedIOException;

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

    /** From the app's start to the login screen as a user goes: agree, server 127.0.0.1 and the port, no cascade. */
    public static Activity toLogin() {
        server();
        Screens.launch();
        Screens.click("#dialog_ok_btn");
        last();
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
        toLogin();
        Screens.type("user_name_et", USER);
        Screens.type("password_et", PASSWORD);
        Screens.click("#login_btn");
        return last();
    }

    /** Follows every screen the app opens; the last one, or null when it opened none. */
    public static Activity last() {
        Activity last = null;
        for (Activity a; (a = Screens.follow()) != null; ) last = a;
        return last;
    }
}
