package hik.business.bbg.vmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
import hik.business.bbg.vmphone.ui.record.VisitItemAdapter;
import hik.business.bbg.vmphone.ui.record.detail.RecordDetailActivity;
import hik.business.bbg.vmphone.ui.record.list.VisitListActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.VisitorService;

/**
 * The single-day visit list with its name search. No screen of the app opens it (the two-tab records
 * superseded it), so the test starts it as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitListTest {

    @Test
    public void todaysVisitsAndTheNameSearch() {
        RecordsTest.seed("吴十一", System.currentTimeMillis(), VisitorService.ARRIVED);
        Platform.signIn();
        Screens.start(visitList());
        assertTrue(Screens.texts().contains("吴十一"));

        Screens.click("#iv_head_right");
        Screens.type("et_search", "吴", EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请至少输入2个字符", ShadowToast.getTextOfLatestToast());
        Screens.type("et_search", "吴十", EditorInfo.IME_ACTION_SEARCH);
        Screens.click("吴十一");
        assertTrue(Platform.last() instanceof RecordDetailActivity);
    }

    @Test
    public void furtherPagesOfTheSearchedName() {
        long day = System.currentTimeMillis() - 3 * 24 * 3600_000L;
        for (int i = 0; i < 25; i++) {
            RecordsTest.seed("陈访客" + i, day + i * 10_000L, VisitorService.ARRIVED);
            RecordsTest.seed("林访客" + i, day + i * 10_000L, VisitorService.ARRIVED);
        }
        Platform.signIn();
        Screens.start(visitList());
        Screens.click("#iv_head_right");
        Screens.type("et_search", "陈访客", EditorInfo.IME_ACTION_SEARCH);
        // the user starts typing another name, does not search it, and scrolls the results to their end
        Screens.type("et_search", "林访客");
        SwipeRecyclerView results = Screens.windows().get(0).findViewById(R.id.recycler_visitor);
        assertEquals(25, RecordsTest.scrollToEnd(results));
        VisitItemAdapter adapter = (VisitItemAdapter) results.getOriginAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) names.append(((AppointItem) adapter.getItem(i)).getVisitorName()).append(' ');
        assertFalse(names.toString(), names.toString().contains("林访客"));
    }

    @Test
    public void aSearchedNameWithABracketIsShown() {
        RecordsTest.seed("王五(司机)", System.currentTimeMillis() - 3 * 24 * 3600_000L, VisitorService.ARRIVED);
        Platform.signIn();
        Screens.start(visitList());
        Screens.click("#iv_head_right");
        Screens.type("et_search", "司机)", EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.click("王五(司机)"));
        assertTrue(Platform.last() instanceof RecordDetailActivity);
    }

    @Test
    public void deletingOneHistoryEntryKeepsTheOthers() {
        Platform.signIn();
        Screens.start(visitList());
        Screens.click("#iv_head_right");
        for (String name : new String[]{"访客", "访客甲", "陈访"}) Screens.type("et_search", name, EditorInfo.IME_ACTION_SEARCH);
        Screens.type("et_search", "");
        assertEquals(Arrays.asList("陈访", "访客甲", "访客"), history());
        View row = (View) Screens.text(Screens.windows().get(0), "访客").getParent();
        Screens.byId(row, "ic_delete_item").performClick();
        Screens.settle();

        // the user comes back to the list later: the history is read again from what was kept
        Screens.start(visitList());
        Screens.click("#iv_head_right");
        assertEquals(Arrays.asList("陈访", "访客甲"), history());
    }

    /** The visit list as a caller opens it. */
    private static Intent visitList() {
        return new Intent(Screens.app(), VisitListActivity.class)
                .putExtra(VisitListActivity.EXTRA_FROM_PAGE, AppointmentActivity.class);
    }

    /** The search history's entries on screen, top first. */
    private static List<String> history() {
        RecyclerView list = (RecyclerView) Screens.byId(Screens.windows().get(0), "list_history");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(Screens.find(list.getChildAt(i), TextView.class).getText().toString());
        }
        return out;
    }
}
