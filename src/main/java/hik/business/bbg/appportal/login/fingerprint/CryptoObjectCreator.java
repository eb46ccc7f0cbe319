package hik.business.bbg.appportal.login.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Makes the CryptoObject for fingerprint authentication: an AES key in the AndroidKeyStore that
 * needs the user's fingerprint, and a cipher set up with it. Throws where there is no key store.
 */
@TargetApi(23)
public class CryptoObjectCreator {

    private static final String KEY_NAME = "bbg_appportal_finger_key";
    private static final String PROVIDER = "AndroidKeyStore";

    public interface GenerateKeyResultListener {
        void onGenerateFinish(Object cryptoObject);
    }

    private FingerprintManager.CryptoObject mCryptoObject;

    public CryptoObjectCreator(GenerateKeyResultListener listener) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        keyStore.load(null);
        if (!keyStore.containsAlias(KEY_NAME)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
            generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            generator.generateKey();
        }
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
        mCryptoObject = new FingerprintManager.CryptoObject(cipher);
        if (listener != null) {
            listener.onGenerateFinish(mCryptoObject);
        }
    }

    public FingerprintManager.CryptoObject getCryptoObject() {
        return mCryptoObject;
    }

    public void onDestroy() {
        mCryptoObject = null;
    }
}
