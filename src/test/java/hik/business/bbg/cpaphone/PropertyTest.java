package hik.business.bbg.cpaphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.cpaphone.data.bean.CommunityItem;
import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.cpaphone.export.community.CommunityListActivity;
import hik.business.bbg.cpaphone.export.owner.OwnerSearchActivity;
import hik.business.bbg.cpaphone.ui.property.face.PeopleInfoActivity;
import hik.business.bbg.cpaphone.ui.property.search.SearchPeopleActivity;
import hik.business.bbg.cpaphone.ui.property.search.SearchResultActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The property side: resident search with the person's detail, and the pickers other modules start. */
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
    public void exportedPickersReturnTheCommunityAndTheOwner() {
        Activity home = Platform.signIn();
        home.startActivityForResult(new Intent(home, CommunityListActivity.class), 1);
        Activity communities = Platform.last();
        Screens.click("西山小区");
        CommunityItem community = (CommunityItem) shadowOf(communities).getResultIntent().getSerializableExtra("data_community");
        assertEquals("c-xishan", community.getCommunityCode());

        home.startActivityForResult(new Intent(home, OwnerSearchActivity.class)
                .putExtra(OwnerSearchActivity.EXTRA_COMMUNITY_INDEXCODE, "c-donghu"), 2);
        Activity owners = Platform.last();
        Screens.type("et_search", "李娜");
        ((TextView) owners.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.settle();
        Screens.click("李娜");
        OwnerItem owner = shadowOf(owners).getResultIntent().getParcelableExtra("data_owner");
        assertEquals("13900139001", String.valueOf(owner.getPhone()));
    }
}
