/*
 * Contract between the incoming-call screen and its presenter. The view drives the presenter with
 * unlock, call signals (CallInActivity sends "answer", "hangUp", "reject" and "bellTimeout"),
 * status polling and capture, and the presenter reports each outcome through a paired success or
 * failure callback. CallInActivity passes the device serial through setDeviceSN before its first
 * request.
 */
package hik.business.bbg.ctphone.ui.callin;

import androidx.annotation.NonNull;

import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;

/**
 * Description 来电
 */

public interface CallInContract {
    interface CallInView extends IView {

        /**
         * 开锁成功时展示开锁成功的UI
         */
        void unlockSuccess();

        /**
         * 开锁失败时展示开锁失败的UI
         */
        void unlockFail(@NonNull String errMsg);

        /**
         * 发送呼叫信令成功回调
         */
        void sendCallSignalSuccess(@NonNull String status);

        /**
         * 发送呼叫信令失败回调
         */
        void sendCallSignalFail(@NonNull String status, @NonNull String errMsg);

        /**
         * 获取通话状态成功时的展示
         */
        void getCallStatusSuccess(@NonNull String deviceSerial, @NonNull String status);

        /**
         * 获取通话状态失败时的展示
         */

        void getCallStatusFail(@NonNull String errMsg);

        /**
         * 抓图成功
         *
         * @param path 抓图文件路径
         */
        void captureSuccess(@NonNull String path);

        /**
         * 抓图失败
         */
        void captureFail(@NonNull String errMsg);
    }

    /**
     * The signal status passed to sendCallSignal comes back unchanged in the success and failure
     * callbacks, which CallInActivity uses to pick its reaction.
     */
    interface ICallInPresenter extends IPresenter<CallInContract.CallInView> {

        /**
         * 开锁
         */
        void unlock();

        /**
         * 发送呼叫信令
         */
        void sendCallSignal(@NonNull String action, @NonNull CallSignalParam.SignalSrc target);

        /**
         * 获取通话状态
         */
        void getCallStatus();

        /**
         * The result arrives as captureSuccess with a file path, or captureFail.
         */
        void capture();

        void setDeviceSN(String deviceSerial);
    }
}
