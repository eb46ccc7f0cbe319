package hik.business.bbg.cpaphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpamsService;
import server.PlatformServer;

/** Test fixture of the cpaphone tests: the menu taps behind the licence gate, the server's rooms, a dialer. */
public final class Cpa {
    private Cpa() {
    }

    static CpamsService cpams() {
        return Platform.server().service(CpamsService.class);
    }

    static PlatformServer.User owner() {
        return Platform.server().findUser(Platform.USER);
    }

    /** Adds a relation of a person to a room on the server; the caller removes it when done. */
    static Map<String, Object> relate(String personId, String name, String mobile, String roomCode, int relatedType, int checkStatus) {
        Map<String, Object> relation = cpams().relation(personId, name, mobile, roomCode, relatedType, checkStatus);
        cpams().relations.add(relation);
        return relation;
    }

    /** Signs in and does what the home does on a tap of the menu; the screen it opens. */
    public static Activity open(String menuKey) {
        Activity home = Platform.signIn();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(home != null ? home : Screens.app(), menuKey));
        return Platform.last();
    }

    /** Long-presses the row showing text, in the top window. */
    static void longPress(String text) {
        View window = Screens.windows().get(Screens.windows().size() - 1);
        View v = Screens.text(window, text);
        while (v != null && !v.isLongClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertTrue(text, v != null && v.performLongClick());
        Screens.settle();
    }

    /** Taps the item of a dialog's list that shows text. */
    static void pick(String text) {
        View v = Screens.text(Screens.windows().get(Screens.windows().size() - 1), text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        Screens.settle();
    }

    /** The list row that shows text, in the top window. */
    static View row(String text) {
        View v = Screens.text(Screens.windows().get(Screens.windows().size() - 1), text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The host's part: the device has a phone dialer. */
    static void installDialer() {
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        ShadowPackageManager pm = shadowOf(Screens.app().getPackageManager());
        pm.addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        pm.addIntentFilterForActivity(dialer, filter);
    }

    /** The number the app last handed to the dialer, or null. */
    static String dialled() {
        Intent i = shadowOf(Screens.app()).getNextStartedActivity();
        return i != null && Intent.ACTION_DIAL.equals(i.getAction()) ? i.getData().getSchemeSpecificPart() : null;
    }
}
