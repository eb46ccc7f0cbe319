package hik.ebg.owner;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric (run by {@link AppStart}): launches the manifest's launcher
 * activity, then does the user's steps given in the system property app.steps (separated by
 * "|": "click:TEXT" taps the view showing TEXT, "click:#ID" the view with that id name, "type:ID=TEXT" types into the field with that id
 * name), and after each step follows the screen the app opened, printing its visible texts and
 * saving a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private int shot;

    @Test
    public void run() throws Exception {
        Activity current = Screens.launch();
        show(current);
        current = followAll(current);
        String steps = System.getProperty("app.steps", "");
        for (String step : steps.split("\\|")) {
            if (step.isEmpty()) continue;
            System.out.println(">> " + step);
            if (step.startsWith("click:")) {
                if (!Screens.click(step.substring(6))) System.out.println("(nothing shows \"" + step.substring(6) + "\")");
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                if (!Screens.type(kv[0], kv[1])) System.out.println("(no field " + kv[0] + ")");
            }
            Activity before = current;
            current = followAll(current);
            if (current == before) show(current);
        }
    }

    private Activity followAll(Activity current) throws Exception {
        for (Activity next; (next = Screens.follow()) != null; ) {
            current = next;
            show(current);
        }
        return current;
    }

    private void show(Activity activity) throws Exception {
        if (activity.isFinishing()) {
            System.out.println("== " + activity.getClass().getName() + " (closed at once)");
            return;
        }
        File png = new File("target/screens", String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        Screens.save(png);
        System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
        System.out.print(Screens.texts());
    }
}
