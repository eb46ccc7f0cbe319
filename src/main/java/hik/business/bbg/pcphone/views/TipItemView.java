/*
 * A push on/off switch kept in step with the server through PropertySource. Each time the window
 * becomes visible the state is reloaded quietly, and a successful load sets initialized, which
 * allows toggling. A tap before that retries the load with error toasts instead of toggling. Load
 * and toggle requests are added to a CompositeDisposable and cleared on detach. Results go to
 * FunctionSwitchReporter and are shown in toasts.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.R;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import unnamed.FunctionSwitchReporter;
import unnamed.PropertySource;
import unnamed.ToastBuilder;

/**
 * description : 推送开关
 */
public class TipItemView extends RelativeLayout {
    /**
     * Local copy of the push switch state; a toggle changes it only after the server confirms.
     * initialized is true only after getUnuWarnStatus has succeeded.
     */
    boolean switchOn = false;
    /**
     * The most recent request of either kind. It is also held in disposables.
     */
    private Disposable disposable;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean initialized = false;
    private View switchView;
    private final PropertySource pushRepository = new PropertySource();

    public TipItemView(Context context) {
        this(context, null);
    }

    public TipItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bbg_pcphone_push_controller, this);
        switchView = findViewById(R.id.bbg_pcphone_push_selector);
        switchView.setOnClickListener(this::onSwitchClick);
    }

    /**
     * Disposes every toggle and load request that is still in flight.
     */
    @Override
    protected void onDetachedFromWindow() {
        disposables.clear();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            // Reloads on every return to visible, with error toasts suppressed.
            loadSwitchState(false);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    private void onSwitchClick(View v) {
        if (initialized) {
            // Captured at tap time, so a success sets the state the user asked for even if
            // switchOn changes meanwhile.
            final boolean target = !switchOn;
            // Sends 2 while switchOn is true and 1 otherwise, the same coding the reporter
            // receives below.
            pushRepository.onOrOffUnu(switchOn ? 2 : 1)
                    .compose(Transformers.singleSchedulers())
                    .compose(this::trackToggleRequest)
                    .subscribe(Observers.nullCheckDataObserver(new DataCallback() {
                        @Override
                        public void onCallSuccess(Object data) {
                            // The data is cast to String and shown as the toast message.
                            onSwitchResult((String) data);
                        }

                        public void onSwitchResult(String res) {
                            switchOn = target;
                            updateSwitchBackground(v, switchOn);
                            FunctionSwitchReporter.reportSwitchWithParam(13, true, switchOn ? "1" : "2");
                            // All double quotes are stripped from the server text before it is
                            // shown.
                            ToastBuilder.make(getContext()).setMessage(res.replaceAll("\"", "")).show();
                        }

                        @Override
                        public void onCallFail(@NonNull BBGException e) {
                            // switchOn is not changed on failure, so the switch keeps its old
                            // image.
                            FunctionSwitchReporter.reportSwitchWithParam(13, false, switchOn ? "1" : "2");
                            ToastBuilder.make(getContext()).setMessage(e.getMessage()).show();
                        }
                    }));
        } else {
            // Without a loaded state, a tap loads the state, showing errors, instead of sending a
            // toggle.
            loadSwitchState(true);
        }
    }

    private SingleSource trackToggleRequest(Single single) {
        // doOnSubscribe records the request so detaching can dispose it.
        return single.doOnSubscribe((Consumer<Disposable>) this::setToggleDisposable);
    }

    private void setToggleDisposable(Disposable disposable) throws Exception {
        this.disposable = disposable;
        // Added to the composite so that disposables.clear() also cancels this request.
        disposables.add(disposable);
    }

    public void loadSwitchState(boolean showErrorMsg) {
        pushRepository.getUnuWarnStatus()
                .compose(Transformers.singleSchedulers())
                .compose(this::trackSwitchRequest)
                .subscribe(Observers.nullCheckDataObserver(new DataCallback<String>() {
                    @Override
                    public void onCallSuccess(String state) {
                        onStateLoaded(state);
                    }

                    public void onStateLoaded(String state) {
                        FunctionSwitchReporter.reportSwitch(12, true);
                        // Only exactly "1" counts as on; every other value shows off.
                        switchOn = state.equals("1");
                        updateSwitchBackground(switchView, switchOn);
                        // Set last, after the image matches the loaded state, so taps toggle only
                        // from a known state.
                        initialized = true;
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException e) {
                        FunctionSwitchReporter.reportSwitch(12, false);
                        if (showErrorMsg) {
                            ToastBuilder.make(getContext()).setMessage(e.getMessage()).show();
                        }
                        // After a failure the switch shows off and taps reload again instead of
                        // toggling.
                        switchOn = false;
                        initialized = false;
                        updateSwitchBackground(switchView, switchOn);
                    }
                }));
    }

    private SingleSource trackSwitchRequest(Single source) {
        return source.doOnSubscribe((Consumer<Disposable>) this::setRequestDisposable);
    }

    /**
     * Replaces the single reference and adds the request to the composite, so both are released on
     * detach.
     */
    private void setRequestDisposable(Disposable disposable) throws Exception {
        this.disposable = disposable;
        disposables.add(disposable);
    }

    /**
     * Shows off and blocks toggling until the next successful load. switchOn itself is left as it
     * is and is overwritten by that load.
     */
    public void reset() {
        this.initialized = false;
        updateSwitchBackground(switchView, false);
    }

    private void updateSwitchBackground(View v, boolean state) {
        v.setBackgroundResource(state ? R.mipmap.bbg_pcphone_push_ic_switch_on : R.mipmap.bbg_pcphone_push_ic_switch_off);
    }
}
