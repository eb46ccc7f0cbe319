/*
 * Shows one person's details as two tabs, a face-info fragment and a room-info fragment, both
 * built from the "personId" intent extra and placed in R.id.layout_frame. onCreate recovers any
 * fragments the fragment manager restored and then opens tab 0. Tab clicks call showTab, which
 * hides whichever fragments exist, adds the chosen one on first use or shows it later, and
 * restyles both labels. The two fragment fields are the shared state: null means that tab's
 * fragment has not been added yet.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.hipublic.base.BaseActivity;

public class PeopleInfoActivity extends BaseActivity {

    private ImageView backButton;
    private TextView infoTab;
    private TextView roomTab;

    /**
     * The fragment fields below stay null until their tab is first shown or a restored fragment is
     * found in onCreate. Once set, the fragment stays attached and is only hidden or shown.
     */
    private FragmentManager fragmentManager;
    private PeopleFaceInfoFragment faceInfoFragment;
    private PersonRoomInfoFragment roomInfoFragment;

    private String personId;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bbg_cpaphone_activity_search_people_detail);

        // Null if the launching intent lacks the extra; it is passed unchanged to each fragment's
        // newInstance.
        personId = getIntent().getStringExtra("personId");

        backButton = findViewById(R.id.iv_back);
        infoTab = findViewById(R.id.tv_tag_info);
        roomTab = findViewById(R.id.tv_tag_room);
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager has already re-added the fragments, so their references are
        // recovered here. Without this, showTab would see null fields and add a second copy of
        // each fragment to the same container.
        if (bundle != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof PeopleFaceInfoFragment) {
                    faceInfoFragment = (PeopleFaceInfoFragment) fragment;
                } else if (fragment instanceof PersonRoomInfoFragment) {
                    roomInfoFragment = (PersonRoomInfoFragment) fragment;
                }
            }
        }
        // Always starts on tab 0, so after recreation the face-info tab is shown even if the room
        // tab was selected before.
        showTab(0);

        backButton.setOnClickListener(view -> onBackClick(view));
        infoTab.setOnClickListener(view -> onInfoTabClick(view));
        roomTab.setOnClickListener(view -> onRoomTabClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onInfoTabClick(View view) {
        showTab(0);
    }

    private void onRoomTabClick(View view) {
        showTab(1);
    }

    /**
     * flag 0 is the face-info tab and 1 the room tab; any other value hides both and shows none.
     * Example: a first tap on the room tab hides the face-info fragment and adds a new room
     * fragment in one transaction. A later tap on tab 0 hides it and shows the existing face-info
     * fragment.
     */
    private void showTab(int flag) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (flag) {
            case 0:
                if (faceInfoFragment == null) {
                    faceInfoFragment = PeopleFaceInfoFragment.newInstance(personId);
                    transaction.add(R.id.layout_frame, faceInfoFragment);
                } else {
                    transaction.show(faceInfoFragment);
                }
                break;
            case 1:
                if (roomInfoFragment == null) {
                    roomInfoFragment = PersonRoomInfoFragment.newInstance(personId);
                    transaction.add(R.id.layout_frame, roomInfoFragment);
                } else {
                    transaction.show(roomInfoFragment);
                }
                break;
            default:
                break;
        }

        transaction.commit();
        updateTabStyle(flag);
    }


    /**
     * Only fragments already created are hidden; a fragment added later in the same transaction
     * stays visible.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (null != faceInfoFragment) {
            transaction.hide(faceInfoFragment);
        }
        if (null != roomInfoFragment) {
            transaction.hide(roomInfoFragment);
        }
    }

    /**
     * Both labels are reset to 16dip normal black_40 first, then the selected one becomes 18dip
     * bold black_90. So exactly one label is highlighted for flag 0 or 1, and none for other
     * values.
     */
    private void updateTabStyle(int flag) {

        infoTab.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_40));
        infoTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        infoTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        roomTab.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_40));
        roomTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        roomTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        switch (flag) {
            case 0:
                infoTab.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_90));
                infoTab
                        .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                infoTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            case 1:
                roomTab.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_90));
                roomTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                roomTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 由人脸信息页处理的请求码
        if (requestCode == 17
                || requestCode == 18
                || requestCode == 19 && null != faceInfoFragment) {
            faceInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
