/*
 * Offers static helpers that build small JSON request bodies and hand them to ApiHttpClient along
 * with the application context, plus two text utilities for handling responses. Each request
 * method wraps its body in a UTF-8 StringEntity and posts it to a relative API path, and results
 * arrive only through the caller's AsyncHttpResponseHandler. If building the body throws, the
 * exception is printed and swallowed and no request is sent, so the handler gets no callback.
 */
package com.nornerel.music.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornerel.music.ChenApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ShowHttpApi {
    /**
     * 获取融云Token
     *
     * @param configHandler
     */
    public static void getToken(String userId, String reflashFlag, AsyncHttpResponseHandler configHandler) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("reflashFlag", reflashFlag);
            // The body is JSON text such as {"userId":"42","reflashFlag":"1"}, labelled with the
            // text/xml content type passed on the next line.
            StringEntity entity = new StringEntity(params.toString(), "UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "api/user/getUserRongCloudToken", entity, "text/xml", configHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 摄像头是否开启接口
     *
     * @param Handler
     */
    public static void getCameraState(String key, AsyncHttpResponseHandler Handler) {
        try {
            JSONObject params = new JSONObject();
            // The body carries only the lookup key, e.g. {"key":"abc"}.
            params.put("key", key);
            StringEntity entity = new StringEntity(params.toString(), "UTF-8");
            ApiHttpClient.post(ChenApplication.context(), "api/property/getProBykey", entity, "text/xml", Handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Strips one leading U+FEFF byte order mark so the text starts with the JSON itself; null and
     * strings without the mark are returned unchanged, and only a single mark is removed.
     */
    public static String jsonTokener(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }


    /**
     * Reads line by line and joins the lines with no separator, so line breaks are lost: "a\nb"
     * yields "ab". Decoding uses the platform default charset, and both the stream and the reader
     * are closed in finally even when reading fails.
     */
    public static StringBuffer inputStreamToString(InputStream input) throws IOException {
        StringBuffer out = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            String line;
            while((line = reader.readLine()) != null)
                out.append(line);
        } finally {
            input.close();
            reader.close();
        }
        return out;
    }


    public static void getIp(AsyncHttpResponseHandler configHandler) {
        try {

            RequestParams p = new RequestParams();

            // Unlike the other requests, this goes through postDirect to the full
            // ApiHttpClient.IP_URL with an empty parameter set.
            ApiHttpClient.postDirect(ApiHttpClient.IP_URL, p, configHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
