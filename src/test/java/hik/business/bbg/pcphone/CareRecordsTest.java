package hik.business.bbg.pcphone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import hik.business.bbg.pcphone.owner.OwnerDetailActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CpcsService;
import server.LogService;

/** Face pictures come from isfd with the session's token; every call of the module is written to the operation log. */
@RunWith(RobolectricTestRunner.class)
public class CareRecordsTest {

    static boolean eventually(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Screens.settle();
        return condition.getAsBoolean();
    }

    @Test
    public void detailShowsIsfdPicturesAndLogsTheCall() {
        CpcsService cpcs = OwnerCareTest.cpcs();
        CpcsService.Person p = cpcs.addPerson("rel-picture", "冯玉兰", "2", OwnerCareTest.OWNER, "1幢1单元101");
        cpcs.addRemind("remind-picture", p, "9天", "2024-04-25 12:00:00");
        OwnerCareTest.openReminders();
        Screens.click("冯玉兰");
        Activity detail = Platform.last();
        assertTrue(detail instanceof OwnerDetailActivity);
        assertTrue(eventually(() -> cpcs.served.contains("face-rel-picture.png") && cpcs.served.contains("snap-remind-picture.png")));
        LogService log = Platform.server().service(LogService.class);
        assertTrue(eventually(() -> log.logs.stream().anyMatch(CareRecordsTest::detailLoaded)));
    }

    static boolean detailLoaded(JsonObject entry) {
        return "pcphone".equals(entry.get("componentId").getAsString()) && "获取异常提醒详情".equals(entry.get("actionDetail").getAsString())
                && "1".equals(entry.get("result").getAsString());
    }
}
