/*
 * State that is active while the live preview runs: it forwards preview, focus, camera switch,
 * zoom and flash requests to the shared camera interface. A capture hands the picture bytes to the
 * listener and then moves the machine to its confirm state inside the capture callback. The state
 * therefore changes only once a picture arrives.
 */
package unnamed;

import android.view.SurfaceHolder;

import hik.business.ebg.fcphone.views.camera.CameraInterface;
import hik.business.ebg.fcphone.views.camera.state.State;

class PreviewState implements State {

    private CameraStateMachine machine;

    PreviewState(CameraStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void start(SurfaceHolder holder, float screenProp) {
        CameraInterface.getInstance().startPreview(holder, screenProp);
    }

    @Override
    public void stop() {
        CameraInterface.getInstance().stopPreview();
    }

    @Override
    public void focus(float x, float y, CameraInterface.FocusCallback callback) {
        // The listener decides from the tap position whether to focus. When it returns false, the
        // camera is not asked to focus and the callback is never called.
        if (machine.getListener().handlerFocus(x, y)) {
            CameraInterface.getInstance().handleFocus(machine.getContext(), x, y, callback);
        }
    }

    @Override
    public void swtich(SurfaceHolder holder, float screenProp) {
        CameraInterface.getInstance().switchCamera(holder, screenProp);
    }

    @Override
    public void capture() {
        CameraInterface.getInstance().takePicture(new CameraInterface.TakePictureCallback() {
            @Override
            public void captureResult(byte[] bytes, boolean isFrontCamera) {
                machine.getListener().showPicture(bytes, isFrontCamera);
                // The picture goes to the listener before the state changes, so later confirm or
                // cancel calls reach the confirm state only after the listener has received the
                // image.
                machine.setState(machine.getConfirmState());
            }
        });
    }

    @Override
    public void zoom(float zoom) {
        CameraInterface.getInstance().setZoom(zoom);
    }

    @Override
    public void flash(String mode) {
        CameraInterface.getInstance().setFlashMode(mode);
    }
}
