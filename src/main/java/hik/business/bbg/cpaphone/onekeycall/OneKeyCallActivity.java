/*
 * Shows the property management phone list for the resident's community and dials a number when
 * its row is tapped. On create it first checks ResidentDataManager: with no rooms it shows
 * NoRoomFragment in place of the list and stops, so no adapter is built and no load is started.
 * Otherwise it inflates the real content into a ViewStub, builds the list adapter and then asks
 * OneKeyCallPresenter to load phones. The presenter reports back through showPhones and
 * showMessage.
 */
package hik.business.bbg.cpaphone.onekeycall;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.PropertyPhone;
import hik.business.bbg.cpaphone.roommanage.empty.NoRoomFragment;
import hik.business.bbg.cpaphone.views.recycler.SimpleItemDecoration;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.util.List;
import java.util.Locale;

import unnamed.ResidentDataManager;
import unnamed.ActivityNavigator;

public class OneKeyCallActivity extends MvpBaseActivity<OneKeyCallContract.IOneKeyCallView, OneKeyCallPresenter> implements
        OneKeyCallContract.IOneKeyCallView {

    private RecyclerAdapter<PropertyPhone> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);

        // The title reads "community list"; the back button closes the screen.
        TitleBar.with(this).setTitle("小区列表").setOnBackClickListener(this::onBackClick);

        if (ResidentDataManager.getInstance().isRoomEmpty()) {
            // 没有房屋信息
            NoRoomFragment fragment = NoRoomFragment.newInstance(1);
            fragment.show(getSupportFragmentManager(), R.id.fl_content);
            // Returning here leaves adapter null and skips loadPhones, so showPhones is not
            // reached on this path.
            return;
        }

        // The stub must be inflated before looking up recycler_phone, which lives in the inflated
        // layout.
        ViewStub view = findViewById(R.id.vs_real_content);
        view.setLayoutResource(R.layout.bbg_cpaphone_activity_one_key_call);
        view.inflate();

        // 初始化RecyclerView
        RecyclerView recyclerView = findViewById(R.id.recycler_phone);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // The 12dp padding dimension, converted to pixels, is used for both of the first two
        // decoration offsets.
        int topMargin = (int) getResources().getDimension(R.dimen.bbg_cpaphone_padding_vert_12dp);
        recyclerView.addItemDecoration(new SimpleItemDecoration(topMargin, topMargin, 0, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RecyclerAdapter<PropertyPhone>(this) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.bbg_cpaphone_recycler_item_phone;
            }

            @Override
            protected void onBindData(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull final PropertyPhone phone) {
                String phoneNumber = phone.getManagerPhone();
                String propertyName = phone.getRegionName();

                String spacer = "  ";
                // A null manager name is dropped along with the spacer; otherwise two spaces
                // separate it from the region. Example: manager "Wang" and region "East Park" give
                // "Wang  East Park".
                String managerName = phone.getManagerName() == null ? "" : phone.getManagerName() + spacer;
                propertyName = String.format(Locale.CHINA, "%s%s", managerName, propertyName);


                holder.setText(R.id.tv_person_info, propertyName).setText(R.id.tv_phone_number, phoneNumber);
                // Hides the divider under the last row only.
                holder.setVisibility(R.id.view_line, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        adapter.setOnItemClickListener(this::onPhoneItemClick);
        // tv_empty_view is registered as the view to show when the list has no items.
        adapter.setEmptyView(findViewById(R.id.tv_empty_view));
        adapter.setEmptyViewEnabled(true);
        recyclerView.setAdapter(adapter);

        // Called after setAdapter so that results delivered to showPhones have an adapter to fill.
        presenter.loadPhones();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPhoneItemClick(View view, int viewType, PropertyPhone data, int position) {
        // Hands the row's manager phone to the dialer helper; the presenter has already removed
        // rows without a number.
        ActivityNavigator.Dialer.dial(this, data.getManagerPhone());
    }

    @Override
    public void showPhones(List<PropertyPhone> phones) {
        // Replaces the adapter's data with the filtered list from the presenter.
        adapter.setData(phones);
    }

    @Override
    public void showMessage(@NonNull String message) {
        showToast(message);
    }

}
