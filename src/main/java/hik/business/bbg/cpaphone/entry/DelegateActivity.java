package hik.business.bbg.cpaphone.entry;

import android.os.Bundle;

import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.ui.owner.room.empty.NoRoomFragment;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

/**
 * Hosts the no-room page for another module's menu: extras extra_page_title and extra_noroom_type.
 */
public class DelegateActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
        TitleBar.fromActivity(this)
                .setCenterTitle(getIntent().getStringExtra("extra_page_title"))
                .setLeftIconClickListener(v -> finish());
        if (savedInstanceState == null) {
            NoRoomFragment.newInstance(getIntent().getIntExtra("extra_noroom_type", NoRoomFragment.EMPTY_TYPE_NO_ROOM))
                    .show(getSupportFragmentManager(), R.id.fl_content);
        }
    }
}
