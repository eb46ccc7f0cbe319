package hik.business.bbg.vmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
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

    static void search(Activity list, String keyword) {
        Screens.type("et_search", keyword);
        ((TextView) list.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
    }

    @Test
    public void todaysVisitsAndTheNameSearch() {
        RecordsTest.seed("吴十一", System.currentTimeMillis(), VisitorService.ARRIVED);
        Platform.signIn();
        Activity list = Screens.start(new Intent(Screens.app(), VisitListActivity.class)
                .putExtra(VisitListActivity.EXTRA_FROM_PAGE, AppointmentActivity.class));
        assertTrue(Screens.texts().contains("吴十一"));

        Screens.click("#iv_head_right");
        search(list, "吴");
        assertEquals("请至少输入2个字符", ShadowToast.getTextOfLatestToast());
        search(list, "吴十");
        Screens.click("吴十一");
        assertTrue(Platform.last() instanceof RecordDetailActivity);
    }
}
