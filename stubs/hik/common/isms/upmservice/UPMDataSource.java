// Stand-in for the in-house UPM (user/permission) client API (not available); written from its callers.
package hik.common.isms.upmservice;

import android.graphics.Bitmap;

import java.util.List;

public interface UPMDataSource {
    List<String> getSystemManageMenuList();

    void getAppPermissionMenuList(UPMInfoCallback<List<String>> callback);

    void login(String loginAccount, String password, String verifyCode, boolean lastLoginState,
               String serviceAddress, String servicePort, UPMLoginCallback callback);

    void autoLogin(String loginAccount, String autoLoginTicket, String serviceAddress, String servicePort,
                   UPMLoginCallback callback);

    void autoLoginByPhone(String userName, int endUserType, String autoLoginTicket, String serviceAddress,
                          String servicePort, UPMLoginCallback callback);

    void loginByPhone(String phoneNo, String codeNo, String serviceAddress, String servicePort, UPMLoginCallback callback);

    void getSmsVerifyCode(String userName, String serviceAddress, String servicePort, UPMInfoCallback<Boolean> callback);

    void getVerifyCode(String loginAccount, int width, int height, String serviceAddress, String servicePort,
                       UPMInfoCallback<Bitmap> callback);

    void modifyPassword(String oldPassword, String newPassword, String verifyPassword, String serviceAddress,
                        String servicePort, UPMInfoCallback<Boolean> callback);

    interface UPMLoginCallback {
        void onSuccess(String autoLoginTicket, int userType);

        void onError(int errorCode, String message, boolean needVerifyCode, int numToLock, long timeToUnlock);

        void onModifyPassword(int errorCode, String message, String modifyPswId);
    }

    interface UPMInfoCallback<T> {
        void onSuccess(T data);

        void onError(int errorCode, String message);
    }
}
