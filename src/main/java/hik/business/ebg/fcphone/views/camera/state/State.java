/*
 * Defines the operations a camera state can receive. Every method defaults to doing nothing, so a
 * state overrides only what it supports and any other call is silently ignored.
 */
package hik.business.ebg.fcphone.views.camera.state;

import android.view.SurfaceHolder;

import hik.business.ebg.fcphone.views.camera.CameraInterface;

/**
 * 相机状态机接口
 */
public interface State {

    /**开启相机*/
    default void start(SurfaceHolder holder, float screenProp) {}

    /**停止预览*/
    default void stop() {}

    /**对焦*/
    default void focus(float position, float length, CameraInterface.FocusCallback callback) {}

    /**拍摄*/
    default void capture() {}

    /**取消*/
    default void cancel(SurfaceHolder holder, float screenProp) {}

    /**确认*/
    default void confirm() {}

    /**切换相机*/
    default void swtich(SurfaceHolder holder, float screenProp) {}

    /**重新开始*/
    default void restart() {}

    /**
     * Receives the flash mode as a string.
     */
    default void flash(String mode) {}

    /**缩放*/
    default void zoom(float zoom) {}
}
