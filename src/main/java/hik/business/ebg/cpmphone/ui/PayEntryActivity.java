/*
 * Opens the property-payment screen for one room and picks which fee fragment to show. start puts
 * the room code, and optionally an explicit version flag, into the launch intent. loadData uses
 * that flag when present, otherwise asks PaymentSources whether ApiVersion.V3 is supported.
 * showResult then shows FeeFragment2 for true, FeeFragment for false, or the response message in
 * the empty view on failure.
 */
package hik.business.ebg.cpmphone.ui;

import android.content.Context;

import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.enums.ApiVersion;
import hik.business.ebg.cpmphone.ui.base.LoadingActivity;
import hik.business.ebg.cpmphone.ui.owner.pay.FeeFragment;
import hik.business.ebg.cpmphone.ui.owner.pay2.FeeFragment2;

import io.reactivex.Single;

import unnamed.ApiResponse2;
import unnamed.PaymentSources;

public class PayEntryActivity extends LoadingActivity {

    public static void start(Context context, String roomCode, Boolean newVersion) {
        Navigator navigator = Navigator.of(context, PayEntryActivity.class)
                .withExtra("extra_room_code", roomCode);

        // Leaving the extra out when null makes loadData ask PaymentSources instead of forcing a
        // version.
        if (newVersion != null) {
            navigator.withExtra("extra_new_version", newVersion);
        }

        navigator.start();
    }

    @Override
    public int getTitleRes() {
        return R.string.cpmphone_property_pay;
    }

    @Override
    public void loadData() {
        Single<Boolean> useV3Single;
        // hasExtra tells "not given" apart from false, so start(ctx, "A1", false) forces
        // FeeFragment with no version query.
        if (getIntent().hasExtra("extra_new_version")) {
            useV3Single = Single.just(getIntent().getBooleanExtra("extra_new_version", false));
        } else {
            useV3Single = PaymentSources.getInstance()
                    .isVersionSupported(ApiVersion.V3);
        }

        // getResultTransformer wraps the Boolean into the ApiResponse2 that showResult receives.
        useV3Single
                .compose(Transformers.singleSchedulers())
                .compose(getResultTransformer())
                .subscribe(Observers.streamObserver(response -> this.showResult(response)));
    }

    private void showResult(ApiResponse2<Boolean> response) {
        if (response.isSuccess()) {
            String roomCode = getIntent().getStringExtra("extra_room_code");
            Boolean useV3 = response.getData();
            if (useV3) {
                showContent(FeeFragment2.newInstance(roomCode));
            } else {
                showContent(FeeFragment.newInstance(roomCode));
            }
        } else {
            getEmptyView().show(response.getMsg(), true);
        }
    }
}
