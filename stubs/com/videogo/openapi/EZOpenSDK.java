// Stand-in for the EZVIZ open SDK entry (com.videogo): holds the app key and access token and hands out stand-in players.
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;

public class EZOpenSDK {

    private static EZOpenSDK instance;

    private String accessToken;

    /** The instance exists once an app key has been given. */
    public static boolean initLib(Application application, String appKey) {
        if (application == null || TextUtils.isEmpty(appKey)) {
            return false;
        }
        instance = new EZOpenSDK();
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Null until a non-empty token is set. */
    public String getEZAccessToken() {
        return TextUtils.isEmpty(accessToken) ? null : accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public void releasePlayer(EZPlayer player) {
        if (player != null) {
            player.release();
        }
    }
}
