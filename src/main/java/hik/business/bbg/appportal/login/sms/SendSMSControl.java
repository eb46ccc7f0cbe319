/*
 * Requests SMS verification codes and performs SMS login against a service at host:port under the
 * /isupm/ path, reporting every outcome through a UPMDataSource.UPMLoginCallback. Both public
 * entry points first probe the server with a userType call using the stored protocol. When that
 * probe fails they flip the protocol between https and http and save it, then call DXService on
 * the chosen address. Server reply codes, decimal or 0x-prefixed hex, are parsed by errorCode and
 * mapped to ErrorCode cases and localized messages. A successful login also stores a HiAccount in
 * HiCoreServerClient. The protocol choice persists across calls in SharedPreferences.
 */
package hik.business.bbg.appportal.login.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.gxlog.GLog;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.test.RxSchedulers;
import hik.business.bbg.appportal.test.bean.ResponseSMSCode;
import hik.business.bbg.appportal.test.net.DXService;
import hik.business.bbg.appportal.utils.BBGUtils;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.upmservice.UPMApiService;
import hik.common.isms.upmservice.UPMDataSource;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.MacAddressUtil;

public class SendSMSControl {

    private static final String TAG = "RemoteUPMDataSource";
    private static final String NET_PROTOCOL_HTTPS = "https";
    private static final String NET_PROTOCOL_HTTP = "http";
    /**
     * Preference file and key holding the protocol chosen by the last probe, so later calls start
     * from it; https is used when nothing has been stored.
     */
    private static final String PREFERENCE_FILE_NAME = "ISUPM_SERVICE_SP_DATA";
    private static final String PREFERENCE_PROTOCOL_KEY = "UPM_NET_PROTOCOL";

    /**
     * Creates a UPMApiService bound to the given base URL through the shared ApiClient; here it
     * serves only the userType probe.
     */
    private UPMApiService getApiService(String url) {
        return ApiClient.getInstance().createService(UPMApiService.class, url);
    }

    private String getFullAddress(String protocol, String ip, String port) {
        return MessageFormat.format("{0}://{1}:{2}/isupm/", protocol, ip, port);
    }

    /**
     * Reads the protocol from the application context's private preferences, falling back to https
     * when no value has been saved yet.
     */
    private String getProtocol() {
        SharedPreferences sp = HiModuleManager.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREFERENCE_PROTOCOL_KEY, NET_PROTOCOL_HTTPS);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getProtocol call right after this already sees the new value.
     */
    private void saveProtocol(String protocol) {
        SharedPreferences sp = HiModuleManager.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(PREFERENCE_PROTOCOL_KEY, protocol).apply();
    }

