package unnamed;

import android.view.View;

/**
 * Small view animations: showing a view, and turning an arrow view by half a turn (down to up, up to down).
 */
public final class ArrowRotationHelper {

    private ArrowRotationHelper() {
    }

    /** Makes the view visible, growing it from its centre. */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
        view.setScaleX(0.2f);
        view.setScaleY(0.2f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public static void showView(View view) {
        show(view);
    }

    public static void rotate(View arrow) {
        if (arrow == null) {
            return;
        }
        arrow.animate().rotation(arrow.getRotation() == 0f ? 180f : 0f).setDuration(200).start();
    }
}
