package hik.business.bbg.cpaphone.ui.owner.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.ui.owner.room.empty.NoRoomFragment;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import unnamed.HomeRepository;

public class CameraActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HomeRepository.getInstance().getHomeCache().hasNoRooms()) {
            setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
            TitleBar.fromActivity(this)
                    .setCenterTitleRes(R.string.cpaphone_video)
                    .setLeftIconClickListener(this::onBackClick);

            NoRoomFragment.newInstance(0)
                    .show(getSupportFragmentManager(), R.id.fl_content);
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            if (savedInstanceState == null) {
                CameraFragment
                        .newInstance(false)
                        .add(android.R.id.content, getSupportFragmentManager());
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }
}
