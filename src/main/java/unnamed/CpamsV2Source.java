/*
 * Wraps the version 2 cpams endpoints and uses the same component and server type as CpamsSource.
 * Each API call already returns a Single, so lookupApi is flatMapped into it and errors pass
 * straight through to subscribers.
 */
package unnamed;

import hik.business.bbg.cpaphone.data.api.CpamsApiV2;
import hik.business.bbg.cpaphone.data.bean.RequiredField;
import hik.business.bbg.cpaphone.data.bean.RoomRequest;
import hik.business.bbg.cpaphone.data.bean.RoommateItem;
import hik.business.bbg.publicbiz.model.BBGSource;

import io.reactivex.Single;

@BBGSource.Config(componentId = "cpams", serverType = "cpamsweb")
public class CpamsV2Source extends BBGSource<CpamsApiV2> {

    /**
     * HomeRepository.queryVersion reads this with blockingGet, caches the integer and then chooses
     * between the old and new sources by it.
     */
    public Single<ApiResponse2<Integer>> getVersion() {
        return lookupApi().flatMap(CpamsApiV2::getVersion);
    }

    public Single<ApiResponse2<String>> addRoomV2(final RoomRequest roomRequest) {
        return lookupApi().flatMap(api -> api.addRoomV2(roomRequest));
    }

    public Single<ApiResponse2<PageResult<RoommateItem>>> getRoommatesV2(String roomCode) {
        return lookupApi().flatMap(api -> api.getPersonsV2(roomCode, 1));
    }

    /**
     * HomeRepository.fetchRequiredField falls back to CpamsSource.getPersonUniqueKey when this
     * Single errors.
     */
    public Single<ApiResponse2<RequiredField>> getRequiredFields() {
        return lookupApi().flatMap(CpamsApiV2::getRequiredFields);
    }

}
