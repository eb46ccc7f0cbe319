/*
 * Wraps the platform fingerprint service for a single caller. The constructor prepares an optional
 * crypto object and looks up the FingerprintManager, the two check methods report hardware and
 * enrollment, and startAuthenticate and cancelAuthenticate share one CancellationSignal. Each
 * platform call is wrapped so that a failure becomes false, a log line or nothing, not an
 * exception. onDestroy cancels and drops all state; after it the checks return false and
 * authentication does nothing.
 */
package hik.business.bbg.appportal.login.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import hik.business.bbg.appportal.utils.LogUtil;

@TargetApi(23)
public class FingerPresent {
    /**
     * Created lazily by startAuthenticate and set back to null on cancel, so the first scan after
     * a cancel gets a fresh signal.
     */
    private CancellationSignal mCancellationSignal;

    private FingerprintManager mFingerprintManager;

    private CryptoObjectCreator mCryptoObjectCreator;

    public FingerPresent(Context context) {
        // If the creator throws, the field stays null and authentication runs without a crypto
        // object.
        initCryptoObject();
        mFingerprintManager = getFingerprintManager(context);
    }

    private void initCryptoObject() {
        try {
            mCryptoObjectCreator = new CryptoObjectCreator(new CryptoObjectCreator.GenerateKeyResultListener() {
                @Override
                public void onGenerateFinish(Object cryptoObject) {
                }
            });
        } catch (Throwable t) {
            LogUtil.d("create cryptoObject failed!");
        }
    }

    public boolean isSupportFingerprint() {
        try {
            // A null manager, from a failed lookup or after onDestroy, throws here and is reported
            // as false.
            return mFingerprintManager.isHardwareDetected();
        } catch (Throwable t) {
            return false;
        }
    }

    public boolean hasEnrolledFingerprints() {
        try {
            return mFingerprintManager.hasEnrolledFingerprints();
        } catch (Throwable t) {
            return false;
        }
    }

    public void startAuthenticate(FingerprintManager.AuthenticationCallback callback) {
        // The signal is reused across calls until cancelAuthenticate clears it.
        if (mCancellationSignal == null) {
            mCancellationSignal = new CancellationSignal();
        }

        try {
            // Flags 0 and a null handler are passed; failures other than SecurityException are
            // swallowed, so the callback may never be called.
            mFingerprintManager.authenticate(mCryptoObjectCreator != null ? mCryptoObjectCreator.getCryptoObject() : null, mCancellationSignal,
                    0, callback, null);
        } catch (SecurityException e) {
            // retry without a crypto object
            try {
                mFingerprintManager.authenticate(null, mCancellationSignal, 0, callback, null);
            } catch (Exception ee) {
            }
        } catch (Throwable t) {
        }
    }

    public void cancelAuthenticate() {
        if (mCancellationSignal != null) {
            LogUtil.d("cancelAuthenticate...");
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public static FingerprintManager getFingerprintManager(Context context) {
        FingerprintManager fingerprintManager = null;
        try {
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable e) {
            LogUtil.d("have not class FingerprintManager");
        }
        return fingerprintManager;
    }

    public void onDestroy() {
        cancelAuthenticate();
        // Already cleared by cancelAuthenticate when a signal existed; this also covers the case
        // where none did.
        mCancellationSignal = null;
        mFingerprintManager = null;
        if (mCryptoObjectCreator != null) {
            mCryptoObjectCreator.onDestroy();
            mCryptoObjectCreator = null;
        }
    }
}
