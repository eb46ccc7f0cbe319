package hik.business.bbg.pcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.pcphone.data.bean.RemindBean;
import hik.business.bbg.pcphone.owner.OwnerDetailActivity;
import hik.business.bbg.pcphone.owner.OwnerFamilyActivity;
import hik.business.bbg.pcphone.ui.owner.OwnerRemindActivity;
import hik.business.bbg.pcphone.ui.owner.PersonInfoActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpcsService;

/** The owner's care reminders: list, handling a reminder, the family's care switch. */
@RunWith(RobolectricTestRunner.class)
public class OwnerCareTest {
    static final String OWNER = "person-owner-1";

    static CpcsService cpcs() {
        return Platform.server().service(CpcsService.class);
    }

    /** Signs in and taps the owner's reminder menu on the home screen. */
    static Activity openReminders() {
        Platform.signIn();
        assertTrue(Screens.click("关怀提醒"));
        return Platform.last();
    }

    /** Scrolls the list to its end until it stops growing; the adapter's rows. */
    static SuperAdapter<?> scrollToEnd(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        SuperAdapter<?> adapter = (SuperAdapter<?>) list.getAdapter();
        for (int size = -1; size != adapter.getData().size(); ) {
            size = adapter.getData().size();
            list.scrollToPosition(adapter.getItemCount() - 1);
            Screens.settle();
        }
        return adapter;
    }

    @Test
    public void reminderListLoadsPageAfterPage() {
        CpcsService.Person father = cpcs().persons.get(0);
        for (int i = 0; i < 10; i++) cpcs().addRemind("remind-page-" + i, father, (i + 4) + "天", "2024-05-0" + (i % 9 + 1) + " 07:00:00");
        long owned = cpcs().reminds.stream().filter(m -> m.person.ownerPersonId.equals(OWNER)).count();
        assertTrue(owned > 10);

        Activity list = openReminders();
        assertTrue(list instanceof OwnerRemindActivity);
        assertTrue(Screens.texts().contains("异常提醒"));
        assertTrue(Screens.texts().contains("累计 13天 未出现"));
        assertEquals(owned, scrollToEnd(list).getData().size());
    }

    @Test
    public void reminderIsHandledWithRemarkOnly() {
        CpcsService.Person p = cpcs().addPerson("rel-handle", "钱守义", "1", OWNER, "1幢1单元101");
        CpcsService.Remind remind = cpcs().addRemind("remind-handle", p, "7天", "2024-04-27 18:00:00");
        Activity list = openReminders();
        Screens.click("钱守义");
        Activity detail = Platform.last();
        assertTrue(detail instanceof OwnerDetailActivity);
        String texts = Screens.texts();
        assertTrue(texts.contains("累计未出现时长") && texts.contains("7天") && texts.contains("1号门岗入口"));

        Screens.click("处理");
        Screens.click("提交");
        assertEquals("请填写处理内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, remind.handleType);

        Screens.type("et_reason", "已电话联系，外出探亲");
        Screens.click("提交");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, remind.handleType);
        assertEquals("已电话联系，外出探亲", remind.checkFeedBack);
        assertTrue(Screens.texts().contains("情况核实反馈"));
        assertTrue(Screens.texts().contains("已电话联系，外出探亲"));

        // back on the list the reminder is shown handled
        detail.onBackPressed();
        Screens.settle();
        RemindBean shown = (RemindBean) ((SuperAdapter<?>) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getData()
                .stream().filter(i -> ((RemindBean) i).unusualPersonId.equals("remind-handle")).findFirst().get();
        assertEquals(2, shown.handleType);
    }

    @Test
    public void familyCareSwitchAndRelativeInfo() {
        CpcsService.Person son = cpcs().addPerson("rel-family", "张小军", "1", OWNER, "1幢1单元101");
        son.careType = 2;
        openReminders();
        Screens.click("#iv_head_right");
        Activity family = Platform.last();
        assertTrue(family instanceof OwnerFamilyActivity);
        assertTrue(Screens.texts().contains("家属列表"));

        RecyclerView rows = family.findViewById(R.id.rv_list);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "张小军".contentEquals(name.getText())) row = rows.getChildAt(i);
        }
        row.findViewById(R.id.rl_switch).performClick();
        Screens.settle();
        assertEquals(1, son.careType);
        assertEquals("已开启关怀服务", ShadowToast.getTextOfLatestToast());

        Screens.click("张小军");
        Activity info = Platform.last();
        assertTrue(info instanceof PersonInfoActivity);
        String texts = Screens.texts();
        assertTrue(texts.contains("家属详情") && texts.contains("张小军") && texts.contains(son.mobile) && texts.contains("1幢1单元101"));
        assertFalse(texts.contains("处理"));
    }
}
