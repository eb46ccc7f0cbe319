/*
 * Hosts the person-detail screen with two tabs, one for face and basic info and one for rooms, in
 * a single frame. Each tab's fragment is created on first selection and afterwards only shown or
 * hidden, so both keep their state. Capture results received by the activity are passed on to the
 * face fragment.
 */
package hik.business.bbg.cpaphone.ui.property.face;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.hipublic.base.BaseActivity;

public class PeopleInfoActivity extends BaseActivity {

    private TextView infoTabView;
    private TextView roomTabView;
    private ImageView backView;
    /**
     * Read from the launching intent and handed to both fragments through their arguments.
     */
    private String personId;

    private FragmentManager fragmentManager;
    private PeopleFaceInfoFragment faceInfoFragment;
    private PersonRoomInfoFragment roomInfoFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_search_people_detail);
        personId = getIntent().getStringExtra("personId");
        backView = findViewById(R.id.iv_back);
        infoTabView = findViewById(R.id.tv_tag_info);
        roomTabView = findViewById(R.id.tv_tag_room);
        fragmentManager = getSupportFragmentManager();
        // Looking fragments up by tag reuses those the manager restored after recreation, so
        // switchTab shows them instead of adding duplicates.
        faceInfoFragment = (PeopleFaceInfoFragment) fragmentManager.findFragmentByTag("faceInfo");
        roomInfoFragment = (PersonRoomInfoFragment) fragmentManager.findFragmentByTag("roomInfo");
        switchTab(0);
        backView.setOnClickListener(this::onBackClick);
        infoTabView.setOnClickListener(this::onInfoTabClick);
        roomTabView.setOnClickListener(this::onRoomTabClick);
    }


    private void onBackClick(View view) {
        finish();
    }

    private void onInfoTabClick(View view) {
        switchTab(0);
    }

    private void onRoomTabClick(View view) {
        switchTab(1);
    }

    /**
     * Index 0 is the info tab and 1 the room tab; any other index only hides both fragments and
     * leaves both tabs unstyled.
     */
    private void switchTab(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding both first means exactly one fragment is visible after the commit, whichever was
        // shown before.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (faceInfoFragment == null) {
                    faceInfoFragment = PeopleFaceInfoFragment.newInstance(personId);
                    fragmentTransaction.add(R.id.layout_frame, faceInfoFragment, "faceInfo");
                } else {
                    fragmentTransaction.show(faceInfoFragment);
                }
                break;

            case 1:
                if (roomInfoFragment == null) {
                    roomInfoFragment = PersonRoomInfoFragment.newInstance(personId);
                    fragmentTransaction.add(R.id.layout_frame, roomInfoFragment, "roomInfo");
                } else {
                    fragmentTransaction.show(roomInfoFragment);
                }
                break;
        }
        fragmentTransaction.commit();
        updateTabStyle(index);
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (faceInfoFragment != null) {
            fragmentTransaction.hide(faceInfoFragment);
        }
        if (roomInfoFragment != null) {
            fragmentTransaction.hide(roomInfoFragment);
        }
    }

    /**
     * Both tabs are first reset to normal 16dp grey text, then the selected one becomes bold 18dp
     * dark; for index 1 the room tab is highlighted and the info tab stays reset.
     */
    private void updateTabStyle(int index) {
        infoTabView.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_40));
        infoTabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        infoTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        roomTabView.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_40));
        roomTabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        roomTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        switch (index) {
            case 0:
                infoTabView.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_90));
                infoTabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                infoTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            case 1:
                roomTabView.setTextColor(ActivityCompat.getColor(this, R.color.bbg_cpaphone_color_black_90));
                roomTabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                roomTabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            default:
                break;
        }
    }

    /**
     * The face capture screen is launched with this activity as host, so its results must be
     * passed on here for the face fragment to handle them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward face capture results to the face info fragment
        if (requestCode == 17 || requestCode == 18 || requestCode == 19 && faceInfoFragment != null) {
            faceInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