    /**
     * Probe-then-request chain for fetching an SMS code, run on the io scheduler once subscribed;
     * results go to callback from the inner observer rather than through the emitter.
     */
    private Maybe<String> checkProtocol(final String ip, final String port, String phone, UPMDataSource.UPMLoginCallback callback) {
        return Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> emitter) throws Exception {
                String protocol = getProtocol();
                String address = getFullAddress(protocol, ip, port);
                ApiResponse response = null;
                // The synchronous userType call acts as a reachability probe; an IOException is
                // logged and leaves response null, which is handled the same as an HTTP error
                // below.
                try {
                    response = ApiResponse.parse(getApiService(address).userType(phone).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }

                // On probe failure the protocol is toggled and saved, e.g. stored https fails so
                // http is persisted and used here and by later calls; one failed probe is enough
                // to switch.
                if (response == null || response.isHttpError()) {
                    protocol = TextUtils.equals(protocol, NET_PROTOCOL_HTTPS) ? NET_PROTOCOL_HTTP : NET_PROTOCOL_HTTPS;
                    saveProtocol(protocol);
                    address = getFullAddress(protocol, ip, port);
                }
                // The SMS request goes to whichever address the probe step settled on.
                DXService mService = ApiClient.getInstance().createService(DXService.class, address);
                mService.getSMSCode(phone)
                        .compose(RxSchedulers.compose())
                        .subscribe(new Observer<ResponseSMSCode>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                                LogUtil.d(" checkProtocol onSubscribe..." + Thread.currentThread());
                            }

                            @Override
                            public void onNext(ResponseSMSCode responseSMSCode) {
                                // errorCode turns the server's code string into an int, so a reply
                                // of 0 maps to SUCCESS and hex replies are compared after base-16
                                // parsing.
                                int result = errorCode(responseSMSCode.getCode());

                                LogUtil.d("responseSMSCode " + result);


                                // Success passes an empty ticket because no login has happened
                                // yet; only two phone errors keep their own codes, every other
                                // value is reported as -1 with a generic server-abnormal message.
                                switch (result) {
                                    //操作成功
                                    case ErrorCode.SUCCESS:
                                        callback.onSuccess("", 0);
                                        break;
                                    case ErrorCode.PHONE_NO_ERROR:
                                        callback.onError(ErrorCode.PHONE_NO_ERROR, BBGUtils.getString(R.string.isms_portal_phone_not_login), false, 0, 0);
                                        break;
                                    case ErrorCode.PHONE_NUM_REPEAT:
                                        callback.onError(ErrorCode.PHONE_NUM_REPEAT, BBGUtils.getString(R.string.isms_portal_phone_repeat_login), false, 0, 0);
                                        break;
                                    default:
                                        callback.onError(-1, BBGUtils.getString(R.string.isms_portal_phone_serve_abnormal), false, 0, 0);
                                        break;

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.d("checkProtocol onError..." + e.getMessage());
                                callback.onError(-1, BBGUtils.getString(R.string.isms_portal_connect_error), false, 0, 0);
                            }

                            @Override
                            public void onComplete() {

                                LogUtil.d("checkProtocol onComplete...");
                            }
                        });


            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Public entry for requesting an SMS code: subscribes to checkProtocol, observes on the main
     * thread, and the error consumer reports -1 with the connection-error message if the Maybe
     * itself fails, for instance when the probe block throws.
     */
    public void getSmsCode(final String ip, final String port, final String phone, UPMDataSource.UPMLoginCallback callback) {
        checkProtocol(ip, port, phone, callback)
                .flatMap((Function<String, MaybeSource<String>>) s -> null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d("getSmsCode onError..." + throwable.getMessage());
                        callback.onError(-1, BBGUtils.getString(R.string.isms_portal_connect_error), false, 0, 0);
                    }
                })
                .isDisposed();
    }


    /**
     * Public SMS login: probes and possibly flips the protocol as checkProtocol does, then posts
     * phone, verification code and client details to DXService.loginBySMS; outcomes reach callback
     * from the inner observer, while the outer error consumer reports failures of the block
     * itself.
     */
    public void loginBySMS(final String ip, final String port, final String phone, final String credential, UPMDataSource.UPMLoginCallback callback) {
        Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> emitter) throws Exception {
                String protocol = getProtocol();
                String address = getFullAddress(protocol, ip, port);
                ApiResponse response = null;
                try {
                    response = ApiResponse.parse(getApiService(address).userType(phone).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }
                // Same toggle rule as checkProtocol; the saved protocol takes effect because
                // loginUrl below re-reads it from preferences.
                if (response == null || response.isHttpError()) {
                    protocol = TextUtils.equals(protocol, NET_PROTOCOL_HTTPS) ? NET_PROTOCOL_HTTP : NET_PROTOCOL_HTTPS;
                    saveProtocol(protocol);
                    getFullAddress(protocol, ip, ip);


                }

                // Form fields for the login request: language is fixed to zh_CN, the target host
                // and port are sent along, and the client's IPv4 address (getIPAddress(true)) and
                // MAC address identify the device.
                Map<String, String> params = new HashMap<>();
                params.put("multiLanguage", "zh_CN");
                params.put("serviceAddress", ip);
                params.put("servicePort", port);
                params.put("clientIP", NetworkUtils.getIPAddress(true));
                params.put("clientMAC", MacAddressUtil.getMacAddress());
                params.put("phoneNo", phone);
                params.put("smsVerifyCode", credential);

                // Re-reading the protocol picks up any value saveProtocol just wrote; this URL
                // also becomes the account's platform address on success.
                String loginUrl = getFullAddress(getProtocol(), ip, port);
                RequestBody body = ApiClient.buildRequestBody(params);
                DXService mService = ApiClient.getInstance().createService(DXService.class, loginUrl);
                mService.loginBySMS(body)
                        .compose(RxSchedulers.compose())
                        .subscribe(new Observer<ResponseLogin>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                LogUtil.d("onSubscribe...");
                            }

                            @Override
                            public void onNext(ResponseLogin responseLogin) {

                                int result = errorCode(responseLogin.getCode());

                                switch (result) {
                                    //操作成功
                                    case ErrorCode.SUCCESS: {
                                        // The account is registered before onSuccess so code
                                        // reacting to the callback can already read it from
                                        // HiCoreServerClient; the callback gets the auto-login
                                        // ticket from the response data.
                                        setHiAccount(loginUrl, responseLogin.getData());
                                        callback.onSuccess(responseLogin.getData().getAutoLoginTicket(), 0);
                                    }
                                    break;
                                    case ErrorCode.VERIFY_ERROR: {


                                        callback.onError(ErrorCode.VERIFY_ERROR, BBGUtils.getString(R.string.isms_portal_phone_verify_code_error), false, 0, 0);
                                    }
                                    break;

                                    case ErrorCode.PHONE_NO_ERROR: {
                                        callback.onError(ErrorCode.PHONE_NO_ERROR, BBGUtils.getString(R.string.isms_portal_phone_not_login), false, 0, 0);
                                    }
                                    break;

                                    case ErrorCode.PHONE_FORMAT_ERROR: {
                                        callback.onError(ErrorCode.PHONE_FORMAT_ERROR, BBGUtils.getString(R.string.isms_portal_phone_format_error), false, 0, 0);
                                    }
                                    break;

                                    case ErrorCode.PHONE_NUM_REPEAT: {
                                        callback.onError(ErrorCode.PHONE_NUM_REPEAT, BBGUtils.getString(R.string.isms_portal_phone_repeat_login), false, 0, 0);
                                    }
                                    break;

                                    // Unrecognized codes, including UN_KNOW_ERROR, collapse to -1
                                    // with a generic login-failure message.
                                    default:
                                        callback.onError(-1, BBGUtils.getString(R.string.isms_portal_phone_login_error), false, 0, 0);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.d("onError..." + e.getMessage());
                                callback.onError(-1, BBGUtils.getString(R.string.isms_portal_connect_error), false, 0, 0);
                            }

                            @Override
                            public void onComplete() {

                                LogUtil.d("onComplete...");
                            }
                        });

            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.d("loginBySMS onError..." + throwable.getMessage());
                callback.onError(-1, BBGUtils.getString(R.string.isms_portal_connect_error), false, 0, 0);
            }
        });

    }

    /**
     * Compile-time int constants so they can serve as switch case labels; they are compared with
     * the value errorCode parses from the server's code string.
     */
    public static final class ErrorCode {
        public static final int UN_KNOW_ERROR = -1;
        public static final int SUCCESS = 0;// 操作成功
        public static final int PHONE_FORMAT_ERROR = 112197633;// 手机号格式错误
        public static final int PHONE_NO_ERROR = 112201763;// 手机号不存在
        public static final int PHONE_NUM_REPEAT = 112201765;//手机号重复登录
        public static final int VERIFY_ERROR = 112201764;// 手机验证码错误
    }

    /**
     * A string containing 0x anywhere is parsed as hex once the prefix is removed, e.g. 0x1A gives
     * 26; otherwise it is parsed as decimal. Non-numeric text throws NumberFormatException and
     * null throws NullPointerException.
     */
    public int errorCode(String code) {
        return code.contains("0x") ? Integer.parseInt(to16(code), 16)
                : Integer.parseInt(code);
    }

    /**
     * Removes every occurrence of 0x, not only a leading one, leaving the digits for base-16
     * parsing.
     */
    public String to16(String code) {
        return code.replace("0x", "");
    }

    /**
     * Copies the login response into a new HiAccount; the user id fills both account name and
     * index code, and multiRouteId becomes a string through concatenation.
     */
    private void setHiAccount(String casAddress, ResponseLogin.DataBean dataBean) {
        HiAccount hiAccount = new HiAccount();
        //CAS地址，包含协议类型和端口
        hiAccount.setPlatformAddress(casAddress);
        hiAccount.setAccountName(dataBean.getUserId());
        hiAccount.setUserIndexCode(dataBean.getUserId());
        hiAccount.setCTGT(dataBean.getCTGT());
        hiAccount.setCasAddress(dataBean.getCasAddr());
        hiAccount.setCoreAddress(dataBean.getCoreAddr());
        hiAccount.setMultiRouteId("" + dataBean.getMultiRouteId());
        hiAccount.setPersonId(dataBean.getPersonId());
        hiAccount.setPersonName(dataBean.getPersonName());
        HiCoreServerClient.getInstance().setAccountInfo(hiAccount);
    }


}
