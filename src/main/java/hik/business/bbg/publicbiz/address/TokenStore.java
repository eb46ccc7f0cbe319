/*
 * Obtains client tokens from HiCoreServerClient and keeps the short token both in memory and in
 * the public_cache SharedPreferences under a per-user key, then drops it after a timer delay.
 * Static code sets sort server error codes into token-invalid and CTGT-invalid;
 * dispatchInvalidCode clears tokens through ServiceManager and notifies the listener for that kind
 * of code on the main thread. getShortToken belongs off the main thread, because a cache miss
 * makes a remote request.
 */
package hik.business.bbg.publicbiz.address;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AppLogger;
import unnamed.HiAccountUtils;
import unnamed.ServiceManager;

public class TokenStore {
    /**
     * Filled in the static initializer. addCtgtInvalidCode can extend it at run time, and the set
     * ignores duplicate codes.
     */
    private static final Set<Long> ctgtInvalidCodes = new HashSet();
    private static final Set<Long> tokenInvalidCodes;
    private final AtomicReference<String> shortToken = new AtomicReference();
    private final AtomicReference<TimerTask> delayTask = new AtomicReference();
    private final Timer timer = new Timer();
    /**
     * 600000 ms, so a fetched short token lives ten minutes before the timer clears it.
     */
    private int delayMillis = 600000;
    private final SharedPreferences prefs = HiFrameworkApplication.getInstance().getSharedPreferences("public_cache", Context.MODE_PRIVATE);

    public TokenStore() {
    }

    public static boolean isTokenInvalidCode(long code) {
        return tokenInvalidCodes.contains(code);
    }

    public static void addCtgtInvalidCode(long ctgtInvalidCode) {
        ctgtInvalidCodes.add(ctgtInvalidCode);
    }

    @Deprecated
    public static boolean isCtgtInvalidCodeLegacy(int code) {
        // The int code is widened to long before the set lookup.
        return isCtgtInvalidCode(code);
    }

    public static boolean isCtgtInvalidCode(long code) {
        return ctgtInvalidCodes.contains(code);
    }

    public static void dispatchInvalidCode(long code) {
        ServiceManager sm = ServiceManager.getInstance();
        // Token-invalid codes are checked first, so a code found in both sets only takes this
        // branch.
        if (isTokenInvalidCode(code)) {
            sm.clearTokens();
            TokenStore.OnTokenInvalidListener listener = sm.getTokenInvalidListener();
            if (listener != null) {
                // The Completable runs the listener on the main thread. onErrorComplete turns an
                // exception from the listener into normal completion instead of an error.
                Completable.fromAction(listener::onTokenInvalid).subscribeOn(AndroidSchedulers.mainThread()).onErrorComplete().subscribe();
            }
        } else if (isCtgtInvalidCode(code)) {
            TokenStore.OnCTGTInvalidListener listener = sm.getCtgtInvalidListener();
            sm.clearTokens();
            if (listener != null) {
                Completable.fromAction(listener::onCTGTInvalid).subscribeOn(AndroidSchedulers.mainThread()).onErrorComplete().subscribe();
            }
        }

    }

    public static boolean isTokenInvalid(long code) {
        return isTokenInvalidCode(code);
    }

    @WorkerThread
    public static boolean isCtgtInvalid() {
        return isLastErrorInvalidToken();
    }

    public static void onCtgtError(long code) {
        dispatchInvalidCode(code);
    }

    public static void handleErrorCode(long code) {
        dispatchInvalidCode(code);
    }

    @Nullable
    @WorkerThread
    public String fetchToken() {
        // Always asks the server, and neither caches nor stores the result, unlike getShortToken.
        return this.requestRemoteToken(false, true, null);
    }

    @Nullable
    @WorkerThread
    public synchronized String getShortToken() {
        // Synchronized, so concurrent callers that find the cache empty make only one remote
        // request. A null result is still stored, which leaves the cache empty so the next call
        // retries. Only a non-null token restarts the expiry timer.
        if (this.shortToken.get() == null) {
            String session = this.requestRemoteToken(false, true, null);
            this.shortToken.set(session);
            this.saveToken(this.getTokenKey(), session);
            if (session != null) {
                this.clearDelayTask();
                this.startDelayTask();
            }
        }

        return this.shortToken.get();
    }

    @WorkerThread
    public static boolean isLastErrorInvalidToken() {
        // With no logged-in account the token counts as invalid. Otherwise only a last error whose
        // code is in the CTGT set counts.
        if (HiAccountUtils.getAccount() == null) {
            return true;
        } else {
            HiError error = HiErrorManager.getLastError();
            return error != null ? isCtgtInvalidCode(error.getErrorCode()) : false;
        }
    }

    @Nullable
    @WorkerThread
    public String requestTokenFor(@Nullable String ticket) {
        // A null or empty ticket returns null without contacting the server.
        return TextUtils.isEmpty(ticket) ? null : this.requestRemoteToken(false, true, ticket);
    }

    @Nullable
    @WorkerThread
    private String requestRemoteToken(boolean debug, boolean longer, String ticket) {
        return HiCoreServerClient.getInstance().requestClientToken(debug, longer, ticket);
    }

    @Nullable
    public String getCachedToken() {
        return this.loadToken(this.getTokenKey());
    }

    /**
     * Clears every entry of public_cache, not only the current user's key, so tokens cached for
     * other accounts are removed too.
     */
    public void clearShortToken() {
        this.shortToken.set(null);
        this.prefs.edit().clear().apply();
    }

    /**
     * getShortToken calls clearDelayTask just before this, so at most one expiry task is pending.
     * The task runs on the Timer's thread and calls clearShortToken.
     */
    private void startDelayTask() {
        AppLogger.debug("TokenStore", "startDelayTask: mTaskDelay = " + this.delayMillis);
        TimerTask task = new TimerTask() {
            public void run() {
                TokenStore.this.clearShortToken();
                AppLogger.debug("TokenStore", "startDelayTask: mShortToken cleared");
            }
        };
        this.delayTask.set(task);
        this.timer.schedule(task, this.delayMillis);
    }

    private void clearDelayTask() {
        AppLogger.debug("TokenStore", "clearDelayTaskIfNeeded: ");
        TimerTask task = this.delayTask.getAndSet(null);
        if (task != null) {
            task.cancel();
            // purge removes the cancelled task from the timer's queue.
            this.timer.purge();
        }

    }

    @NonNull
    private String getTokenKey() {
        String token = HiAccountUtils.getUserAtPlatform();
        // A missing user maps to the literal key "null", so every lookup without a user shares one
        // entry.
        return token == null ? "null" : token;
    }

    private void saveToken(@NonNull String key, @Nullable String value) {
        // Under SharedPreferences.Editor, a null value removes the key instead of storing it.
        this.prefs.edit().putString(key, value).apply();
    }

    @Nullable
    private String loadToken(@NonNull String key) {
        return this.prefs.getString(key, null);
    }

    static {
        ctgtInvalidCodes.add(2301972L);
        ctgtInvalidCodes.add(50335746L);
        tokenInvalidCodes = new HashSet();
        tokenInvalidCodes.add(616628230L);
        tokenInvalidCodes.add(420544518L);
        tokenInvalidCodes.add(288621058L);
        tokenInvalidCodes.add(544276486L);
        tokenInvalidCodes.add(77668406L);
        tokenInvalidCodes.add(593559558L);
    }

    public interface OnCTGTInvalidListener {
        void onCTGTInvalid();
    }

    public interface OnTokenInvalidListener {
        void onTokenInvalid();
    }
}
