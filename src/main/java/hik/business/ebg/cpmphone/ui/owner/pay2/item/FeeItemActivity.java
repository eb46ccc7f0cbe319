/*
 * Shows the detail screen for one room bill package passed in the intent. The header shows the fee
 * type name, total price, and either the room path or the charge rule. Below it, the screen places
 * a fragment chosen by the package's pay choice and usage type. The activity implements
 * PackageProvider, so the fragments read the same package in onAttach. start() builds the intent
 * with the package and room extras this screen and its fragments expect.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.Room;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeActivity;

import unnamed.CpmUtil;
import unnamed.ItemViewHolder;

public class FeeItemActivity extends BaseFeeActivity implements PackageProvider {

    private RoomBillPackage billPackage;


    /**
     * extra_item carries the package, and the whole extras bundle later becomes the fragment's
     * arguments.
     */
    public static void start(Context context, RoomBillPackage item, Room room) {
        Navigator.of(context, FeeItemActivity.class)
                 .withExtra("extra_item", item)
                 .withExtra("extra_room_info", room)
                 .start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fragments read this field in onAttach, and those restored after a recreation attach in
        // super.onCreate, so it is set before it as well as before a new fragment is added.
        billPackage = getIntent().getParcelableExtra("extra_item");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpmphone_activity_fee_item);
        TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.cpmphone_bill_item_detail)
                .setLeftIconClickListener(this::onBackClick);

        final ItemViewHolder itemViewHolder = ItemViewHolder.of(findViewById(R.id.order_info));
        // Without a package, the placeholder shows a missing-parameter error and no fragment is
        // added.
        if (billPackage == null) {
            showEmptyView(getString(R.string.cpmphone_lack_param));
            return;
        }

        itemViewHolder.setText(R.id.tv_fee_name, CpmUtil.getFeeTypeName(
                billPackage.getUsageType(),
                billPackage.getFeeName()
        ));
        itemViewHolder.setText(R.id.tv_fee, CpmUtil.formatPriceString(billPackage.getTotalPrice()));

        // A fragment is created on every call to choose the header text, but it is added only when
        // there is no saved state.
        final Fragment fragment = createFragment(billPackage);
        if (fragment == null) {
            showEmptyView(getString(R.string.cpmphone_invalide_fee_type));
            return;
        }

        // The single one-time fragment shows the room path; the list and monthly fragments show
        // the charge rule.
        if (fragment instanceof ByOneTimeFragment) {
            itemViewHolder.setText(R.id.tv_room_path, prettyRoomPath());
        } else {
            itemViewHolder.setText(R.id.tv_room_path, billPackage.getChargeRule());
        }

        // After recreation, the FragmentManager restores the earlier fragment itself, so adding it
        // again would place a duplicate in the placeholder.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.place_holder, fragment, fragment.getClass().getName())
                    .commit();
        }
    }

    private void onBackClick(final View view) {
        finish();
    }

    @Override
    public RoomBillPackage getRoomBillPackage() {
        return billPackage;
    }

    private Fragment createFragment( @NonNull  final RoomBillPackage billPackage) {
        // Pay choice 1 with usage type 0 gives the list fragment, and pay choice 1 with any other
        // usage type gives the single fragment. Pay choice 2 gives the monthly fragment, and any
        // other value gives null, which shows the invalid-fee-type error.
        switch (billPackage.getPayChoice()) {
            case 1: // 一次性
                return billPackage.getUsageType() == 0? new ByOneTimeListFragment() : new ByOneTimeFragment();
            case 2: // 每月
                return new ByMonthFragment();
            default:
                return null;
        }
    }


    /**
     * Clears the placeholder before adding the error view, so it is the only child left.
     */
    private void showEmptyView(final String message) {
        final ViewGroup rootFl = findViewById(R.id.place_holder);

        final EmptyView emptyView = new EmptyView(this);
        emptyView.showError(message);

        rootFl.removeAllViews();
        rootFl.addView(emptyView);
    }
}
