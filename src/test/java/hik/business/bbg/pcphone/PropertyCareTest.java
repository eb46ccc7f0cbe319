package hik.business.bbg.pcphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.pcphone.ui.property.CareDetailActivity;
import hik.business.bbg.pcphone.ui.property.CareListActivity;
import hik.business.bbg.pcphone.ui.property.CareSearchActivity;
import hik.business.bbg.pcphone.ui.property.PropertyDetailActivity;
import hik.business.bbg.pcphone.ui.property.PropertyRemindActivity;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpcsService;

/** The property side, reached through its menu key: abnormal persons and their handling, cared persons. */
@RunWith(RobolectricTestRunner.class)
public class PropertyCareTest {

    static Activity openAbnormalPersons() {
        Platform.signIn();
        assertTrue(HiMenuManager.getInstance().startMenuActivity(Screens.app(), "pcphone_menu_property"));
        Activity list = Platform.last();
        assertTrue(list instanceof PropertyRemindActivity);
        return list;
    }

    @Test
    public void abnormalPersonIsHandled() {
        CpcsService cpcs = OwnerCareTest.cpcs();
        // nobody follows this person
        CpcsService.Person p = cpcs.addPerson("rel-property", "孙德胜", "1", "person-owner-2", "5幢2单元302");
        CpcsService.Remind remind = cpcs.addRemind("remind-property", p, "4天", "2024-04-30 06:50:00");
        openAbnormalPersons();
        assertTrue(Screens.texts().contains("异常人员列表"));
        Screens.click("孙德胜");
        Activity detail = Platform.last();
        assertTrue(detail instanceof PropertyDetailActivity);
        String texts = Screens.texts();
        assertTrue(texts, texts.contains("孙德胜") && texts.contains("5幢2单元302") && !texts.contains("服务器异常"));

        Screens.click("处理");
        Screens.type("et_reason", "已上门核实，住院中");
        Screens.click("提交");
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, remind.handleType);
        assertEquals("owner", remind.handleNameValue);
        assertTrue(Screens.texts().contains("已上门核实，住院中"));
    }

    @Test
    public void caredPersonsPageSearchAndDetail() {
        long cared = OwnerCareTest.cpcs().persons.stream().filter(p -> p.careType == 1).count();
        assertTrue(cared > 10);
        openAbnormalPersons();
        Screens.click("#iv_head_right");
        Activity list = Platform.last();
        assertTrue(list instanceof CareListActivity);
        assertEquals(cared, OwnerCareTest.scrollToEnd(list).getData().size());

        Screens.click("#iv_head_right");
        Activity search = Platform.last();
        assertTrue(search instanceof CareSearchActivity);
        Screens.type("et_send_message", "建国", EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.texts().contains("张建国"));

        Screens.type("et_send_message", "");
        assertTrue(Screens.texts().contains("搜索历史"));
        Screens.click("建国");
        ((TextView) search.findViewById(R.id.et_send_message)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        Screens.click("张建国");
        Activity detail = Platform.last();
        assertTrue(detail instanceof CareDetailActivity);
        String texts = Screens.texts();
        assertTrue(texts.contains("人员详情") && texts.contains("张建国") && texts.contains("张伟"));
    }

    @Test
    public void searchTermWithOpenBracketShowsItsPerson() {
        OwnerCareTest.cpcs().addPerson("rel-bracket", "刘桂芳 (2号楼)", "2", "person-owner-2", "2幢1单元102");
        openAbnormalPersons();
        Screens.click("#iv_head_right");
        assertTrue(Platform.last() instanceof CareListActivity);
        Screens.click("#iv_head_right");
        assertTrue(Platform.last() instanceof CareSearchActivity);
        // the user has typed the name and the bracket that follows it, not yet what is inside
        Screens.type("et_send_message", "刘桂芳 (", EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.texts(), Screens.texts().contains("刘桂芳 (2号楼)"));
    }
}
