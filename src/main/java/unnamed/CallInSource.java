/*
 * Calls the ctphone component's CallInApi for call signalling, call status and remote door
 * control. Each public method gets the API through lookupApi or fetchApi and maps it to a private
 * helper. That helper runs the Retrofit call synchronously inside the Rx chain, so the work
 * happens on whichever scheduler the subscriber chooses. Every request carries the Ezviz token,
 * which is read by blocking on EzvizConfigRepository. Failures reach the caller as BBGException
 * errors in the returned Single.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import hik.business.bbg.ctphone.data.api.CallInApi;
import hik.business.bbg.ctphone.data.bean.CallSignalParam;
import hik.business.bbg.ctphone.data.bean.CallSignalResponse;
import hik.business.bbg.ctphone.data.bean.CallStatusResponse;
import hik.business.bbg.ctphone.data.bean.RemoteControlDoor;
import hik.business.bbg.ctphone.data.bean.UnlockResponse;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.model.BBGSource;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;

import io.reactivex.Single;

import retrofit2.Response;

@BBGSource.Config(componentId = "ctphone", serverType = "ctphone")
public class CallInSource extends BBGSource<CallInApi> {

    /**
     * Sends source as both src and dest. Emits cmdType on success. A statusCode other than 1 fails
     * with the server's error code and message.
     */
    public Single<String> sendCallSignal(@NonNull String cmdType,
                                         @NonNull CallSignalParam.SignalSrc source,
                                         @NonNull String deviceSerial) {
        return lookupApi().map(api -> requestCallSignal(cmdType, source, deviceSerial, api));
    }

    private String requestCallSignal(String cmdType,
                                     CallSignalParam.SignalSrc source,
                                     String deviceSerial,
                                     CallInApi api) throws Exception {
        CallSignalParam.CallSignal data = new CallSignalParam.CallSignal();
        data.setCmdType(cmdType);
        data.setSrc(source);
        data.setTarget(source);

        CallSignalParam p = new CallSignalParam();
        p.setCallSignal(data);

        // execute() blocks the current thread; it runs inside map, so the subscriber's scheduler
        // decides which thread waits.
        Response<CallSignalResponse> resp = api.callSignal(
            p, deviceSerial, getEzvizToken()).execute();

        CallSignalResponse r = ApiResults.unwrapResponse(resp);
        if (r.getStatusCode() != 1) {
            throw new BBGException(r.getErrorCode(), r.getErrorMsg());
        }
        return cmdType;
    }

    public Single<String> getCallStatus(@NonNull String serial) {
        return lookupApi().map(api -> requestCallStatus(serial, api));
    }

    private String requestCallStatus(String serial, CallInApi api) throws Exception {
        Response<CallStatusResponse> resp = api.callStatus(
            serial, getEzvizToken()).execute();
        CallStatusResponse r = ApiResults.unwrapResponse(resp);
        // A response with no callStatus object fails with code -1 rather than mapping to null,
        // because an RxJava 2 map is not allowed to emit null.
        if (r.getCallStatus() == null) {
            throw new BBGException(-1, "无状态信息");
        }
        // CloudTalkManager compares this status string with "idle" and "onCall".
        return r.getCallStatus().getStatus();
    }

    public Single<UnlockResponse> remoteControl(@NonNull RemoteControlDoor param,
                                                @NonNull String deviceSerial) {
        return fetchApi().map(api -> requestRemoteControl(param, deviceSerial, api));
    }

    private UnlockResponse requestRemoteControl(RemoteControlDoor param, String deviceSerial, CallInApi api) throws Exception {
        Response<UnlockResponse> response = api.remoteControl(param, deviceSerial, getEzvizToken()).execute();
        // This checks the HTTP result itself instead of using ApiResults: any code other than 200,
        // or an empty body, fails with code -1 and the HTTP reason phrase.
        if (response.code() != 200 || response.body() == null) {
            throw new BBGException(-1, response.message());
        }

        // A body statusCode of 1 is the only success. Any other value reports the body's errorMsg
        // with code -1, and the server's own error code is not passed on.
        if (response.body().getStatusCode() == 1) {
            return response.body();
        }
        else {
            throw new BBGException(-1, response.body().getErrorMsg());
        }
    }

    /**
     * This source keeps its own repository instance; CloudTalkManager builds a separate one.
     */
    private final EzvizConfigRepository configSource = new EzvizConfigRepository();

    /**
     * Blocks on getEzvizConfig, so it must stay off the main thread. A null config or any thrown
     * exception yields an empty string, so the request is still sent instead of failing at this
     * point.
     */
    @WorkerThread
    private String getEzvizToken() {
        try {
            EzvizConfig cfg = configSource.getEzvizConfig().blockingGet();
            if (cfg != null) {
                return cfg.getEzvizToken();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The device passthrough (the Ezviz open platform, https://open.ys7.com) is reached at the
     * address the platform gives for component ctphone, so that the user's server setting decides it.
     */
    @Override
    public Single<String> resolveAddress() {
        return super.resolveAddress();
    }
}
