// Stand-in for the in-house message websocket protocol (not available); written from its callers.
package hik.common.hi.core.server.client.msg.protocol;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Field names mReceiverCallback and mWebSocketClient are read and replaced by reflection in tlnphone. */
public class HiMessageWebsocketProtocol implements IHiMessageWebSocketProtocol {
    private static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    private final Gson gson = new Gson();
    private OnHiWebSocketCallback mReceiverCallback;
    private HiWebSocketClient mWebSocketClient;

    public HiMessageWebsocketProtocol(OnHiWebSocketCallback receiverCallback) {
        mReceiverCallback = receiverCallback;
    }

    @Override
    public boolean connect(String url) {
        close();
        final HiWebSocketClient client = new HiWebSocketClient();
        final CountDownLatch settled = new CountDownLatch(1);
        final boolean[] opened = {false};
        synchronized (this) {
            mWebSocketClient = client;
        }
        client.open(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened[0] = true;
                settled.countDown();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Map<String, Object> map = gson.fromJson(text, MAP);
                OnHiWebSocketCallback callback = mReceiverCallback;
                if (map != null && callback != null) callback.receivedMessage(map);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                dropped(client);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                settled.countDown();
                if (dropped(client)) {
                    OnHiWebSocketCallback callback = mReceiverCallback;
                    if (callback != null) callback.connectFailed();
                }
            }
        });
        try {
            settled.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!opened[0]) close();
        return opened[0];
    }

    @Override
    public void close() {
        HiWebSocketClient client;
        synchronized (this) {
            client = mWebSocketClient;
            mWebSocketClient = null;
        }
        if (client != null) client.close();
    }

    /** Forgets the client if it is still the current one; true when it was. */
    private synchronized boolean dropped(HiWebSocketClient client) {
        if (mWebSocketClient != client) return false;
        mWebSocketClient = null;
        return true;
    }
}
