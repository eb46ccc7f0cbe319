/*
 * Runs the login screen. It picks a login mode from values saved in SharedPreferences, checks the
 * view's input fields, starts account, SMS or ticket-based auto logins through remote calls, and
 * handles their success and failure results. The saved keys are the state shared between methods.
 * The success handlers store an encrypted ticket and the recent mode, and getLoginWayBySP reads
 * them to choose the mode on the next start. The failure handlers clear the ticket, so the next
 * start falls back to a normal login. Sending an SMS code also starts a one-second Timer that
 * counts down the resend button.
 */
package hik.business.bbg.appportal.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import hik.business.bbg.appportal.APPPortalApplication;
import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.config.APPPortalConfig;
import hik.business.bbg.appportal.config.AssetConfig;
import hik.business.bbg.appportal.config.MyConfig;
import hik.business.bbg.appportal.event.EventManager;
import hik.business.bbg.appportal.login.helper.ErrorDescUtils;
import hik.business.bbg.appportal.login.sms.SendSMSControl;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.BBGUtils;
import hik.business.bbg.appportal.utils.KeyStoreUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.business.bbg.appportal.widget.PHuiToast;
import hik.common.isms.upmservice.UPMDataSource;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.HiAccountUtils;
import unnamed.OperationLogReporter;

public class LoginPresenter {

	/**
	 * Mode codes returned by getLoginWayBySP and changeToAccount. MODE_FINGER_NEED_NOTIFY means
	 * fingerprint login is switched on for the user, but the device lacks fingerprint support or
	 * has no enrolled fingerprints.
	 */
	public static final int MODE_ACCOUNT = 0;
	public static final int MODE_VERIFY_ACCOUNT = 1;
	public static final int MODE_SMS = 2;
	public static final int MODE_FINGER = 3;
	public static final int MODE_AUTO_LOGIN = 4;
	public static final int MODE_FINGER_NEED_NOTIFY = 5;
	/**
	 * After getLoginWayBySP this holds the decrypted ticket. After autoLogin or autoSMSLogin it
	 * holds the encrypted stored value, because those methods keep the decrypted ticket in a local
	 * variable.
	 */
	private String autoTicket = "";
	private String recentLoginMode = "";

	/**
	 * 是否开启登录页开启指纹登录开关
	 */
	private boolean openFingerLoginInSetting = false;
	/**
	 * Cached copy of IS_NEED_VERIFY. changeToAccount and checkAccountEditText reload it from
	 * preferences before they use it, because a failure handler or the image callback may have
	 * changed it since.
	 */
	private boolean isNeedVerify = false;

	/**
	 * Verification-code lock window of 60 000 ms. saveNowTimeToCache uses it, and it matches the
	 * 60 seconds passed to startSMSBtnCountdown after a send.
	 */
	private static final long VERIFY_INTERVAL = 60 * 1000L;
	private LoginView mLoginView;
	/** 验证码重发倒计时定时器 */
	private Timer stopTimer;
	/** 验证码重发倒计时剩余秒数 */
	private long nTick = 60;
	private Activity mActivity;

	public LoginPresenter(Activity activity, LoginView loginView) {
		this.mLoginView = loginView;
		this.mActivity = activity;
	}

