/*
 * Wraps one shared AsyncHttpClient for server calls. setHttpClient installs and configures it.
 * Most get and post overloads turn a relative path into a full URL through the REQUEST_URL format,
 * send the request, then log it. The client is a static field with no default, so setHttpClient
 * has to run before any request. Headers added with addHeader, and the timeout set by the
 * three-argument post, stay on that shared client and affect every later request, not just the one
 * that set them.
 */
package com.nornerel.music.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornerel.music.BuildConfig;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.util.Logger;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;

public class ApiHttpClient {

    public static final String REQUEST_URL = BuildConfig.SERVER;
    public static String IP_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";

    /**
     * Null until setHttpClient runs, and every request method dereferences it.
     */
    public static AsyncHttpClient client;

    public static AsyncHttpClient getHttpClient() {
        return client;
    }

    /**
     * 获取全路径通过相对路径
     */
    public static String getAbsoluteApiUrl(String relative) {
        String url = String.format(REQUEST_URL, relative);
        Logger.d("BASE_CLIENT", "request:" + url);
        return url;
    }

    public static void get(String relativeUrl, RequestParams params,
                           AsyncHttpResponseHandler handler) {
        // handlerCopy is the shared instance itself, not a copy, so anything configured through it
        // reaches every caller.
        AsyncHttpClient handlerCopy = client;

        handlerCopy.get(getAbsoluteApiUrl(relativeUrl), params, handler);

        // The URL is built again for the log, so getAbsoluteApiUrl logs it a second time at debug
        // level.
        getterLog(getAbsoluteApiUrl(relativeUrl), params);
    }

    public static void get(String relativeUrl, AsyncHttpResponseHandler handler) {
        AsyncHttpClient handlerCopy = client;

        handlerCopy.get(getAbsoluteApiUrl(relativeUrl), handler);

        getterLog(getAbsoluteApiUrl(relativeUrl), null);
    }

    /**
     * The boolean only selects this overload; the request URL is sent as given, without the
     * REQUEST_URL format.
     */
    public static void get(String broderCastUrl,
                           AsyncHttpResponseHandler handler, boolean nothing) {
        AsyncHttpClient handlerCopy = client;

        handlerCopy.get(broderCastUrl, handler);

        getterLog(getAbsoluteApiUrl(broderCastUrl), null);
    }

    @Deprecated
    public static void post(Context context, String relativeUrl,
                            HttpEntity entity, String contentType,
                            AsyncHttpResponseHandler handler) {
        String domainUrl = getAbsoluteApiUrl(relativeUrl);
        String token = LoginCache.getInstance().getAccessToken();
        AsyncHttpClient handlerCopy = client;
        // The Authorization header is passed with this request only, while the three addHeader
        // calls below stay on the shared client for all later requests.
        Header[] headers = {new BasicHeader("Authorization", "Basic " + token)};
        handlerCopy.addHeader("deviceId", ChenApplication.getInstance().getDeviceId_2() + "");
        handlerCopy.addHeader("platform", "2");
        handlerCopy.addHeader("version", ChenApplication.getInstance().getVersionName() + "");

        handlerCopy.post(context, domainUrl + relativeUrl, headers, entity, contentType,
                handler);
        posterLog(token, domainUrl + relativeUrl, entity);
    }

    public static void post(Context context, String relativeUrl,
                            RequestParams params, AsyncHttpResponseHandler handler) {
        String domain = getAbsoluteApiUrl(relativeUrl);
        String token = LoginCache.getInstance().getAccessToken();
        AsyncHttpClient handlerCopy = client;
        // Besides Authorization, this overload sets a fixed Host header on the request.
        Header[] headers = {new BasicHeader("Host", "www.music-service.example"),
                new BasicHeader("Authorization", "Basic " + token)};
        handlerCopy.addHeader("deviceId", ChenApplication.getInstance().getDeviceId_2() + "");
        handlerCopy.addHeader("platform", "2");
        handlerCopy.addHeader("version", ChenApplication.getInstance().getVersionName() + "");

        handlerCopy.post(context, domain + relativeUrl, headers, params, null, handler);
        posterLog(token, domain + relativeUrl, params);
    }

    public static void post(String relativeUrl, RequestParams params,
                            AsyncHttpResponseHandler handler) {
        AsyncHttpClient handlerCopy = client;
        // 40000 ms is 40 seconds; because it is set on the shared client, later requests from
        // every overload keep this timeout too.
        handlerCopy.setTimeout(40000);
        handlerCopy.post(getAbsoluteApiUrl(relativeUrl), params, handler);
        posterLog(getAbsoluteApiUrl(relativeUrl), params);
    }

    /**
     * The URL is used exactly as passed, so callers give a full URL. This method adds no headers
     * of its own and logs a null token.
     */
    public static void postDirect(String relativeUrl, RequestParams params,
                                  AsyncHttpResponseHandler handler) {

        AsyncHttpClient handlerCopy = client;
        handlerCopy.post(relativeUrl, params, handler);

        posterLog(null, relativeUrl, params);
    }

    /**
     * Call once before any request. It installs c as the shared client, adds language and
     * keep-alive headers, allows circular redirects, sets the user agent from ApiClientHelper and
     * raises the connection limit to 1000. ChenApplication.getInstance() must already be
     * available, since the user agent reads its package info.
     */
    public static void setHttpClient(AsyncHttpClient c) {
        client = c;
        client.addHeader("Accept-Language", Locale.getDefault().toString());
        client.addHeader("Connection", "Keep-Alive");
        HttpParams params = client.getHttpClient().getParams();
        params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

        setUserAgent(ApiClientHelper.getUserAgent(ChenApplication.getInstance()));
        client.setMaxConnections(1000);
    }

    public static void setUserAgent(String userAgent) {
        client.setUserAgent(userAgent);
    }


    /**
     * Headers are logged at info level, params at debug level only when non-null, and the URL
     * always at info level.
     */
    private static void requestLog(String type, String token, String url, Object params) {
        // 普通请求只打印  header  和 params  所有的请求都打印url
        // the access token itself is never written to the log
        String maskedToken = token == null || token.isEmpty() ? token : "***";
        // With the masking above, a token such as abc123 is logged as ***, while null or empty
        // tokens pass through unchanged.
        Logger.i(ApiHttpClient.class.getSimpleName(),
                "Header>>>>>>>>>>Authorization:Basic %s\nHeader>>>>>>>>>>deviceId:%s\nHeader>>>>>>>>>>platform:%s\nHeader>>>>>>>>>>version:%s\n",
                maskedToken,
                ChenApplication.getInstance().getDeviceId_2(),
                "2",
                ChenApplication.getInstance().getVersionName());

        if (null != params)
            Logger.d(ApiHttpClient.class.getSimpleName(), "requestLog:%s", params);

        Logger.i(ApiHttpClient.class.getSimpleName(), "url>>>>>>>>>>%s", url);
    }

    /**
     * Used by the posts that send an Authorization header, so their token goes through the masking
     * in requestLog.
     */
    private static void posterLog(String token, String url, Object params) {
        requestLog("POST", token, url, params);
    }

    private static void getterLog(String token, String url, Object params) {
        requestLog("GET", token, url, params);
    }

    /**
     * Used where no token is sent; the empty string leaves the Authorization line blank.
     */
    private static void posterLog(String url, Object params) {
        requestLog("POST", "", url, params);
    }

    private static void getterLog(String url, Object params) {
        requestLog("GET", "", url, params);
    }

}
