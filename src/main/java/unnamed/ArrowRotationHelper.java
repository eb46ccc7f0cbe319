package unnamed;

import android.view.View;

/**
 * Turns an arrow view by half a turn (down to up, up to down) each call.
 */
public final class ArrowRotationHelper {
    private ArrowRotationHelper() {
    }

    public static void rotate(View arrow) {
        if (arrow == null) {
            return;
        }
        arrow.animate().rotation(arrow.getRotation() == 0f ? 180f : 0f).setDuration(200).start();
    }
}
