package hik.business.bbg.cpaphone.entry;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hik.business.bbg.cpaphone.data.bean.PropertyPhone;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.bbg.vmphone.entry.VisitDetailProtocol;

import io.reactivex.Single;

import unnamed.ApiResults;
import unnamed.CpamsSource;
import unnamed.PageResult;

/**
 * The tip under a visit record: how the visitor passes, and the property phone of the visited
 * person's community (looked up by the person id the record names).
 */
public class VisitDetailProtocolImp implements VisitDetailProtocol {

    @Override
    public View getViewWithRegionIndexCode(Context context, String regionIndexCode) {
        TextView tip = new TextView(context);
        tip.setPadding(0, 24, 0, 24);
        tip.setText("访客到访时请出示通行证二维码");
        CpamsSource source = new CpamsSource();
        Single.zip(source.getRooms(regionIndexCode), source.getPropertyPhones(), (roomResponse, phoneResponse) -> {
            PageResult<RoomItem> rooms = ApiResults.unwrapData(roomResponse);
            PageResult<PropertyPhone> phones = ApiResults.unwrapData(phoneResponse);
            if (rooms != null && rooms.getList() != null && phones != null && phones.getList() != null) {
                for (RoomItem room : rooms.getList()) {
                    for (PropertyPhone phone : phones.getList()) {
                        if (room.getRoomPathName() != null && phone.getRegionName() != null
                                && room.getRoomPathName().startsWith(phone.getRegionName())) {
                            return "如需帮助请联系" + phone.getManagerName() + "：" + phone.getManagerPhone();
                        }
                    }
                }
            }
            return "";
        }).compose(Transformers.singleSchedulers())
                .subscribe(text -> {
                    if (!text.isEmpty()) {
                        tip.append("\n" + text);
                    }
                }, error -> {
                });
        return tip;
    }
}
