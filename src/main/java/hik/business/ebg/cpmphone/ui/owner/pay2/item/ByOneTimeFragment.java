/*
 * Shows the details of a single one-time fee package supplied by the host activity: its period,
 * billing cycle and usage readings. While the package is unsettled, it offers a pay button that
 * orders the whole package. The order goes through the activity-scoped FeeItemModel, and the
 * result either opens PayActivity2 and posts an order-success event, or shows the error message as
 * a toast.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseEventFragment;
import hik.business.ebg.cpmphone.ui.owner.pay2.pay.PayActivity2;
import hik.business.ebg.cpmphone.views.KeyValueGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiResponse2;
import unnamed.HiAccountUtils;
import unnamed.RoomBillReq;

public final class ByOneTimeFragment extends BaseEventFragment {

    /**
     * Read from the host in onAttach; null when the host does not implement PackageProvider, which
     * leads to the error view in initView.
     */
    private RoomBillPackage billPackage;
    private FeeItemModel viewModel;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof PackageProvider) {
            billPackage = ((PackageProvider) context).getRoomBillPackage();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same activity-scoped model as the sibling fragments, so orderResult here is the
        // shared order stream.
        viewModel = new ViewModelProvider(requireActivity()).get(FeeItemModel.class);
        viewModel.orderResult.observe(this, this::handleOrderResult);

        viewModel.bindFragment(this);
    }

    private void handleOrderResult(final ApiResponse2<OrderRes2> response) {
        if (response.isSuccess()) {
            PayActivity2.launchWithOrder(requireContext(), response.getData());
            EventBus.getDefault().post("cpmphone_generate_order_success");
        } else {
            showToast(response.getMsg());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cpmphone_fragment_by_onetime;
    }

    @Override
    public void initView(final View rootView) {
        final KeyValueGroup kvg = rootView.findViewById(R.id.kvg);
        // Without a package, the screen shows only an invalid-fee-type error and no values.
        if (billPackage != null) {
            final View payButton = rootView.findViewById(R.id.btn_pay);

            // A period with exactly one hyphen, each side in yyyy/MM form, is rewritten into the
            // yyyy年MM月 pattern on both sides. Any other shape, or a parse failure, keeps the raw
            // value, because the assignment happens only after both parses succeed.
            String period = billPackage.getPeriod();
            if (!TextUtils.isEmpty(period)) {
                final String[] split = period.split("[-]");
                if (split.length == 2) {
                    try {
                        final DateFormat f1 = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
                        final DateFormat f2 = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
                        period = f1.format(f2.parse(split[0])) + "-" + f1.format(f2.parse(split[1]));
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Values are given in a fixed order: period, billing cycle, previous reading, current
            // reading and actual usage.
            kvg.setValues(Arrays.asList(
                    period,
                    billPackage.getBillingCycle(),
                    billPackage.getBeforeUsageNum(),
                    billPackage.getCurrentUsageNum(),
                    billPackage.getRealityUsageNum()
            ));

            // Pay settle status 0 keeps the button clickable; any other status hides it.
            if (billPackage.getPaySettleStatus() == 0) {
                payButton.setOnClickListener(this::onPayClick);
            } else {
                payButton.setVisibility(View.GONE);
            }
        } else {
            ((EmptyView) rootView.findViewById(R.id.empty_view)).showError(R.string.cpmphone_invalide_fee_type);
        }
    }

    private void onPayClick(final View view) {
        requestPay(getRoomCode());
    }

    private void requestPay(final String roomCode) {
        final RoomBillReq billReq = new RoomBillReq();
        billReq.setRoomCode(roomCode);
        billReq.setUserId(HiAccountUtils.getPersonId());

        // The package uuid list is sent only when the uuid exists; the order is requested either
        // way.
        if (billPackage != null) {
            final String packageUuid = billPackage.getRoomBillPackageUuid();
            if (packageUuid != null){
                billReq.setRoomBillPackageUuidList(Collections.singletonList(packageUuid));
            }
        }

        viewModel.createOrder(billReq);
    }
}
