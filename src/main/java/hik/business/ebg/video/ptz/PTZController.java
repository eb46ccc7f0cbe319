package hik.business.ebg.video.ptz;

import android.content.Context;

import hik.business.ebg.video.R;
import hik.business.ebg.video.widget.PTZView;
import hik.common.isms.vmslogic.player.PreviewWindowPresenter;

import unnamed.ToastBuilder;

/**
 * 云台控制：把方向和变倍的开始、停止发给正在预览的监控点
 */
public class PTZController {
    private final Context context;
    private PreviewWindowPresenter presenter;
    /** The command started last and not yet stopped. */
    private String running;

    public PTZController(Context context) {
        this.context = context;
    }

    public void setPresenter(PreviewWindowPresenter presenter) {
        this.presenter = presenter;
    }

    /** Starts turning the camera that way; false (with a tip) when it is not playing. */
    public boolean move(PTZView.Direction direction) {
        return send(direction.name(), true);
    }

    /** Zoom in or out starts (start) or stops. */
    public boolean zoom(boolean in, boolean start) {
        return send(in ? "ZOOM_IN" : "ZOOM_OUT", start);
    }

    /** Stops the running command. */
    public void stop() {
        if (running != null) send(running, false);
    }

    private boolean send(String command, boolean start) {
        if (start && running != null) presenter.ptzControl(running, false);
        boolean sent = presenter.ptzControl(command, start);
        running = sent && start ? command : null;
        if (!sent && start) {
            ToastBuilder.make(context).setMessage(context.getString(R.string.ebg_video_not_playing2)).show();
        }
        return sent;
    }
}
