package hik.ebg.owner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.PlatformServer;

/** The start command's entry point: starts the platform server stand-in (port: -Dserver.port, 18080) and runs the app under Robolectric, its host here. */
public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) throws Exception {
        int port = new PlatformServer().start(Integer.getInteger("server.port", 18080));
        System.out.println("platform server stand-in on 127.0.0.1:" + port);
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
