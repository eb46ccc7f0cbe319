package hik.ebg.owner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

/** The host's part under Robolectric: starts activities as Android would, lets the user's taps and typing through, and shows what is on screen. */
public final class Screens {
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();
    /** Activities started for a result: their caller and request code, to hand the result back as Android does. */
    private static final Map<Activity, Object[]> CALLERS = new HashMap<>();
    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        STARTED.clear();
        CALLERS.clear();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity caller = null;
            // the started-for-result queue is shared by all activities: the caller is the live activity on top
            for (ActivityController<? extends Activity> c : STARTED) {
                for (ShadowActivity.IntentForResult r; (r = shadowOf(c.get()).getNextStartedActivityForResult()) != null; ) {
                    if (r.requestCode >= 0 && r.intent.filterEquals(intent)) caller = top();
                }
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            STARTED.add(controller);
            if (caller != null) CALLERS.put(controller.get(), new Object[]{caller, intent});
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recreates the top activity from its saved state, as Android does on a rotation. */
    public static Activity recreate() {
        ActivityController<? extends Activity> top = STARTED.get(STARTED.size() - 1);
        top.recreate();
        settle();
        return top.get();
    }

    private static Activity top() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            if (!STARTED.get(i).get().isFinishing()) return STARTED.get(i).get();
        }
        return null;
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    public static Activity follow() {
        Intent next = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null) {
                // a system or another app's screen (settings, permission, chooser) is not here
                ResolveInfo r = app().getPackageManager().resolveActivity(i, 0);
                if (r == null || !app().getPackageName().equals(r.activityInfo.packageName)) continue;
                i.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
            next = i;
        }
        return next == null ? null : start(next);
    }

    /** Work handed to RxJava's schedulers that has not finished yet. */
    private static final AtomicInteger BUSY = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> {
            AtomicBoolean started = new AtomicBoolean();
            BUSY.incrementAndGet();
            return () -> {
                if (started.getAndSet(true)) BUSY.incrementAndGet();
                try {
                    task.run();
                } finally {
                    BUSY.decrementAndGet();
                }
            };
        });
    }

    /**
     * Runs the main looper until the app's background work has come back to it (at most 10 s); finished
     * activities are destroyed, and results handed to their callers, as Android does.
     */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<? extends Activity> c : new ArrayList<>(STARTED)) {
                if (c.get().isFinishing()) {
                    STARTED.remove(c);
                    c.pause().stop().destroy();
                    Object[] caller = CALLERS.remove(c.get());
                    if (caller != null) {
                        ShadowActivity finished = shadowOf(c.get());
                        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], finished.getResultCode(), finished.getResultIntent());
                    }
                }
            }
            quiet = BUSY.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on screen, bottom first: the top activity's, then the dialogs and pop-ups above it. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown()) out.add(v);
            }
            // activities' windows below the dialogs and pop-ups that they show
            out.sort(Comparator.comparing(v -> !isActivityWindow(v)));
            int top = 0;
            for (int i = 0; i < out.size(); i++) if (isActivityWindow(out.get(i))) top = i;
            return out.subList(top, out.size());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isActivityWindow(View v) {
        return v.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /** The visible texts (and empty fields' hints) of every window, one line each. */
    public static String texts() {
        StringBuilder out = new StringBuilder();
        for (View w : windows()) collect(w, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.append(s).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Taps the topmost visible view whose text is {@code text}, or whose id name is the text after "#". */
    public static boolean click(String text) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = text.startsWith("#") ? byId(ws.get(i), text.substring(1)) : find(ws.get(i), text);
            if (v != null) {
                if (v.getParent() instanceof AdapterView) { // a list's or grid's item: the list takes the tap
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                settle();
                return true;
            }
        }
        return false;
    }

    /** The visible view of the top window that has the id name {@code name}, or null. */
    public static View byId(View window, String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        View v = id == 0 ? null : window.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /** Types {@code text} into the field with the id name {@code name} in the topmost window that has it. */
    public static boolean type(String name, String text) {
        TextView field = field(name);
        if (field == null) return false;
        field.setText(text);
        settle();
        return true;
    }

    /** Types {@code text} into the field {@code name}, then presses the keyboard's action key {@code imeAction} there. */
    public static boolean type(String name, String text, int imeAction) {
        if (!type(name, text)) return false;
        field(name).onEditorAction(imeAction);
        settle();
        return true;
    }

    /** The field with the id name {@code name} in the topmost window that has it, or null. */
    private static TextView field(String name) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = byId(ws.get(i), name);
            if (v instanceof TextView) return (TextView) v;
        }
        return null;
    }

    private static View find(View v, String text) {
        TextView t = text(v, text);
        return t == null ? null : clickable(t);
    }

    /** The shown text view under {@code v} whose text is {@code text}, the topmost (last drawn) first, or null. */
    public static TextView text(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                TextView f = text(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first view of {@code type} under {@code v} (shown or not), or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() || p.getParent() instanceof AdapterView) return p;
        }
        return v;
    }

    /** Draws the screen (every window, dialogs over a dimmed activity) into a PNG. */
    public static void save(File file) throws IOException {
        List<View> ws = windows();
        if (ws.isEmpty()) return;
        View base = ws.get(0);
        int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (View d : ws.subList(1, ws.size())) {
            canvas.drawColor(0x66000000);
            int save = canvas.save();
            canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
            d.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