	/**
	 * 获取当前登陆方式
	 */
	public int getLoginWayBySP(){
		String user = SharedPreferencesUtil.getValue(mActivity, "USER_NAME", "");
		if (user == null) {
			openFingerLoginInSetting = false;
		} else {
			openFingerLoginInSetting = SharedPreferencesUtil.getValue(mActivity, user + "FINGER_LOGIN", false);
		}
		isNeedVerify = SharedPreferencesUtil.getValue(mActivity, "IS_NEED_VERIFY", false);

		autoTicket = SharedPreferencesUtil.getValue(mActivity, "AUTO_LOGIN_TICKET", "");
		// Uses the same alias that the success handlers pass to encryptString, so the stored
		// ticket round-trips.
		autoTicket = KeyStoreUtil.getInstance().decryptString(autoTicket, "AUTO_LOGIN_TICKET");

		recentLoginMode = SharedPreferencesUtil.getValue(mActivity, "RECENT_LOGIN_MODE", "ACCOUNT");
		LogUtil.d("user " + user);
		LogUtil.d("openFingerLoginInSetting " + openFingerLoginInSetting);
		LogUtil.d("isNeedVerify " + isNeedVerify);
		LogUtil.d("autoTicket empty " + autoTicket.isEmpty());
		LogUtil.d("recentLoginMode " + recentLoginMode);

		// Decision table. With no ticket, a recent mode of ACCOUNT gives the verify or plain
		// account mode, and any other mode gives SMS. Only the SMS branch also switches the view
		// itself. With a ticket, the user's fingerprint switch decides. For example, a stored
		// ticket with FINGER_LOGIN false returns MODE_AUTO_LOGIN.
		if (autoTicket.isEmpty()) {
			// 自动登录标志票据为空，则走普通登录
			if (recentLoginMode.equals("ACCOUNT")) {
				// 账号登录
				if (isNeedVerify) {
					return MODE_VERIFY_ACCOUNT;
				} else {
					return MODE_ACCOUNT;
				}
			} else {
				// 验证码登录
				mLoginView.showPhoneNoLogin();
				return MODE_SMS;
			}
		} else {
			if (openFingerLoginInSetting) {
				// 设备支持指纹&设备开启了系统指纹&用户在系统设置里开启了指纹
				if (MyConfig.DEVICE.isSupportFinger && MyConfig.DEVICE.hasEnrolledFingerprints) {
					return MODE_FINGER;
				} else {
					return MODE_FINGER_NEED_NOTIFY;
				}
			} else {
				// 指纹登录未开启
				return MODE_AUTO_LOGIN;
			}
		}
	}

	/**
	 * 检查是否用户开启了指纹登录/自动登录，显示指纹按钮
	 */
	private boolean isNeedFinger() {
		//登录密钥判断
		if (SharedPreferencesUtil.getValue(mActivity, "AUTO_LOGIN_TICKET", "").isEmpty()) {
			// Checks the stored encrypted value, so no decryption is needed. The failure handlers
			// write "", which hides the fingerprint button.
			return false;
		}
		//指纹开关判断
		if (MyConfig.DEVICE.isSupportFinger && MyConfig.DEVICE.hasEnrolledFingerprints) {
			String user = SharedPreferencesUtil.getValue(mActivity, "USER_NAME", "");
			// TextUtils.isEmpty covers both null and "". Without this check the fingerprint key
			// would be built without a user name.
			if (TextUtils.isEmpty(user)) {
				return false;
			}
			return SharedPreferencesUtil.getValue(mActivity, user + "FINGER_LOGIN", false);
        } else {
			return false;
		}
	}

