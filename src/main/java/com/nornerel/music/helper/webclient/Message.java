/*
 * Holds one bridge message and converts it to and from JSON text. BridgeWebView builds a Message,
 * calls toJson and injects the result into the page script. The page's queue comes back as a JSON
 * array, which toArrayList reads into new Messages field by field through getString. A message
 * whose responseId is set is treated as a reply; otherwise handlerName and callbackId decide which
 * handler runs and whether an answer is sent back.
 */
package com.nornerel.music.helper.webclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message over the bridge, as JSON: a call (handlerName, data, callbackId when a reply is
 * wanted) or a reply (responseId, responseData).
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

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
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so unset fields are left out of the JSON
            // rather than written as null.
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            // keys are fixed strings
        }
        return json.toString();
    }

    /**
     * Reads the JSON array the page sends; values that are objects or arrays come as their JSON
     * text. Malformed input gives an empty list.
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<>();
        try {
            // This throws on malformed text, and getJSONObject throws when an element is not an
            // object.
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Message m = new Message();
                m.setHandlerName(getString(json, HANDLER_NAME));
                m.setCallbackId(getString(json, CALLBACK_ID));
                m.setResponseData(getString(json, RESPONSE_DATA));
                m.setResponseId(getString(json, RESPONSE_ID));
                m.setData(getString(json, DATA));
                list.add(m);
            }
        } catch (JSONException e) {
            // One bad element discards the messages already parsed, so the caller gets all
            // messages or none.
            list.clear();
        }
        return list;
    }

    private static String getString(JSONObject json, String key) {
        // A missing key and an explicit JSON null both give Java null; without this check,
        // String.valueOf would turn JSON null into the text "null".
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        // Non-string values become their text: 5 gives "5", true gives "true", and a nested object
        // gives its JSON.
        return String.valueOf(json.opt(key));
    }
}
