/*
 * State used after a photo has been taken: start and cancel restart the preview, cancel and
 * confirm report the outcome to the listener, and each of the three hands control back to the
 * machine's preview state.
 */
package unnamed;

import android.view.SurfaceHolder;

import hik.business.ebg.fcphone.views.camera.CameraInterface;
import hik.business.ebg.fcphone.views.camera.state.State;

public class ConfirmState implements State {

    private CameraStateMachine machine;

    public ConfirmState(CameraStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void start(SurfaceHolder holder, float scale) {
        // 开始预览
        CameraInterface.getInstance().startPreview(holder, scale);
        machine.setState(machine.getPreviewState());
    }

    @Override
    public void cancel(SurfaceHolder holder, float scale) {
        CameraInterface.getInstance().startPreview(holder, scale);
        machine.getListener().resetState(1);
        machine.setState(machine.getPreviewState());
    }

    @Override
    public void confirm() {
        machine.getListener().confirmState(1);
        // Confirm does not restart the preview itself; the next start call, now handled by the
        // preview state, does that.
        machine.setState(machine.getPreviewState());
    }
}
