/*
 * Turns numeric error codes from login, password-change and keep-alive requests into localized
 * messages read through BBGUtils.getString. Each method is an independent switch with no shared
 * state. The same code can map to different text per method: 112201751 gives the
 * wrong-user-or-password text at login but the password-error text on a password change. Unmapped
 * codes reach a default that differs per method. Login and password change log the code and append
 * it to the text, while keep-alive returns a generic keep-failed text without logging.
 */
package hik.business.bbg.appportal.login.helper;

import android.text.TextUtils;

import com.gxlog.GLog;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.utils.BBGUtils;

public class ErrorDescUtils {

    private static final String TAG = "ErrorDescUtils";

    /**
     * errorCode -1 is treated as a network failure. msg is only inspected for -1 and logged in the
     * default branch; for any other code it does not affect the text.
     */
    public static String getLoginDescWithErrorCode(int errorCode, String msg){
        String desc;
        switch (errorCode) {
            // 网络异常
            case -1:
                // isEmpty is tested first, so the contains calls below never run on a null msg.
                if(TextUtils.isEmpty(msg)){
                    desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                }else if("connect timed out".equals(msg) || msg.contains("time")){
                    desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                }else if(msg.contains("Failed to connect to")){
                    desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                }else if(msg.contains("Unable to resolve host")){
                    desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                }else{
                    desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                }
                break;
            // HTTP 400 shares the connect-failed text with this group of service codes.
            case 400:
            case 112201729:
            case 112201732:
            case 112201733:
            case 112201737:
            case 112201738:
            case 112201739:
            case 112201744:
            case 112201745:
            case 112201746:
            case 112201747:
            case 112201748:
            case 112201750:
            case 112201752:
            case 112201753:
                desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                break;
            // 404 and 502 both give the bad-request text.
            case 404:
            case 502:
                desc = BBGUtils.getString(R.string.isms_portal_error_bad_request);
                break;
            case 408:
                desc = BBGUtils.getString(R.string.isms_portal_request_timeout);
                break;
            case 112201741:
                desc = BBGUtils.getString(R.string.isms_portal_error_password_not_strong_msg);
                break;
            case 112201743:
                desc =  BBGUtils.getString(R.string.isms_portal_error_password_expired_msg);
                break;
            case 112201730:
                desc = BBGUtils.getString(R.string.isms_portal_ip_or_mac_limit);
                break;
            case 112201754:
                desc = BBGUtils.getString(R.string.isms_portal_error_first_login_tip);
                break;
            case 112201731:
            case 112201735:
            case 112201749:
            case 112201751:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_or_pwd_wrong);
                break;
            case 112201736:
                desc = BBGUtils.getString(R.string.isms_portal_ad_auth_fail);
                break;
            case 112201756:
            case 112201757:
                desc = BBGUtils.getString(R.string.isms_portal_error_need_verifyCode);
                break;
            case 112201740:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_forbidden);
                break;
            case 112201755:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_blocked);
                break;
            case 112201758:
                desc = BBGUtils.getString(R.string.isms_portal_error_verify_code_error);
                break;
            case 112201734:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_not_exist);
                break;
            case 112201759:
                desc = BBGUtils.getString(R.string.isms_portal_error_verify_code_empty);
                break;
            case 112201761:
                desc = BBGUtils.getString(R.string.isms_portal_core_service_not_config);
                break;
            // Two different codes map to the invalid auto-login ticket text.
            case 112197634:
            case 112201760:
                desc = BBGUtils.getString(R.string.isms_portal_error_auto_login_ticket_invalid);
                break;
            case 112201762:
                desc = BBGUtils.getString(R.string.isms_portal_online_user_exceeded_limit);
                break;
            case 112197635:
                desc = BBGUtils.getString(R.string.isms_portal_unknown_error);
                break;
            default:
                // For example, errorCode 7 yields the connect-failed text, a newline, the
                // error-code label and then "7", appended directly with no separator.
                desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip) +
                        "\n" + BBGUtils.getString(R.string.isms_portal_connect_error_code)
                        + errorCode;
                // Logged at error level together with the raw msg, which may be null.
                GLog.e(TAG, "[ " + errorCode + " ]login error : " + msg);
                break;
        }
        return desc;
    }

    /**
     * Has no -1 case, so a network failure reported as -1 lands in the default branch.
     */
    public static String getModifyPasswordDescWithErrorCode(int errorCode){
        String desc;
        switch (errorCode) {
            case 112201751:
                desc = BBGUtils.getString(R.string.isms_portal_error_password_error);
                break;
            case 112201755:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_blocked);
                break;
            case 112201741:
                desc = BBGUtils.getString(R.string.isms_portal_error_password_not_strong_msg);
                break;
            case 112201743:
                desc = BBGUtils.getString(R.string.isms_portal_error_password_expired_msg);
                break;
            case 112201740:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_forbidden);
                break;
            case 400:
                desc = BBGUtils.getString(R.string.isms_portal_connect_failed_check_ip);
                break;
            case 404:
            case 502:
                desc = BBGUtils.getString(R.string.isms_portal_error_bad_request);
                break;
            case 408:
                desc = BBGUtils.getString(R.string.isms_portal_request_timeout);
                break;
            default:
                // The log line carries no message text because this method takes none.
                GLog.e(TAG, "[ " + errorCode + " ]login error : ");
                // For example, code 500 gives the unknown-error-contact text followed by "[ 500
                // ]".
                desc = BBGUtils.getString(R.string.isms_portal_unknown_error_contact) + "[ " + errorCode + " ]";
                break;
        }
        return desc;
    }

    /**
     * Maps only codes that end an existing session; everything else, HTTP statuses included, gives
     * the keep-failed text.
     */
    public static String getKeepAliveDescWithErrorCode(int errorCode){
        String desc;
        switch (errorCode) {
            case 112201734:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_not_exist);
                break;
            case 112201755:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_blocked);
                break;
            case 112201740:
                desc = BBGUtils.getString(R.string.isms_portal_error_user_forbidden);
                break;
            case 112201736:
                desc = BBGUtils.getString(R.string.isms_portal_ad_auth_fail);
                break;
            case 112201760:
                desc = BBGUtils.getString(R.string.isms_portal_error_auto_login_ticket_invalid);
                break;
            case 112201762:
                desc = BBGUtils.getString(R.string.isms_portal_online_user_exceeded_limit);
                break;
            default:
                // Nothing is logged here, unlike the other two defaults.
                desc = BBGUtils.getString(R.string.isms_portal_keep_failed_content);
                break;
        }
        return desc;
    }
}
