/*
 * Shows one room's details as a stacked column of four InfoItemView rows: building and room path,
 * check-in date, permission end date and person type. setData rebuilds the column from scratch on
 * each call. It formats both dates and the relation type through CpaDisplayUtils and hides the
 * divider under the last row.
 */
package hik.business.bbg.cpaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.RoomInfo;

import unnamed.CpaDisplayUtils;

public class PersonRoomView extends RelativeLayout {
    private Context context;
    private LinearLayout contentLayout;

    public PersonRoomView(Context context) {
        this(context, null);
    }

    public PersonRoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.bbg_cpaphone_person_room_view, this);

        contentLayout = findViewById(R.id.ll_content);
    }

    public void setData(RoomInfo roomInfo) {
        // Clearing first makes repeated setData calls replace the four rows instead of appending
        // another set below the old ones.
        contentLayout.removeAllViews();

        //楼栋房间
        InfoItemView roomView = new InfoItemView(context);
        roomView.setInfo("楼栋户室", roomInfo.getRoomPathName());

        //入住时间
        InfoItemView checkInTimeView = new InfoItemView(context);
        checkInTimeView.setInfo("入住时间", CpaDisplayUtils.formatDateString(roomInfo.getCheckInTime()));

        //权限截止时间
        InfoItemView checkOutTimeView = new InfoItemView(context);
        checkOutTimeView.setInfo("权限截止时间", CpaDisplayUtils.formatDateString(roomInfo.getExpireTime()));

        //人员类型
        InfoItemView roleTypeView = new InfoItemView(context);
        roleTypeView.setInfo("人员类型", CpaDisplayUtils.getApplicantRelationText(roomInfo.getReleatedType()));
        // Only the last row loses its divider, so separators appear between rows but not after the
        // final one.
        roleTypeView.hideDivider();

        // Rows appear on screen in the order they are added here, whatever order they were built
        // in.
        contentLayout.addView(roomView);
        contentLayout.addView(checkInTimeView);
        contentLayout.addView(checkOutTimeView);
        contentLayout.addView(roleTypeView);
    }
}
