/*
 * Carries one message of the JavaScript bridge and converts between it and JSON. toJson writes the
 * five string fields as one object, and parseList reads a JSON array of such objects back into
 * messages.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }


    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // left out of the output rather than written as null.
            jo.put("callbackId", getCallbackId());
            jo.put("data", getData());
            jo.put("handlerName", getHandlerName());
            jo.put("responseData", getResponseData());
            jo.put("responseId", getResponseId());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null instead of a string if serialization fails.
            return null;
        }
    }

    public static List<BridgeMessage> parseList(String jsonListStr) {
        List<BridgeMessage> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonListStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                BridgeMessage message = new BridgeMessage();
                JSONObject obj = jsonArray.getJSONObject(i);
                // Absent keys leave the field null; getString turns non-string values such as
                // numbers into their text.
                message.setHandlerName(obj.has("handlerName") ? obj.getString("handlerName") : null);
                message.setCallbackId(obj.has("callbackId") ? obj.getString("callbackId") : null);
                message.setResponseData(obj.has("responseData") ? obj.getString("responseData") : null);
                message.setResponseId(obj.has("responseId") ? obj.getString("responseId") : null);
                message.setData(obj.has("data") ? obj.getString("data") : null);
                list.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return list;
    }
}
