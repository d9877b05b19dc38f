/*
 * Turns text HTTP responses into calls on two abstract callbacks. A transport failure becomes an
 * error code and a message. A successful body is parsed into a BaseResponse, and its code picks
 * success or failure. Subclasses implement onSuccess(BaseResponse) and the three-argument
 * onFailure; the HTTP library calls the overridden variants.
 */
package com.nornerel.music.base;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;

public abstract class RequestHandler<ENTITY> extends TextHttpResponseHandler {
	private final static String TAG = "RequestHandler";
	/**
	 * Codes 10 to 13 are transport faults and 20 is an unparseable body. Codes from the server are
	 * passed through unchanged, so they share one number space with these.
	 */
	public static final int NETWORK_ERROR = 10;
	public static final int SOCKET_ERROR = (NETWORK_ERROR + 1);
	public static final int SOCKET_TIMEOUT_ERROR = (SOCKET_ERROR + 1);
	public static final int IO_ERROR = (SOCKET_TIMEOUT_ERROR + 1);
	public static final int CONVERT_ERROR = 20;
	public static final int UNKNOWN_ERROR = 100;

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Logger.e(TAG, throwable,responseString);

		// The socket exceptions are tested before IOException, their common superclass. Otherwise
		// both would be reported as IO_ERROR.
		if (throwable instanceof SocketException) {
			onFailure(statusCode, SOCKET_ERROR, "网络中断");
		} else if (throwable instanceof SocketTimeoutException) {
			onFailure(statusCode, SOCKET_TIMEOUT_ERROR, "网络连接超时");
		} else if (throwable instanceof IOException) {
			onFailure(statusCode, IO_ERROR, "网络故障");
		} else {
			onFailure(statusCode, NETWORK_ERROR, "网络故障");
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		StringBuilder responseText = new StringBuilder().append(responseString);
		BaseResponse resp = null;

		try {
			resp = JSON.parseObject(ShowHttpApi.jsonTokener(responseText.toString()), BaseResponse.class);

			Logger.d(TAG, responseString);

			// Only code 0 counts as success; any other code is passed on to onFailure with the
			// server's message.
			if (resp != null && resp.getCode() == 0) {
				onSuccess(resp);
			} else {
				onFailure(statusCode, resp.getCode(), resp.getMessage());
			}
		} catch (Exception e) {
			onFailure(statusCode, CONVERT_ERROR, "数据异常");
			e.printStackTrace();

			Logger.e(TAG, responseString);
		}
	}

	public abstract void onSuccess(BaseResponse<ENTITY> response);
	public abstract void onFailure(int statusCode, int errorCode, String msg);
}
