/*
 * Bridge handler that ignores the incoming message and, when a callback is supplied, answers with
 * a fixed string.
 */
package unnamed;

import hik.common.ebg.jsbridge.BridgeHandler;
import hik.common.ebg.jsbridge.CallBackFunction;

public class DefaultBridgeHandler implements BridgeHandler {

    String name = "DefaultHandler";

    @Override
    public void handler(String message, CallBackFunction callBackFunction) {
        if (callBackFunction != null) {
            callBackFunction.onCallBack("DefaultHandler response data");
        }
    }

}
