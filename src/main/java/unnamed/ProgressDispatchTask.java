/*
 * Runnable that hands one received chunk of response data for a RequestHandler to a
 * ParcelableNetworkListener. Without streaming, it wraps the chunk in a DefaultProgressEvent with
 * the session id, chunk length and total length. In stream mode it appends the chunk to the
 * owner's ChunkedInputStream, creating and initializing it on the first chunk and handing it to
 * the listener only then. Because the stream lives in the owner and is shared by its tasks, chunks
 * reach it in the order the tasks run.
 */
package unnamed;

import android.os.RemoteException;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;

class ProgressDispatchTask implements Runnable{
    ProgressDispatchTask(RequestHandler owner, int sessionId, ByteArray data, int length, ParcelableNetworkListener listener) {
        this.owner = owner;
        this.sessionId = sessionId;
        this.data = data;
        this.totalLength = length;
        this.listener = listener;
    }

    final RequestHandler owner;
    final int sessionId;
    final ByteArray data;
    final int totalLength;
    final ParcelableNetworkListener listener;

    @Override
    public void run() {
        if (!owner.useStream) {
            try {
                DefaultProgressEvent event = new DefaultProgressEvent(this.sessionId, data.getDataLength(), this.totalLength, this.data.getBuffer());
                this.listener.onDataReceived(event);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (this.owner.chunkedStream == null) {
                    // On the first chunk the stream is created, initialized with the owner's
                    // responseStream and total length and filled before onInputStreamGet is
                    // called, so the listener receives a stream that already holds data.
                    this.owner.chunkedStream = new ChunkedInputStream();
                    this.owner.chunkedStream.init(this.owner.responseStream, this.totalLength);
                    this.owner.chunkedStream.append(this.data);
                    this.listener.onInputStreamGet(this.owner.chunkedStream);
                } else {
                    this.owner.chunkedStream.append(this.data);
                }
            } catch (Exception e) {
                // Any failure while creating or appending closes the shared stream if it exists,
                // and the exception itself is not reported.
                if (this.owner.chunkedStream != null) {
                    try {
                        this.owner.chunkedStream.close();
                    } catch (RemoteException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        }

    }

}
