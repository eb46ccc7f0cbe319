package hik.business.bbg.cpaphone.entry;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.vmphone.entry.AppointProtocol;
import hik.business.bbg.vmphone.entry.CommonEnumRecord;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ApiResults;
import unnamed.CpamsSource;
import unnamed.HiAccountUtils;
import unnamed.PageResult;

/**
 * The resources a visitor may pass to: the audited rooms of the visited person (personId, else the
 * signed-in person), within the community nodeId when it is given.
 */
public class AppointProtocolImp implements AppointProtocol {

    @Override
    public Single<List<String>> getRegionCodes(@NonNull Map<String, String> params) {
        String personId = params.get(PERSON_ID) != null ? params.get(PERSON_ID) : HiAccountUtils.getPersonId();
        String communityCode = params.get(NODE_ID);
        return new CpamsSource().getRooms(personId).map(response -> {
            PageResult<RoomItem> rooms = ApiResults.unwrapData(response);
            List<String> codes = new ArrayList<>();
            if (rooms != null && rooms.getList() != null) {
                for (RoomItem room : rooms.getList()) {
                    if (room.getCheckStatus() == 1
                            && (communityCode == null || communityCode.equals(room.getCommunityCode()))) {
                        codes.add(room.getRoomCode());
                    }
                }
            }
            return codes;
        });
    }

    @Override
    public Single<List<CommonEnumRecord>> getDesignatedResources(@NonNull Map<String, String> params) {
        return getRegionCodes(params).map(codes -> {
            if (codes.isEmpty()) {
                throw new BBGException(-1, "被访人在该小区没有已入住的房屋");
            }
            CommonEnumRecord record = new CommonEnumRecord();
            record.setParamKey("regionIndexCodes");
            record.setParamValues(codes);
            return Collections.singletonList(record);
        });
    }
}
