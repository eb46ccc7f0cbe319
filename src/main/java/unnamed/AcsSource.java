/*
 * Sends door-control requests to the acs component. controlDoor gets the AcsApi through
 * BBGSource.lookupApi and then flatMaps into AcsApi.doorControl, so the returned Single emits the
 * server's response with its list of door items.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.bbg.ctphone.data.api.AcsApi;
import hik.business.bbg.publicbiz.model.BBGSource;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;

@BBGSource.Config(componentId = "acs", serverType = "acs")
public class AcsSource extends BBGSource<AcsApi> {

    public Single<ApiResponse2<List<DoorItem>>> controlDoor(@NonNull DoorControlParam param) {
        return lookupApi().flatMap(api -> callDoorControl(param, api));
    }

    private static SingleSource callDoorControl(DoorControlParam param, AcsApi api) throws Exception {
        return api.doorControl(param);
    }
}
