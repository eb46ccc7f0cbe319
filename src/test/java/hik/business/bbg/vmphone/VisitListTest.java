package hik.business.bbg.vmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
import hik.business.bbg.vmphone.ui.record.VisitItemAdapter;
import hik.business.bbg.vmphone.ui.record.detail.RecordDetailActivity;
import hik.business.bbg.vmphone.ui.record.list.VisitListActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.VisitorService;

/**
 * Job 4: the single-day visit list with its name search. No screen of the app opens it (the two-tab records
 * superseded it), so the test starts it as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitListTest {

    @Test
    public void todaysVisitsAndTheNameSearch() {
        RecordsTest.seed("吴十一", System.currentTimeMillis(), VisitorService.ARRIVED);
        Platform.signIn();
        Screens.start(new Intent(Screens.app(), VisitListActivity.class)
                .putExtra(VisitListActivity.EXTRA_FROM_PAGE, AppointmentActivity.class));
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
        Screens.start(new Intent(Screens.app(), VisitListActivity.class)
                .putExtra(VisitListActivity.EXTRA_FROM_PAGE, AppointmentActivity.class));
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
}
