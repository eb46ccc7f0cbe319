// Stand-in for the in-house websocket client (not available); written from its callers.
package hik.common.hi.core.server.client.msg.protocol;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** One OkHttp websocket connection; getSocket() is its TCP socket (tlnphone checks it to see whether push is connected). */
public class HiWebSocketClient {
    private volatile Socket socket;
    private WebSocket webSocket;

    void open(Request request, WebSocketListener listener) {
        final SocketFactory plain = SocketFactory.getDefault();
        OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).socketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() throws IOException {
                return socket = plain.createSocket();
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return socket = plain.createSocket(host, port);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                return socket = plain.createSocket(host, port, localHost, localPort);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return socket = plain.createSocket(host, port);
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                return socket = plain.createSocket(address, port, localAddress, localPort);
            }
        }).build();
        webSocket = client.newWebSocket(request, listener);
    }

    public Socket getSocket() {
        return socket;
    }

    void close() {
        webSocket.close(1000, null);
    }
}
