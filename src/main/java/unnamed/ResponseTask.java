/*
 * Runnable that carries an HTTP status code and the response headers to a
 * ParcelableNetworkListener. When run, it wraps the headers in a ParcelableHeader built with the
 * same code and calls onResponseCode once.
 */
package unnamed;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;

import java.util.Map;

/**
 * Responsible for sending response status code and response headers to the caller.
 */
class ResponseTask implements Runnable {
    final RequestHandler owner;
    final ParcelableNetworkListener listener;
    final int responseCode;
    final Map headers;

    ResponseTask(RequestHandler owner, ParcelableNetworkListener listener, int statusCode, Map headers) {
        this.owner = owner;
        this.listener = listener;
        this.responseCode = statusCode;
        this.headers = headers;
    }

    @Override
    public void run() {
        try {
            // A RemoteException from the listener is dropped here, so run never throws it to
            // whoever runs the task.
            listener.onResponseCode(responseCode, new ParcelableHeader(responseCode, headers));
        } catch (RemoteException ignore) {
        }
    }
}
