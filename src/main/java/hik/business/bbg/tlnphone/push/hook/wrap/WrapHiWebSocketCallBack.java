/*
 * Wraps an OnHiWebSocketCallback and forwards each callback to it, logging connection failures on
 * the way. A null wrapped callback is allowed and turns both calls into no-ops, apart from the
 * log.
 */
package hik.business.bbg.tlnphone.push.hook.wrap;

import androidx.annotation.Keep;

import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;

import java.util.Map;

import unnamed.TlnpushLogger;

@Keep
public class WrapHiWebSocketCallBack implements OnHiWebSocketCallback {
	private static final String TAG = "WrapHiWebSocketCallBack";
	private OnHiWebSocketCallback onHiWebSocketCallback;

	public WrapHiWebSocketCallBack(OnHiWebSocketCallback onHiWebSocketCallback) {
		this.onHiWebSocketCallback = onHiWebSocketCallback;
	}

	@Override
	public void receivedMessage(Map<String, Object> map){
		if (onHiWebSocketCallback != null) {
			onHiWebSocketCallback.receivedMessage(map);
		}
	}

	@Override
	public void connectFailed() {
		TlnpushLogger.error(TAG,"代理：websocket连接失败");
		if (onHiWebSocketCallback != null) {
			onHiWebSocketCallback.connectFailed();
		}
	}
}
