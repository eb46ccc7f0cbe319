package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.NetworkUtils;
import com.gxlog.GLog;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.upmservice.UPMApiService;
import hik.common.isms.upmservice.UPMDataSource;
import hik.common.isms.upmservice.bean.EncryptParam;
import hik.common.isms.upmservice.bean.LoginInfo;
import hik.common.isms.upmservice.bean.PlatformMenusList;
import hik.common.isms.upmservice.bean.UPMVerifyCode;
import hik.common.isms.upmservice.bean.UserAttr;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 远程数据源
 */
public final class RemoteUPMDataSource implements UPMDataSource {

    /**
     * Log tag passed to both GLog and android.util.Log in this class.
     */
    private final static String TAG = "RemoteUPMDataSource";

    /**
     * Menu keys of type "1", written by loadSystemMenusTask on an io thread during a password or
     * ticket login; null until such a login has run, and never cleared here.
     */
    private List<String> systemMenuList;
    /**
     * Captcha id kept from the last successful getVerifyCode response; loginByPasswordRequest
     * sends it whenever a verify code is supplied, so the captcha must be fetched before that
     * login or the id sent is null or stale.
     */
    private String verifyCodeId;

    @Override
    public List<String> getSystemManageMenuList() {
        // Returns the field as is, so callers see null before the first password or ticket login
        // has loaded menus.
        return systemMenuList;
    }

