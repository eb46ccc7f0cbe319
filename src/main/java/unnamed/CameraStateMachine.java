/*
 * Camera state machine that forwards each camera action (start, stop, focus, switch, restart,
 * capture, cancel, confirm, zoom, flash) to whichever state object is current. It builds one
 * preview state and one confirm state, and each holds a back-reference to this machine. The
 * machine begins in preview. The states change the current state themselves through setState: a
 * finished capture moves to confirm, and start, cancel or confirm in the confirm state go back to
 * preview.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;

import hik.business.ebg.fcphone.views.camera.CameraInterface;
import hik.business.ebg.fcphone.views.camera.listener.CameraViewListener;
import hik.business.ebg.fcphone.views.camera.state.State;

public class CameraStateMachine implements State {

    private final Context context;
    private final CameraViewListener listener;

    // 当前照相机状态
    private State currentState;

    // 照相机确认状态
    private final State confirmState;

    // 照相机预览状态
    private final State previewState;

    public CameraStateMachine(Context context, CameraViewListener listener) {
        this.context = context;
        previewState = new PreviewState(this);
        confirmState = new ConfirmState(this);
        // Preview is the initial state, so the first start call opens the camera preview.
        currentState = previewState;
        this.listener = listener;
    }

    public CameraViewListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called by the state objects once an action completes. The state passed in is not checked
     * against the two built here.
     */
    public void setState(State state) {
        this.currentState = state;
    }

    State getConfirmState() {
        return confirmState;
    }

    State getPreviewState() {
        return previewState;
    }

    @Override
    public void start(SurfaceHolder holder, float screenProp) {
        currentState.start(holder, screenProp);
    }

    @Override
    public void stop() {
        currentState.stop();
    }

    @Override
    public void focus(float x, float y, CameraInterface.FocusCallback callback) {
        currentState.focus(x, y, callback);
    }

    @Override
    public void swtich(SurfaceHolder holder, float screenProp) {
        currentState.swtich(holder, screenProp);
    }

    @Override
    public void restart() {
        currentState.restart();
    }

    @Override
    public void capture() {
        currentState.capture();
    }

    @Override
    public void cancel(SurfaceHolder holder, float screenProp) {
        currentState.cancel(holder, screenProp);
    }

    @Override
    public void confirm() {
        currentState.confirm();
    }

    @Override
    public void zoom(float zoom) {
        currentState.zoom(zoom);
    }

    @Override
    public void flash(String mode) {
        currentState.flash(mode);
    }
}
