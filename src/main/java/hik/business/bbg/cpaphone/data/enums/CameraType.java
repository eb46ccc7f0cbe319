package hik.business.bbg.cpaphone.data.enums;

import hik.business.bbg.cpaphone.R;

/**
 * Camera kinds by the platform's camera type value, each with its list icon.
 */
public enum CameraType {
    BULLET(0, R.mipmap.bbg_cpaphone_camera_bullet),
    DOME(1, R.mipmap.bbg_cpaphone_camera_dome),
    PTZ(2, R.mipmap.bbg_cpaphone_camera_ptz);

    public final int value;
    public final int icon;

    CameraType(int value, int icon) {
        this.value = value;
        this.icon = icon;
    }
}