	/**
	 * Acts only when the asset config lists login modes and exactly one of "account" and "sms" is
	 * among them. It then forces that view, saves it as the recent mode and hides the switch
	 * button. If both are listed, or neither is, the view is left alone. For example, ["sms"]
	 * shows phone login and stores "SMS".
	 */
	public void initConfigLoginMode() {
		APPPortalConfig config = AssetConfig.getConfig();
		if (!AssetConfig.isLoginModeEmpty()) {
			List<String> loginModelist = config.getConfig().getLoginMode();
			boolean containAccount = false;
			boolean containSms = false;
			for (int i = 0; i < loginModelist.size(); i++) {
				// Matching is exact and case-sensitive. A repeated entry only sets the same flag
				// again.
				if (loginModelist.get(i).equals("account")) {
					containAccount = true;
				}
				if (loginModelist.get(i).equals("sms")) {
					containSms = true;
				}
			}
			LogUtil.d("containAccount " + containAccount);
			LogUtil.d("containSMS " + containSms);
			if (containAccount && !containSms) {
				mLoginView.showAccountLogin();
				// Saved so that getLoginWayBySP and isRecentLoginByAccount agree with the forced
				// mode on the next start.
				SharedPreferencesUtil.putValue(mActivity, "RECENT_LOGIN_MODE", "ACCOUNT");
				mLoginView.change_login_btn.setVisibility(View.GONE);
				if (isNeedFinger()) {
					mLoginView.finger_login_btn.setVisibility(View.VISIBLE);
				}
			}
			if (!containAccount && containSms) {
				mLoginView.showPhoneNoLogin();
				SharedPreferencesUtil.putValue(mActivity, "RECENT_LOGIN_MODE", "SMS");
				mLoginView.change_login_btn.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Reads the preference again rather than the field, so a captcha demand saved by
	 * onAccountLoginFailed takes effect.
	 */
	public int changeToAccount() {
		isNeedVerify = SharedPreferencesUtil.getValue(mActivity, "IS_NEED_VERIFY",
				false);
		if (isNeedVerify) {
			mLoginView.showAccountVerifyLogin();
			return MODE_VERIFY_ACCOUNT;
		} else {

			mLoginView.showAccountLogin();
			return MODE_ACCOUNT;
		}
	}

	/**
	 * Nothing is sent unless the fields pass validation and the stored address is accepted by
	 * BBGUtils.isServerIP. On a bad address, only a toast is shown. The user name and password are
	 * trimmed, but the verify code is not. The result arrives through the caller's callback.
	 */
	public void loginByAccount(final UPMDataSource.UPMLoginCallback callback) {
		if (!checkAccountEditText()) {
			return;
		}

		final String username = mLoginView.user_name_et.getText().toString().trim();
		final String pwd = mLoginView.password_et.getText().toString().trim();
		final String verify = mLoginView.verify_et.getText().toString();

		String address = SharedPreferencesUtil.getValue(mActivity, "ADDRESS", "");
		String port = SharedPreferencesUtil.getValue(mActivity, "PORT", "");
		if (!BBGUtils.isServerIP(address)) {
			PHuiToast.showStaticToast(mActivity, mActivity.getString(R.string.isms_portal_server_address_error), 1);
		} else {
			// Saved before the outcome is known, so USER_NAME reflects the last attempt even if it
			// fails. isNeedFinger and getLoginWayBySP build the fingerprint key from it.
			SharedPreferencesUtil.putValue(mActivity, "USER_NAME", username);
			SharedPreferencesUtil.putValue(mActivity, "PASSWORD", pwd);

			mLoginView.showLoginProcess();
			APPPortalApplication.getUPMControl().login(username, pwd, verify,
					true, address, port, callback);
		}

	}

	/**
	 * Stores the ticket encrypted, resets the captcha flag and records ACCOUNT as the recent mode.
	 * With these values, the next getLoginWayBySP returns an auto or fingerprint mode instead of a
	 * form. It then writes the operation log, sends the success notification and ends the progress
	 * display.
	 */
	public void onAccountLoginSuccess(String ticket, int loginType) {
		// 流程结束
		String encTicket = KeyStoreUtil.getInstance().encryptString(ticket, "AUTO_LOGIN_TICKET");
		//记录自动登录的票据
		SharedPreferencesUtil.putValue(mActivity, "AUTO_LOGIN_TICKET", encTicket);
		//记录下次登录是否要输入验证码
		SharedPreferencesUtil.putValue(mActivity, "IS_NEED_VERIFY", false);
		//记录上次登录模式
		SharedPreferencesUtil.putValue(mActivity, "RECENT_LOGIN_MODE", "ACCOUNT");

		// The same log call appears in each success handler. Only the string resource changes for
		// SMS login.
		OperationLogReporter.getInstance().recordLog("isecure", "portalphone",
				"log.moduleId.logMenu_portal.displayName",
				"用户",
				HiAccountUtils.getUserIndexCode(),
				"log.action.login.displayName",
				mActivity.getString(R.string.isms_portal_app_login),
				"1");

		EventManager.sendLoginRemoteNotification("success", "account");

		mLoginView.showLoginDone();
	}

	/**
	 * Clears the ticket so the next start shows a normal login, then toasts the description that
	 * ErrorDescUtils builds from the code and message.
	 */
	public void onAccountLoginFailed(int errorCode, String errorMsg, boolean needVerify) {
		LogUtil.d(" errorCode" + errorCode);
		LogUtil.d(" rawMsg" + errorMsg);
		// 登录失败、清空自动登录的票据
		SharedPreferencesUtil.putValue(mActivity, "AUTO_LOGIN_TICKET", "");
		EventManager.sendLoginRemoteNotification("failed", "account");

		PHuiToast.showStaticToast(mActivity, ""
				+ ErrorDescUtils.getLoginDescWithErrorCode(errorCode,errorMsg),
				Toast.LENGTH_SHORT);

		mLoginView.showLoginDone();

		// Error codes are grouped by the field they affect. The first group clears the password,
		// the second marks the user name field, and 112201758 marks the verify field. Other codes
		// get only the toast.
		switch (errorCode) {
		case 112201731:
		case 112201735:
		case 112201749:
		case 112201751:
            mLoginView.clearPassword();
			break;

		case 112201734:
		case 112201740:
            mLoginView.setEditError(mLoginView.user_name_et);
			break;

		case 112201758:
            mLoginView.setEditError(mLoginView.verify_et);
			break;
		default:
			break;
		}
        // The flag is saved first so the next checkAccountEditText also validates the verify
        // field. The verify layout is then shown, the old entry cleared and a fresh image
        // requested.
        if (needVerify) {
			SharedPreferencesUtil.putValue(mActivity, "IS_NEED_VERIFY", true);
			mLoginView.showAccountVerifyLogin();
			mLoginView.clearVerifyEt();
			getImageVerifyCode();
		}

	}

	public void onAccountLoginModifyPassword(String rawMsg) {

		EventManager.sendLoginRemoteNotification("modifypwd", "account");

		mLoginView.showLoginDone();
	}

	public void initAccountVerifyLogin() {
		mLoginView.showAccountVerifyLogin();
		getImageVerifyCode();
	}

	/**
	 * Skips the request when offline and shows a toast instead. It asks for a 250 by 50 image for
	 * the untrimmed typed user name.
	 */
	public void getImageVerifyCode() {
		if (AppUtil.getNetWorkType(mActivity) == AppUtil.NONE_NET) {
			PHuiToast.showStaticToast(mActivity, mActivity.getString(R.string.isms_portal_bad_network), Toast.LENGTH_SHORT);
			return;
		}
		String username = mLoginView.user_name_et.getText().toString();

		String address = SharedPreferencesUtil.getValue(mActivity, "ADDRESS", "");
		String port = SharedPreferencesUtil.getValue(mActivity, "PORT", "");

		APPPortalApplication.getUPMControl().getVerifyCode(username,
				250, 50, address,
				port, new UPMDataSource.UPMInfoCallback<Bitmap>() {
					@Override
					public void onSuccess(Bitmap bitmap) {
						// A null image is taken to mean no captcha is needed, so the flag is
						// cleared in both the field and preferences and the layout is hidden.
						if (bitmap == null) {
							isNeedVerify = false;
							SharedPreferencesUtil.putValue(mActivity, "IS_NEED_VERIFY", false);
							mLoginView.layout_verify.setVisibility(View.GONE);
						} else {
                            mLoginView.verify_view.setImageBitmap(bitmap);
						}

					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						// On error only the field is cleared. The preference keeps its value, so
						// checkAccountEditText, which reloads it, may still demand the verify
						// field.
						isNeedVerify = false;
                        mLoginView.layout_verify.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * The view's validators return 0 for valid input. Any other value is an error code that
	 * getDesc turns into the tip text.
	 */
	public boolean checkAccountEditText() {

		int validResult;

		isNeedVerify = SharedPreferencesUtil.getValue(mActivity, "IS_NEED_VERIFY",
				false);

		LogUtil.d("isNeedVerify: " + isNeedVerify);

		if (isNeedVerify) {
			validResult = mLoginView.isAccountVerifyEditValid();
		} else {
			validResult = mLoginView.isAccountEditValid();
		}

		if (validResult != 0) {
			mLoginView.showTip(mActivity, mLoginView.getDesc(validResult));
			return false;
		}

		return true;
	}

	/**
	 * Sends the saved user name with the decrypted ticket to the stored server. The caller's
	 * callback receives the result.
	 */
	public void autoLogin(final UPMDataSource.UPMLoginCallback callback) {
		String user = SharedPreferencesUtil.getValue(mActivity, "USER_NAME", "");
		autoTicket = SharedPreferencesUtil.getValue(mActivity, "AUTO_LOGIN_TICKET", "");
		String decTicket = KeyStoreUtil.getInstance().decryptString(autoTicket, "AUTO_LOGIN_TICKET");
		String address = SharedPreferencesUtil.getValue(mActivity, "ADDRESS", "");
		String port = SharedPreferencesUtil.getValue(mActivity, "PORT", "");

		APPPortalApplication.getUPMControl().autoLogin(user, decTicket,
				address, port, callback);
	}

	public void onAutoLoginSuccess() {
		OperationLogReporter.getInstance().recordLog("isecure", "portalphone",
				"log.moduleId.logMenu_portal.displayName",
				"用户",
				HiAccountUtils.getUserIndexCode(),
				"log.action.login.displayName",
				mActivity.getString(R.string.isms_portal_app_login),
				"1");

		EventManager.sendLoginRemoteNotification("success", "auto_login");

		mLoginView.showLoginDone();
	}

	/**
	 * Reuses the account failure path, so the ticket is cleared and the failure notification is
	 * labelled "account".
	 */
	public void onAutoLoginFailed(int errorCode, String errorMsg, boolean needVerify) {
		onAccountLoginFailed(errorCode, errorMsg, needVerify);
	}

	/**
	 * The button is disabled before the request to prevent duplicate sends. A successful send
	 * saves the lock expiry and starts the countdown. An error re-enables the button, toasts the
	 * server message and, for the listed codes, marks the phone field.
	 */
	public void getSMSCode() {
		if (!checkGetSmsEditText()) {
			return;
		}

		String phone = mLoginView.phone_no_et.getText().toString();

		// Saved even if the send later fails, so getPhoneNo returns the last entered number.
		SharedPreferencesUtil.putValue(mActivity, "PHONE_NO", phone);

		String address = SharedPreferencesUtil.getValue(mActivity, "ADDRESS", "");
		String port = SharedPreferencesUtil.getValue(mActivity, "PORT", "");

		SendSMSControl control = new SendSMSControl();

		mLoginView.setGetSmsBtnEnable(false);

		control.getSmsCode(address, port,
				phone, new UPMDataSource.UPMLoginCallback() {
					@Override
					public void onSuccess(@Nullable String autoLoginTicket, int userType) {
						// 保存时间戳
						saveNowTimeToCache();
						// 发送成功，开始倒计时
						startSMSBtnCountdown(60);
					}

					@Override
					public void onError(int errorCode, String message, boolean needVerify, int remainCount, long tryAfterTime) {
						mLoginView.setGetSmsBtnEnable(true);
						PHuiToast.showStaticToast(mActivity, message, Toast.LENGTH_SHORT);
						switch (errorCode) {
							case 112197633:
							case 112201763:
							case 112201765:
								mLoginView.setEditError(mLoginView.phone_no_et);
								break;
							default:
								break;
						}

					}

					@Override
					public void onModifyPassword(int errorCode, String rawMsg, @Nullable String modifyId) {

					}
				});
	}

	/**
	 * Uses the current time as the default, so with no stored expiry the limit is 0 and no
	 * countdown starts. For example, an expiry 45 500 ms ahead gives 45 500 / 1000 = 45 seconds.
	 * After onSMSLoginSuccess stores 0, the limit is negative and nothing starts.
	 */
	public void initPhoneNoLogin() {
		mLoginView.showPhoneNoLogin();
		long nowTime = System.currentTimeMillis();
		long limit = SharedPreferencesUtil.getValue(mActivity,
				"VERIFY_RECOVER_TIME", nowTime) - nowTime;
		if (limit > 0) {
			// 说明用户之前获取过验证码，如果重新进入Activity,此前获取过的验证码还没有失效，根据失效时间设置倒计时
			startSMSBtnCountdown((int) (limit / 1000));
		}
	}

	/** 开始计时 */
	private void startSMSBtnCountdown(int seconds) {
		// Any running timer is cancelled first, so two timers never decrement nTick at the same
		// time.
		nTick = seconds;
		if (stopTimer != null) {
			// 销毁及清空资源
			stopTimer.cancel();
			stopTimer = null;
		}
		stopTimer = new Timer();
		// TimerTask runs on the Timer's own thread, so the UI updates go through runOnUiThread.
		// With no initial delay, the first tick is immediate. For example, starting at 3 shows 2,
		// 1 and 0 at 0, 1 and 2 seconds, and at 3 seconds nTick is 0, so onTickTimeUp stops the
		// timer.
		stopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nTick <= 0) {
					nTick = 0;
					onTickTimeUp();
				} else {
					updateTick();
				}
			}
		}, 0, 1000);
	}

	/**
	 * 保存当前时间，下次进入时检测是否还处于验证码限制时间
	 */
	private void saveNowTimeToCache() {
		// Expiry is the current time plus 60 000 ms. initPhoneNoLogin subtracts the time at
		// re-entry from it.
		long exprise = System.currentTimeMillis() + VERIFY_INTERVAL;
		SharedPreferencesUtil.putValue(mActivity, "VERIFY_RECOVER_TIME", exprise);
	}

	/** 停止计时，清空定时器 */
	private void onStopTick() {
		if (stopTimer != null) {
			// 销毁及清空资源
			stopTimer.cancel();
			stopTimer = null;
		}
	}

	private void updateTick() {
		nTick = nTick - 1;
        // The decrement happens on the timer thread. The lambda reads nTick when it runs on the UI
        // thread.
        mActivity.runOnUiThread(() -> mLoginView.updateGetSmsBtnTick(nTick));
	}

	private void onTickTimeUp() {
        // Stops the timer from the UI thread and shows 0 on the button.
        mActivity.runOnUiThread(() -> {
			nTick = 0;
			onStopTick();
			mLoginView.updateGetSmsBtnTick(nTick);
		});
	}

	/**
	 * Validates the phone and code fields, saves the phone number, shows progress and sends both
	 * through a new SendSMSControl. The caller's callback receives the result.
	 */
	public void loginBySMS(final UPMDataSource.UPMLoginCallback callback) {
		if (!checkSmsLoginEditText()) {
			return;
		}

		final String phone = mLoginView.phone_no_et.getText().toString();
		final String verifyCode = mLoginView.sms_verify_et.getText().toString();

		SharedPreferencesUtil.putValue(mActivity, "PHONE_NO", phone);
		String address = SharedPreferencesUtil.getValue(mActivity, "ADDRESS", "");
		String port = SharedPreferencesUtil.getValue(mActivity, "PORT", "");

		mLoginView.showLoginProcess();
		SendSMSControl control = new SendSMSControl();
		control.loginBySMS(address, port, phone, verifyCode, callback);

	}

	public boolean isRecentLoginByAccount() {
		String mRecentLoginMode = SharedPreferencesUtil.getValue(mActivity, "RECENT_LOGIN_MODE",
				"ACCOUNT");

		// The default "ACCOUNT" makes a device with no saved mode count as account login.
		return "ACCOUNT".equals(mRecentLoginMode);
	}

	/**
	 * Ticket login for SMS users is keyed by the saved phone number rather than the user name. The
	 * decrypted ticket goes to the stored server.
	 */
	public void autoSMSLogin(UPMDataSource.UPMLoginCallback callback) {
		String phone_no = SharedPreferencesUtil.getValue(mActivity, "PHONE_NO", "");
		autoTicket = SharedPreferencesUtil.getValue(mActivity, "AUTO_LOGIN_TICKET", "");
		String decTicket = KeyStoreUtil.getInstance().decryptString(autoTicket, "AUTO_LOGIN_TICKET");
		String address = SharedPreferencesUtil.getValue(mActivity, "ADDRESS", "");
		String port = SharedPreferencesUtil.getValue(mActivity, "PORT", "");
		APPPortalApplication.getUPMControl().autoLoginByPhone(phone_no, 2, decTicket, address,
				port, callback);
	}

	/**
	 * Records SMS as the recent mode and resets VERIFY_RECOVER_TIME to 0 so no countdown resumes.
	 * It then stores the new ticket encrypted, so the next getLoginWayBySP picks an auto or
	 * fingerprint mode.
	 */
	public void onSMSLoginSuccess(String ticket) {
		// 记录上次登录模式
		SharedPreferencesUtil.putValue(mActivity, "RECENT_LOGIN_MODE", "SMS");
		// 清空自动登录的票据
		SharedPreferencesUtil.putValue(mActivity, "AUTO_LOGIN_TICKET", "");
		// 清空验证码重发倒计时
		SharedPreferencesUtil.putValue(mActivity, "VERIFY_RECOVER_TIME", 0L);
		String encTicket = KeyStoreUtil.getInstance().encryptString(ticket, "AUTO_LOGIN_TICKET");
		// 保存自动登录的票据
		SharedPreferencesUtil.putValue(mActivity, "AUTO_LOGIN_TICKET", encTicket);

		OperationLogReporter.getInstance().recordLog("isecure", "portalphone",
				"log.moduleId.logMenu_portal.displayName",
				"用户",
				HiAccountUtils.getUserIndexCode(),
				"log.action.login.displayName",
				mActivity.getString(R.string.isms_portal_app_login_sms),
				"1");

		EventManager.sendLoginRemoteNotification("success", "sms");

		mLoginView.showLoginDone();
	}

	/**
	 * Shows the raw server message without mapping it, clears the ticket and ends the progress
	 * display. Two codes clear the code field, and 112201763 also marks the phone field.
	 */
	public void onSMSLoginFailed(int errorCode, String rawMsg) {
		PHuiToast.showStaticToast(mActivity, rawMsg, Toast.LENGTH_SHORT);
		// 登录失败、清空自动登录的票据
		SharedPreferencesUtil.putValue(mActivity, "AUTO_LOGIN_TICKET", "");

		EventManager.sendLoginRemoteNotification("failed", "sms");

		mLoginView.showLoginDone();
		switch (errorCode) {

		case 112197633:
		case 112201764:
            mLoginView.clearSmsVerify();
			break;
		case 112201763:
            mLoginView.setEditError(mLoginView.phone_no_et);
            mLoginView.clearSmsVerify();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns false after showing the tip when the phone field fails validation. A result of 0
	 * means valid.
	 */
	public boolean checkGetSmsEditText() {
		int validResult = mLoginView.isGetSMSEditValid();
		if (validResult != 0) {
			mLoginView.showTip(mActivity, mLoginView.getDesc(validResult));
			return false;
		}

		return true;
	}

	public boolean checkSmsLoginEditText() {
		int result = mLoginView.isSmsLoginEditValid();
		if (result != 0) {
			mLoginView.showTip(mActivity, mLoginView.getDesc(result));
			return false;
		}

		return true;
	}

	/**
	 * Returns the name saved by the last account login attempt, or "" if none was saved.
	 */
	public String getUserName() {
		return SharedPreferencesUtil.getValue(mActivity, "USER_NAME", "");
	}

	public String getPhoneNo() {
		return SharedPreferencesUtil.getValue(mActivity, "PHONE_NO", "");
	}
}