    /**
     * 根据用户获取用户对应的权限菜单
     */
    @Override
    @SuppressLint("CheckResult")
    public void getAppPermissionMenuList(@NonNull final UPMInfoCallback<List<String>> callback) {
        // The account saved by saveAccount after a login; without one there is no server address
        // or user to query, so an empty list is returned at once on the caller's thread rather
        // than asynchronously.
        final HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
        if (accountInfo == null) {
            callback.onSuccess(Collections.emptyList());
            return;
        }
        Maybe.create(new MaybeOnSubscribe<List<String>>() {
            @Override
            public void subscribe(MaybeEmitter<List<String>> emitter) throws Exception {
                // The platform address was set from loginInfo.getLoginAddress, which the login
                // paths fill with the full base URL, so it can be passed straight to queryMenus as
                // a base URL.
                String address = accountInfo.getPlatformAddress();
                String userId = accountInfo.getUserIndexCode();
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(userId)) {
                    // A blank address or user id yields an empty list instead of a request that
                    // could not be addressed.
                    emitter.onSuccess(Collections.<String>emptyList());
                } else {
                    // Type "3" is the same menu type filterMenusTask requests during login.
                    List<String> menuList = queryMenus(accountInfo.getPlatformAddress(), accountInfo.getUserIndexCode(), null, "3");
                    emitter.onSuccess(menuList);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> menuList) throws Exception {
                        callback.onSuccess(menuList);
                    }
                }, new ApiErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base consumer's handling runs first; the code and message passed on
                        // are read from its apiException field.
                        super.accept(throwable);
                        callback.onError(apiException.getErrorCode(), apiException.getMessage());
                    }
                });
    }

    /**
     * Persists the protocol that the next request will try first; read back by getProtocol.
     */
    private void saveProtocol(String protocol) {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        context.getSharedPreferences("ISUPM_SERVICE_SP_DATA", Context.MODE_PRIVATE).edit().putString("UPM_NET_PROTOCOL", protocol).apply();
    }

    /**
     * Defaults to "https" when nothing has been saved yet, so a fresh install always tries https
     * before falling back to http.
     */
    private String getProtocol() {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        return context.getSharedPreferences("ISUPM_SERVICE_SP_DATA", Context.MODE_PRIVATE).getString("UPM_NET_PROTOCOL", "https");
    }

    /**
     * 校验接口返回结果
     *
     * @param apiResponse 接口返回
     * @param <T>         响应数据类型
     * @return 返回数据实体
     * @throws HikApiException 错误
     */
    private static <T> T unwrap(ApiResponse<T> apiResponse) throws HikApiException {
        // Turns a non-success response into a HikApiException carrying the server's code and
        // message, which ApiErrorConsumer subscribers later report through callbacks; on success
        // the data is returned and may still be null.
        if (!apiResponse.isSuccess()) {
            throw new HikApiException(apiResponse.getCode(), apiResponse.getMessage());
        }
        return apiResponse.getData();
    }

    /**
     * 登录返回的数据不正确，多线路未配置或配置错误
     *
     * @param loginInfo 登录返回数据
     * @return 是否正确
     */
    private boolean isLoginInfoValid(LoginInfo loginInfo) {
        // A login is accepted only when both the CAS and core addresses are non-empty and the
        // multi-route id is not -1; otherwise callers emit error 112201761.
        return !TextUtils.isEmpty(loginInfo.getCasAddr()) &&
                !TextUtils.isEmpty(loginInfo.getCoreAddr()) &&
                loginInfo.getMultiRouteId() != -1;
    }

    private String buildBaseUrl(String protocol, String serviceAddress, String servicePort) {
        return MessageFormat.format("{0}://{1}:{2}/isupm/", protocol, serviceAddress, servicePort);
    }

    /**
     * Replaces the shared account on HiCoreServerClient, which getAppPermissionMenuList,
     * getClientToken and modifyPassword rely on afterwards; callers must set the login address
     * first because it becomes the platform address.
     */
    private void saveAccount(LoginInfo loginInfo) {
        HiAccount hiAccount = new HiAccount();
        hiAccount.setPlatformAddress(loginInfo.getLoginAddress());
        // The user id fills both the account name and the user index code, so modifyPassword's
        // loginAccount and passwordIdentity come from the same value.
        hiAccount.setAccountName(loginInfo.getUserId());
        hiAccount.setUserIndexCode(loginInfo.getUserId());
        hiAccount.setCTGT(loginInfo.getCTGT());
        hiAccount.setCasAddress(loginInfo.getCasAddr());
        hiAccount.setCoreAddress(loginInfo.getCoreAddr());
        // The numeric route id is stored as text, e.g. 2 becomes "2".
        hiAccount.setMultiRouteId(loginInfo.getMultiRouteId() + "");
        hiAccount.setPersonId(loginInfo.getPersonId());
        hiAccount.setPersonName(loginInfo.getPersonName());
        HiCoreServerClient.getInstance().setAccountInfo(hiAccount);
    }

    @WorkerThread
    private UPMApiService createUpmApi(String baseUrl) {
        // Builds a service bound to the given base URL, which is why a protocol flip only needs a
        // rebuilt URL and a new service.
        return ApiClient.getInstance().createService(UPMApiService.class, baseUrl);
    }

    @WorkerThread
    private String getClientToken() {
        // Blocking token request used as the credential for the menu and password-change calls.
        return HiCoreServerClient.getInstance().requestClientToken(false, true);
    }

    @WorkerThread
    private EncryptParam fetchEncryptParam(String baseUrl, String name) throws IOException {
        // Returns the salt, vCode and codeId used to hash or encrypt passwords; a null name is
        // passed by modifyPassword to get parameters not tied to an account.
        return unwrap(ApiResponse.parse(createUpmApi(baseUrl).encryptParam(name).execute()));
    }

    @WorkerThread
    private List<String> queryMenus(String baseUrl, String userId, String signaling, String instructions) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", instructions);
        // componentId is sent only when given; every caller here passes null, so it is always
        // omitted.
        if (!TextUtils.isEmpty(signaling)) {
            params.put("componentId", signaling);
        }
        PlatformMenusList menusList = unwrap(ApiResponse.parse(
                createUpmApi(baseUrl).queryMenu(getClientToken(), params).execute()));

        // Both a missing body and an empty menu list collapse to an immutable empty list, so
        // callers never receive null from here.
        if (menusList == null || menusList.getMenus().isEmpty()) {
            return Collections.emptyList();
        }
        return menusList.getMenus();
    }

    /**
     * Password login request: resolves the user type, encodes the password accordingly, posts the
     * login and saves the account on success; errors carry a detail map for handleLoginError.
     */
    private Maybe<LoginInfo> loginByPasswordRequest(final String loginAccount,
                                                    final String password,
                                                    final String verifyCode,
                                                    final boolean lastLoginState,
                                                    final String serviceAddress,
                                                    final String servicePort) {
        return Maybe.<LoginInfo>create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
            	// 根据http协议的排序取决于第一次调接口可以是https也可以为 http，但是也取决于之前是没有成功调用，如果之前成功过就是请求过的协议
            	String protocol = getProtocol();
                // Only the user-type request gets a protocol fallback; the later encrypt-param and
                // login calls reuse whichever base URL that request settled on.
                String baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                // 用户类型请求
                ApiResponse<UserAttr> userAttrResponse = null;
                try {
                     // An IOException here is only logged so that the null response triggers the
                     // protocol flip below.
                     userAttrResponse = ApiResponse.parse(createUpmApi(baseUrl).userType(loginAccount).execute());

                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }
                // A null response (I/O failure) or an HTTP error switches https to http or the
                // reverse, saves it, and retries once; an IOException from the retry is not caught
                // and reaches the subscriber as an error.
                if (userAttrResponse == null||userAttrResponse.isHttpError()) {
                    if (TextUtils.equals(protocol, "https")) {
                        // The flip is saved before the retry, so the next call starts with the new
                        // protocol even if the retry also fails.
                        saveProtocol("http");
                        protocol = "http";

                    } else {
                        saveProtocol("https");
                        protocol = "https";
                    }
                    baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                    GLog.e(TAG, "Network request failed, change protocol retry!");
                    userAttrResponse =
                            ApiResponse.parse(createUpmApi(baseUrl).userType(loginAccount).execute());
                }
                
                // Throws for a non-success user-type response, ending the login before any
                // password is sent.
                UserAttr userAttr = unwrap(userAttrResponse);

                // 对密码进行加密
                String encodePassword = "";
                String codeId = "";
                // User type 1 encrypts the raw password with the server's public key; type 0
                // hashes it with server-supplied salt and vCode; any other type leaves the
                // password and codeId empty.
                if (userAttr.getUserType() == 1) {
                    encodePassword = CryptoUtils.encryptByPublicKey(userAttr.getPublicKey(), password);
                } else if (userAttr.getUserType() == 0) {
                    // 请求加密参数
                    EncryptParam encryptParam = fetchEncryptParam(baseUrl, loginAccount);

                    if (encryptParam != null) {
                        // The password is hashed with the salt, then that hash with vCode appended
                        // is hashed again, i.e. hash(hash(password + salt) + vCode); a null
                        // encryptParam leaves both values empty.
                        encodePassword = CryptoUtils.hash(CryptoUtils.hash(password + encryptParam.getSalt()) + encryptParam.getVCode());
                        codeId = encryptParam.getCodeId();
                    }
                }

                // 接口参数
                Map<String, Object> params = new HashMap<>();
                // codeId is sent only for type 0, the only branch that obtains one.
                if (userAttr.getUserType() == 0) {
                    params.put("codeId", codeId);
                }
                if (!TextUtils.isEmpty(verifyCode)) {
                    // Pairs the typed captcha with the id stored by getVerifyCode.
                    params.put("verifyCodeId", verifyCodeId);
                    params.put("verifyCodeValue", verifyCode);
                }
                // The MAC address with colons turned into dashes, e.g. "aa:bb:cc" becomes
                // "aa-bb-cc", is sent both as device identity and client MAC.
                String deviceIdentify = MacAddressUtil.getMacAddress().replace(":", "-");

                params.put("userName", loginAccount);
                params.put("password", encodePassword);
                params.put("serviceAddress", serviceAddress);
                params.put("servicePort", servicePort);
                // The remember flag is sent as 1 or 0 rather than a boolean.
                params.put("rememberPassword", lastLoginState ? 1 : 0);
                params.put("authType", userAttr.getUserType());
                params.put("deviceIdentify", deviceIdentify);
                params.put("clientMAC", deviceIdentify);
                params.put("clientIP", NetworkUtils.getIPAddress(true));

                RequestBody requestBody = ApiClient.createRequestBody(params);
                ApiResponse<LoginInfo> response = ApiResponse.parse(createUpmApi(baseUrl).clientLogin(requestBody).execute());
                // A successful body is unwrapped; the failure branch below builds the detail map
                // that handleLoginError needs.
                if (response.isSuccess()) {
                    // 登录校验
                    LoginInfo loginInfo = unwrap(response);

                    if (!isLoginInfoValid(loginInfo)) {
                        // Returns early so no account is saved for an incomplete multi-route
                        // configuration.
                        emitter.onError(new HikApiException(112201761, "Multi line unconfigured or configured error"));
                        return;
                    }
                    // The base URL actually used, including a flipped protocol, becomes the login
                    // address that later menu queries use.
                    loginInfo.setLoginAddress(baseUrl);
                    saveAccount(loginInfo);
                    emitter.onSuccess(loginInfo);
                } else {
                    // 登录错误处理
                    Map<String, Object> errorInfo = new HashMap<>();
                    // For these two codes any returned login data is still saved as the account;
                    // handleLoginError sends the same codes to onModifyPassword, and
                    // modifyPassword reads that saved account.
                    if (response.getCode() == 112201754 || response.getCode() == 112201743) {
                        LoginInfo loginInfo = response.getData();
                        if (loginInfo != null) {
                            loginInfo.setLoginAddress(baseUrl);
                            saveAccount(loginInfo);
                        }
                    }
                    // The detail map is filled only for application errors that carry login data;
                    // an HTTP error or absent data leaves it empty.
                    if (!response.isHttpError()) {
                        LoginInfo loginInfo = response.getData();
                        if (loginInfo != null) {
                            errorInfo.put("modifyPswId", loginInfo.getModifyPswId());
                            errorInfo.put("globalPswStrength", loginInfo.getGlobalPswStrength());
                            errorInfo.put("verifyCodeThreshold", loginInfo.getVerifyCodeThreshold());
                            errorInfo.put("loginFailTimes", loginInfo.getLoginFailTimes());
                            errorInfo.put("numToLock", loginInfo.getNumToLock());
                            errorInfo.put("timeToUnlock", loginInfo.getTimeToUnlock());
                        }
                    }
                    // The HikApiException carries the map so the subscriber's getErrorInfoMap can
                    // hand it to handleLoginError.
                    emitter.onError(new HikApiException(response.getCode(), response.getMessage(), errorInfo));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Ticket login request: uses the stored protocol with no fallback and, unlike the password
     * path, has no special case that saves the account on failure.
     */
    private Maybe<LoginInfo> autoLoginRequest(final String loginAccount,
                                              final String autoLoginTicket,
                                              final String serviceAddress,
                                              final String servicePort) {
        return Maybe.<LoginInfo>create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
                String baseUrl = buildBaseUrl(getProtocol(), serviceAddress, servicePort);

                Map<String, Object> params = new HashMap<>();
                String deviceIdentify = MacAddressUtil.getMacAddress().replace(":", "-");

                params.put("userName", loginAccount);
                params.put("autoLoginTicket", autoLoginTicket);
                params.put("serviceAddress", serviceAddress);
                params.put("servicePort", servicePort);
                params.put("deviceIdentify", deviceIdentify);
                params.put("clientMAC", deviceIdentify);
                params.put("clientIP", NetworkUtils.getIPAddress(true));

                RequestBody requestBody = ApiClient.createRequestBody(params);

                // 自动登录
                ApiResponse<LoginInfo> loginInfoResponse =
                        ApiResponse.parse(createUpmApi(baseUrl).autoLogin(requestBody).execute());

                // Success is validated and saved exactly as in the password login; failures bring
                // the same detail map keys.
                if (loginInfoResponse.isSuccess()) {
                    LoginInfo loginInfo = unwrap(loginInfoResponse);
                    if (!isLoginInfoValid(loginInfo)) {
                        emitter.onError(new HikApiException(112201761, "Multi line unconfigured or configured error"));
                    } else {
                        loginInfo.setLoginAddress(baseUrl);
                        saveAccount(loginInfo);
                        emitter.onSuccess(loginInfo);
                    }
                } else {
                    Map<String, Object> errorInfo = new HashMap<>();
                    if (!loginInfoResponse.isHttpError()) {
                        LoginInfo loginInfo = loginInfoResponse.getData();
                        if (loginInfo != null) {
                            errorInfo.put("modifyPswId", loginInfo.getModifyPswId());
                            errorInfo.put("globalPswStrength", loginInfo.getGlobalPswStrength());
                            errorInfo.put("verifyCodeThreshold", loginInfo.getVerifyCodeThreshold());
                            errorInfo.put("loginFailTimes", loginInfo.getLoginFailTimes());
                            errorInfo.put("numToLock", loginInfo.getNumToLock());
                            errorInfo.put("timeToUnlock", loginInfo.getTimeToUnlock());
                        }
                    }
                    emitter.onError(new HikApiException(loginInfoResponse.getCode(), loginInfoResponse.getMessage(), errorInfo));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Wraps the blocking product query so it can run alongside the other login tasks; the emitted
     * true only marks completion.
     */
    private Maybe<Boolean> queryProductsTask() {
        return Maybe.<Boolean>create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                // 查询产品信息
                HiCoreServerClient.getInstance().queryProducts();
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Wraps the blocking keep-alive start as one of the four parallel login tasks.
     */
    private Maybe<Boolean> startKeepAliveTask() {
        return Maybe.<Boolean>create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                // 启动心跳
                HiCoreServerClient.getInstance().startKeepAlive();
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Requests type "3" menus from the login address and passes the ordered keys to HiMenuManager
     * for filtering.
     */
    private Maybe<Boolean> filterMenusTask(final LoginInfo loginInfo) {
        return Maybe.<Boolean>create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                // 获取权限名称
                List<String> menus = queryMenus(loginInfo.getLoginAddress(), loginInfo.getUserId(), null, "3");
                HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(menus);
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The four flags are only completion signals; the login data is returned unchanged.
     */
    private static LoginInfo combineLoginInfo(LoginInfo loginInfo, Boolean systemMenusLoaded, Boolean productsQueried, Boolean menusFiltered, Boolean keepAliveStarted) throws Exception {
        return loginInfo;
    }

    /**
     * Requests type "1" menus and stores them in systemMenuList for getSystemManageMenuList.
     */
    private Maybe<Boolean> loadSystemMenusTask(final LoginInfo loginInfo) {
        return Maybe.<Boolean>create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                // 获取系统管理权限列表
                systemMenuList = queryMenus(loginInfo.getLoginAddress(), loginInfo.getUserId(), null, "1");
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Maybe<LoginInfo> loginFlow(final LoginInfo loginInfo) {
        // Each source subscribes on the io scheduler, so the four tasks run concurrently; the
        // result is emitted only after all succeed, and an error from any one fails the whole
        // login.
        return Maybe.zip(loadSystemMenusTask(loginInfo),
                queryProductsTask(),
                filterMenusTask(loginInfo),
                startKeepAliveTask(),
                new Function4<Boolean, Boolean, Boolean, Boolean, LoginInfo>() {
                    @Override
                    public LoginInfo apply(Boolean systemMenusLoaded, Boolean productsQueried, Boolean menusFiltered, Boolean keepAliveStarted) throws Exception {
                        return combineLoginInfo(loginInfo, systemMenusLoaded, productsQueried, menusFiltered, keepAliveStarted);
                    }
                });
    }

    /**
     * Phone and SMS code login with one protocol fallback; on success it saves the account and
     * starts the keep-alive directly, without loading or filtering menus.
     */
    @Override
    @SuppressLint("CheckResult")
    public void loginByPhone(@NonNull final String phoneNo,
                             @NonNull final String codeNo,
                             @NonNull final String serviceAddress,
                             @NonNull final String servicePort,
                             final UPMLoginCallback loginCallback) {
        Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
            	String protocol = getProtocol();
            	String baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);

	            ApiResponse<LoginInfo> apiResponse = loginByPhoneRequest(baseUrl, serviceAddress, servicePort, phoneNo, codeNo);
	            // loginByPhoneRequest returns null on an I/O failure, so null and HTTP errors both
	            // trigger the flip and one retry.
	            if (apiResponse == null || apiResponse.isHttpError()) {
	            	if (TextUtils.equals(protocol, "https")) {
	                    saveProtocol("http");
	                    protocol = "http";
	            	} else {
	                    saveProtocol("https");
	                    protocol = "https";
	            	}
	            	GLog.e(TAG, "getCaptcha HTTPS request failed and changed to HTTP request!");
	            	baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
	                apiResponse = loginByPhoneRequest(baseUrl, serviceAddress, servicePort, phoneNo, codeNo);
	            }

                // The retry can also return null; that case is reported as HTTP 404 with "Response
                // is empty".
                if (apiResponse == null) {
                    throw new HikApiException(HttpURLConnection.HTTP_NOT_FOUND, "Response is empty");
                }
                LoginInfo loginInfo = unwrap(apiResponse);
                if (loginInfo == null) {
                    throw new HikApiException("loginInfo is null");
                }

                if (!isLoginInfoValid(loginInfo)) {
                    emitter.onError(new HikApiException(112201761, "Multi line unconfigured or configured error"));
                    return;
                }
                loginInfo.setLoginAddress(baseUrl);
                // 保存用户信息
                saveAccount(loginInfo);
                HiCoreServerClient.getInstance().startKeepAlive();
                emitter.onSuccess(loginInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginInfo>() {
                    @Override
                    public void accept(LoginInfo loginInfo) throws Exception {
                        GLog.d(TAG, "login success");
                        // The phone login reports its auto-login ticket with -1 in place of a user
                        // type.
                        loginCallback.onSuccess(loginInfo.getAutoLoginTicket(), -1);
                    }
                }, new ApiErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        GLog.e(TAG, "login failed:" + apiException.getMessage());
                        // Phone login errors skip handleLoginError: verify-code flag false, zero
                        // attempts to lock and zero unlock time.
                        loginCallback.onError(apiException.getErrorCode(), apiException.getMessage(), false, 0, 0L);
                    }
                });
    }

    /**
     * Builds and posts the phone login body; an IOException is logged and null returned so the
     * caller can decide on the protocol fallback.
     */
    private ApiResponse<LoginInfo> loginByPhoneRequest(String baseUrl,
                                                       final String serviceAddress,
                                                       final String servicePort,
                                                       final String phoneNo,
                                                       final String codeNo) {
        // 接口参数
        Map<String, Object> params = new HashMap<>();
        String deviceIdentify = MacAddressUtil.getMacAddress().replace(":", "-");
        // The language field is fixed to "zh_CN" for every phone login.
        params.put("multiLanguage", "zh_CN");
        params.put("serviceAddress", serviceAddress);
        params.put("servicePort", servicePort);
        params.put("phoneNo", phoneNo);
        params.put("smsVerifyCode", codeNo);
        params.put("deviceIdentify", deviceIdentify);
        params.put("clientMAC", deviceIdentify);
        params.put("clientIP", NetworkUtils.getIPAddress(true));

        ApiResponse<LoginInfo> response = null;
        try {
            response = ApiResponse.parse((createUpmApi(baseUrl).loginByPhoneNum(ApiClient.createRequestBody(params))).execute());
        } catch (IOException e) {
            GLog.e(TAG, e.getMessage());
        }
        return response;
    }

    /**
     * 登录
     */
    @Override
    @SuppressLint("CheckResult")
    public void login(@NonNull final String loginAccount,
                      @NonNull final String password,
                      @Nullable final String verifyCode,
                      final boolean lastLoginState,
                      @NonNull final String serviceAddress,
                      @NonNull final String servicePort,
                      @NonNull final UPMLoginCallback callback) {

        // Runs the password request, then on success the parallel login flow, and delivers on the
        // main thread; the callback gets the auto-login ticket and user type from the login data.
        loginByPasswordRequest(loginAccount,
                password, verifyCode, lastLoginState, serviceAddress, servicePort).flatMap(new Function<LoginInfo, MaybeSource<LoginInfo>>() {
            @Override
            public MaybeSource<LoginInfo> apply(LoginInfo loginInfo) throws Exception {
                return loginFlow(loginInfo);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginInfo>() {
            @Override
            public void accept(LoginInfo loginInfo) throws Exception {
                callback.onSuccess(loginInfo.getAutoLoginTicket(), loginInfo.getUserType());
            }
        }, new ApiErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // Routes the error code, message and detail map to handleLoginError, which chooses
                // between onModifyPassword and onError.
                handleLoginError(apiException.getErrorCode(), apiException.getMessage(), apiException.getErrorInfoMap(), callback);
            }
        });
    }

    /**
     * 自动登录v2版本
     */
    @Override
    @SuppressLint("CheckResult")
    public void autoLoginByPhone(@NonNull final String userName,
                                 final int endUserType,
                                 @NonNull final String autoLoginTicket,
                                 @NonNull final String serviceAddress,
                                 @NonNull final String servicePort,
                                 final UPMLoginCallback loginCallback) {
        // Second ticket login using endUserType; no protocol fallback and no parallel login flow,
        // but the account is saved and the keep-alive started here.
        Maybe.create(new MaybeOnSubscribe<LoginInfo>() {
            @Override
            public void subscribe(MaybeEmitter<LoginInfo> emitter) throws Exception {
                String baseUrl = buildBaseUrl(getProtocol(), serviceAddress, servicePort);

                HashMap<String, Object> params = new HashMap<>();
                String deviceIdentify = MacAddressUtil.getMacAddress().replace(":", "-");

                params.put("userName", userName);
                params.put("autoLoginTicket", autoLoginTicket);
                params.put("serviceAddress", serviceAddress);
                params.put("servicePort", servicePort);
                params.put("endUserType", endUserType);
                params.put("deviceIdentify", deviceIdentify);
                params.put("clientMAC", deviceIdentify);
                params.put("clientIP", NetworkUtils.getIPAddress(true));

                RequestBody requestBody = ApiClient.createRequestBody(params);

                ApiResponse<LoginInfo> loginInfoResponse =
                        ApiResponse.parse(createUpmApi(baseUrl).autoLoginV2(requestBody).execute());
                // unwrap throws on a non-success response, so errors come back with only code and
                // message, never a detail map.
                LoginInfo loginInfo = unwrap(loginInfoResponse);

                if (loginInfo == null) {
                    throw new HikApiException("loginInfo is null");
                }

                if (!isLoginInfoValid(loginInfo)) {
                    emitter.onError(new HikApiException(112201761, "Multi line unconfigured or configured error"));
                    return;
                }
                loginInfo.setLoginAddress(baseUrl);
                // 保存用户信息
                saveAccount(loginInfo);
                HiCoreServerClient.getInstance().startKeepAlive();
                emitter.onSuccess(loginInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginInfo>() {
                    @Override
                    public void accept(LoginInfo loginInfo) throws Exception {
                        // No ticket is returned; the caller gets null and -1.
                        loginCallback.onSuccess(null, -1);
                    }
                }, new ApiErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loginCallback.onError(apiException.getErrorCode(), apiException.getMessage(), false, 0, 0L);
                    }
                });
    }

    /**
     * 自动登录
     */
    @Override
    @SuppressLint("CheckResult")
    public void autoLogin(@NonNull final String loginAccount,
                          @NonNull final String autoLoginTicket,
                          @NonNull final String serviceAddress,
                          @NonNull final String servicePort,
                          @NonNull final UPMLoginCallback loginCallback) {
        // Ticket login followed by the same parallel flow as a password login, with errors sent
        // through handleLoginError.
        autoLoginRequest(loginAccount, autoLoginTicket, serviceAddress, servicePort).flatMap(new Function<LoginInfo, MaybeSource<LoginInfo>>() {
            @Override
            public MaybeSource<LoginInfo> apply(LoginInfo loginInfo) throws Exception {
                return loginFlow(loginInfo);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginInfo>() {
            @Override
            public void accept(LoginInfo loginInfo) throws Exception {
                loginCallback.onSuccess(null, -1);
            }
        }, new ApiErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                handleLoginError(apiException.getErrorCode(), apiException.getMessage(), apiException.getErrorInfoMap(), loginCallback);
            }
        });
    }

    /**
     * 获取短信验证码
     */
    @Override
    @SuppressLint("CheckResult")
    public void getSmsVerifyCode(@NonNull final String userName,
                                 @NonNull final String serviceAddress,
                                 @NonNull final String servicePort,
                                 @NonNull final UPMInfoCallback<Boolean> infoCallback) {
        // Requests an SMS code for the user with one protocol fallback; the response data is
        // discarded and only success or error reaches the callback.
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
            	String protocol = getProtocol();
                String baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);

                ApiResponse apiResponse = null;
                try {
                    apiResponse = ApiResponse.parse(createUpmApi(baseUrl).getSmsVerifyCode(userName).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }
                
                // Same fallback rule as the login: a null or HTTP-error response flips and saves
                // the protocol, then retries once with no catch.
                if (apiResponse == null || apiResponse.isHttpError()) {
                    if (TextUtils.equals(protocol, "https")) {
                        saveProtocol("http");
                        protocol = "http";
                    } else {
                        saveProtocol("https");
                        protocol = "https";
                    }
                    GLog.e(TAG, "getCaptcha HTTPS request failed and changed to HTTP request!");
                    baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                    apiResponse = ApiResponse.parse(createUpmApi(baseUrl).getSmsVerifyCode(userName).execute());
                }
                
                // Called only so a non-success response throws; its return value is not used.
                unwrap(apiResponse);
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        infoCallback.onSuccess(true);
                    }
                }, new ApiErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        infoCallback.onError(apiException.getErrorCode(), apiException.getMessage());
                        GLog.e(TAG, "getCaptcha failed : " + apiException.getMessage());
                    }
                });

    }

    /**
     * 获取验证码
     */
    @Override
    @SuppressLint("CheckResult")
    public void getVerifyCode(@NonNull final String loginAccount,
                              final int width,
                              final int height,
                              @NonNull final String serviceAddress,
                              @NonNull final String servicePort,
                              @NonNull final UPMInfoCallback<Bitmap> infoCallback) {
        // Fetches a captcha image of the given size and stores its id in verifyCodeId for the next
        // password login.
        Single.create(new SingleOnSubscribe<UPMVerifyCode>() {
            @Override
            public void subscribe(SingleEmitter<UPMVerifyCode> emitter) throws Exception {
            	Log.e(TAG, "getVerifyCode: deviceIdentify = " + MacAddressUtil.getMacAddress().replace(":", "-"));
                String protocol = getProtocol();
                String baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);

                Map<String, Object> params = new HashMap<>();
                params.put("userName", loginAccount);
                // The "ip" parameter is filled with the dash-separated MAC address, not an IP
                // address.
                params.put("ip", MacAddressUtil.getMacAddress().replace(":", "-"));
                params.put("width", width);
                params.put("height", height);

                ApiResponse<UPMVerifyCode> verifyCodeResponse = null;
                try {
                    verifyCodeResponse = ApiResponse.parse(
                            createUpmApi(baseUrl).verifyCode(params).execute());
                } catch (IOException e) {
                    GLog.e(TAG, e.getMessage());
                }
                
                // A null or HTTP-error response flips the protocol, saves it and retries once.
                if (verifyCodeResponse == null || verifyCodeResponse.isHttpError()) {
                    if (TextUtils.equals(protocol, "https")) {
                        saveProtocol("http");
                        protocol = "http";
                    } else {
                        saveProtocol("https");
                        protocol = "https";
                    }
                    baseUrl = buildBaseUrl(protocol, serviceAddress, servicePort);
                    GLog.e(TAG, "Network request failed, change protocol retry!");
                    verifyCodeResponse =
                            ApiResponse.parse(createUpmApi(baseUrl).verifyCode(params).execute());
                }
                
                // Checked inline instead of with unwrap so a null body can still be handled below.
                if (!verifyCodeResponse.isSuccess()) {
                    throw new HikApiException(verifyCodeResponse.getCode(), verifyCodeResponse.getMessage());
                }
                UPMVerifyCode verifyCode = verifyCodeResponse.getData();
                if (verifyCode != null) {
                    // verifyCodeId is updated only when the body has data; an empty body leaves
                    // the previous id in place and emits an empty UPMVerifyCode.
                    verifyCodeId = verifyCode.getVerifyCodeId();
                    emitter.onSuccess(verifyCode);
                } else {
                    emitter.onSuccess(new UPMVerifyCode());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UPMVerifyCode>() {
                    @Override
                    public void accept(UPMVerifyCode upmVerifyCode) throws Exception {
                        // The Base64 image is decoded into a Bitmap on the main thread before
                        // reaching the callback.
                        infoCallback.onSuccess(UPMVerifyCode.getBitmap(upmVerifyCode.getBase64Image()));
                    }
                }, new ApiErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        infoCallback.onError(apiException.getErrorCode(), apiException.getMessage());
                    }
                });
    }

    /**
     * 修改密码
     */
    @Override
    @SuppressLint("CheckResult")
    public void modifyPassword(@NonNull final String oldPassword,
                               @NonNull final String newPassword,
                               @Nullable final String verifyPassword,
                               @NonNull final String serviceAddress,
                               @NonNull final String servicePort,
                               @NonNull final UPMInfoCallback<Boolean> infoCallback) {
        // Changes the password of the saved account and logs out on success; with no
        // verifyPassword the old password proves identity (type 2), otherwise verifyPassword does
        // (type 1).
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                String baseUrl = buildBaseUrl(getProtocol(), serviceAddress, servicePort);
                // 加密后的新密码
                byte[] encryptPassword;
                int optType, pswStrength;
                String salt, codeId, optPassword;

                // Requires a saved account: its name drives the strength level and the encrypt
                // parameters, and its user index code is the identity when no verifyPassword is
                // given.
                HiAccount hiAccount = HiCoreServerClient.getInstance().getAccountInfo();
                String loginAccount = hiAccount.getAccountName();
                // The strength level is computed on the device from account name and new password
                // and sent as passwordLevel.
                pswStrength = PasswordStrength.getLevel(loginAccount, newPassword);

                optType = TextUtils.isEmpty(verifyPassword) ? 2 : 1;
                // 用户身份标识
                String passwordIdentity = TextUtils.isEmpty(verifyPassword) ? hiAccount.getUserIndexCode() : verifyPassword;
                // Old-password branch: the first encrypt-param fetch, for the account, yields
                // codeId and the key material; a second fetch with a null name supplies the salt
                // applied to the new password.
                if (TextUtils.isEmpty(verifyPassword)) {
                    EncryptParam encryptParam = fetchEncryptParam(baseUrl, loginAccount);
                    codeId = encryptParam.getCodeId();
                    // pwEncrypt == 1 swaps the inner hash for alternateHash; the outer hash with
                    // vCode is the same in both cases.
                    if (encryptParam.getPwEncrypt() == 1) {
                        optPassword = CryptoUtils.hash(CryptoUtils.alternateHash(oldPassword + encryptParam.getSalt()) + encryptParam.getVCode());
                    } else {
                        optPassword = CryptoUtils.hash(CryptoUtils.hash(oldPassword + encryptParam.getSalt()) + encryptParam.getVCode());
                    }
                    // The AES key is the first 16 characters of the optPassword hash and the IV
                    // the first 16 characters of the key's hash, so both hash outputs must be at
                    // least 16 characters or substring throws.
                    String aesKey = optPassword.substring(0, 16);
                    String aesIv = CryptoUtils.hash(aesKey).substring(0, 16);
                    encryptParam = fetchEncryptParam(baseUrl, null);
                    // The new password is salted and hashed, then that hash is encrypted with
                    // AES/CFB/PKCS5Padding; the salt sent to the server is the one from this
                    // second fetch.
                    encryptPassword = CryptoUtils.encrypt(CryptoUtils.hash(newPassword + encryptParam.getSalt()).getBytes(), aesKey.getBytes(), "AES/CFB/PKCS5Padding", aesIv.getBytes());
                    salt = encryptParam.getSalt();
                } else {
                    // verifyPassword branch: a single fetch with a null name gives codeId, vCode
                    // and salt, and no optPassword is sent.
                    EncryptParam encryptParam = fetchEncryptParam(baseUrl, null);
                    optPassword = "";
                    codeId = encryptParam.getCodeId();

                    // Here the key comes from hash(hash(verifyPassword) + vCode), cut to 16
                    // characters, with the IV derived the same way as in the other branch.
                    String aesKey = CryptoUtils.hash(CryptoUtils.hash(verifyPassword) + encryptParam.getVCode()).substring(0, 16);
                    String aesIv = CryptoUtils.hash(aesKey).substring(0, 16);

                    encryptPassword = CryptoUtils.encrypt(CryptoUtils.hash(newPassword + encryptParam.getSalt()).getBytes(), aesKey.getBytes(), "AES/CFB/PKCS5Padding", aesIv.getBytes());
                    salt = encryptParam.getSalt();
                }

                Map<String, Object> params = new HashMap<>();

                // optPassword is sent only in the old-password branch; the other branch leaves it
                // empty and omits it.
                if (TextUtils.isEmpty(verifyPassword)) {
                    params.put("optPassword", optPassword);
                }
                params.put("type", optType);
                params.put("passwordIdentity", passwordIdentity);
                params.put("newPassword", new String(encryptPassword));
                params.put("passwordLevel", pswStrength);
                params.put("codeId", codeId);
                params.put("salt", salt);

                RequestBody body = ApiClient.createRequestBody(params);
                // clientToken
                ApiResponse moidfyPswResponse = ApiResponse.parse(
                        createUpmApi(baseUrl).modifyPassword(getClientToken(), body).execute());

                // On success the client is logged out, so the user must log in again with the new
                // password.
                if (moidfyPswResponse.isSuccess()) {
                    HiCoreServerClient.getInstance().logout();
                    emitter.onSuccess(true);
                } else {
                    emitter.onError(new HikApiException(moidfyPswResponse.getCode(), moidfyPswResponse.getMessage()));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        infoCallback.onSuccess(true);
                    }
                }, new ApiErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        infoCallback.onError(apiException.getErrorCode(), apiException.getMessage());
                    }
                });
    }

    /**
     * 登录错误处理
     */
    private void handleLoginError(int code, String msg, Map<String, Object> params, UPMLoginCallback callback) {
        // Maps login error codes to callbacks using the detail map built by the login requests;
        // the casts require Integer values for counts and a Long for timeToUnlock, and the keys
        // must be present wherever they are read.
        switch (code) {
            case 112201741:
                callback.onModifyPassword(code, msg, (String)params.get("modifyPswId"));
                break;

            case 112201735:
                // 当loginFailTimes >= verifyCodeThreshold时，needVerifyCode为true，则点击确定后弹出图片验证码
                int verifyCodeThreshold = (int)params.get("verifyCodeThreshold");
                int loginFailTimes = (int)params.get("loginFailTimes");
                boolean needVerifyCode = loginFailTimes >= verifyCodeThreshold;
                callback.onError(code, msg, needVerifyCode, (int)params.get("numToLock"),
                        (long)params.get("timeToUnlock"));
                break;

            case 112201755:
                // Code 112201755 never asks for a captcha but still passes the lock count and
                // unlock time.
                callback.onError(code, msg, false, (int)params.get("numToLock"),
                        (long)params.get("timeToUnlock"));
                break;

            case 112201756:
            case 112201757:
            case 112201758:
            case 112201759:
                // These four codes always ask for a captcha.
                callback.onError(code, msg, true, (int)params.get("numToLock"),
                        (long)params.get("timeToUnlock"));
                break;

            case 112201754:
            case 112201743:
                // Same outcome as 112201741; for these two codes the password login has also
                // already saved the returned account.
                callback.onModifyPassword(code, msg, (String) params.get("modifyPswId"));
                break;
            default:
                GLog.e(TAG, "[ " + code + " ] login error ! ");
                // Any other code is logged and reported with no captcha, zero lock count and zero
                // unlock time.
                callback.onError(code, msg, false, 0, 0L);
                break;
        }
    }
}
