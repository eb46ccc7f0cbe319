// Stand-in for the ISMS video logic SDK's live view window contract (not available); written from its callers.
package hik.common.isms.vmslogic.player;

import android.graphics.SurfaceTexture;

public interface PreviewWindowContract {
    interface View {
        boolean isActive();

        SurfaceTexture getSurfaceTexture();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {
    }
}
