/*
 * Looks up the MPS service address and hands it to a waiting thread through the LatchTask latch.
 * start() first checks a cache keyed by the current account's core server address. On a cache miss
 * it subscribes to ServiceManager's URL request and stores the reply in both result and the cache.
 * The success and error paths both clear cancelled and call release(), so a latch holder wakes up
 * either way; on error, result keeps whatever value it had before.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * MPS服务地址查询任务
 */
public class AddressTask extends LatchTask<String> {

    /**
     * Keyed by core server address, so a different server triggers a fresh lookup instead of
     * reusing another server's answer.
     */
    private Map<String, String> addressCache = new HashMap<>();

    @SuppressLint("CheckResult")
    @Override
    protected void start() {
        String serverAddress = HiCoreServerClient.getInstance().getAccountInfo().getCoreAddress();
        if (!TextUtils.isEmpty(addressCache.get(serverAddress))) {
            cancelled = false;
            // A cache hit completes synchronously inside start(), with no request made.
            result = addressCache.get(serverAddress);
            release();
        } else {
            //查询MPS服务地址
            ServiceManager.getInstance().requestMpsUrl().subscribe(new Consumer<String>() {
                @Override
                public void accept(String address) throws Exception {
                    handleAddress(address);
                }

                public void handleAddress(String address) {
                    cancelled = false;
                    result = address;
                    // The core address is read again when the reply arrives, so the entry is
                    // stored under whichever server is current at that moment.
                    String serverAddress = HiCoreServerClient.getInstance().getAccountInfo().getCoreAddress();
                    addressCache.put(serverAddress, result);
                    release();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    handleError(throwable);
                }

                public void handleError(Throwable throwable) {
                    cancelled = false;
                    release();
                    TlnpushLogger.error("MpsAddressTask", "查询MPS服务地址失败 : " + throwable.getMessage());
                }
            });
        }
    }

    @Override
    public void checkReady() {
        // A result that is already present counts the caller's latch down straight away.
        if (result != null && latch != null) {
            latch.countDown();
        } else if (TextUtils.isEmpty(result) && !cancelled) {
            cancel();
        }
    }
}
