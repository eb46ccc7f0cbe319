package hik.business.bbg.cpaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.cpaphone.ui.property.face.PeopleInfoActivity;
import hik.business.bbg.cpaphone.ui.property.search.SearchPeopleActivity;
import hik.business.bbg.cpaphone.ui.property.search.SearchResultActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The property side: resident search with the person's detail (the exported pickers are reached by vmphone's register test). */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    @Test
    public void residentsFoundByNameOpenTheirFaceAndRooms() {
        assertTrue(Cpa.open("cpaphone_face_property") instanceof SearchPeopleActivity);
        Screens.type("et_name", "李娜");
        Screens.click("搜索");
        assertTrue(Platform.last() instanceof SearchResultActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("东湖花园:1栋:1单元:101室\n139****9001"));
        Screens.click("东湖花园:1栋:1单元:101室");
        assertTrue(Platform.last() instanceof PeopleInfoActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("李娜\n139****9001"));
        Screens.click("房屋信息");
        assertTrue(Screens.texts(), Screens.texts().contains("楼栋户室\n东湖花园:1栋:1单元:101室"));
    }

    @Test
    public void phoneSearchPickedFromThePopoverWantsSevenDigits() {
        Cpa.open("cpaphone_face_property");
        Screens.click("#ll_search_way");
        Screens.click("手机号码");
        Screens.type("et_name", "139001");
        Screens.click("搜索");
        assertEquals("请至少输入7位数搜索，以此提高搜索精度", ShadowToast.getTextOfLatestToast());
        Screens.type("et_name", "1390013");
        Screens.click("搜索");
        assertTrue(Platform.last() instanceof SearchResultActivity);
        assertTrue(Screens.texts(), Screens.texts().contains("李娜"));
    }
}
