/*
 * Adds a JSON content type, a Basic authorization header from the cached access token, and device,
 * version and platform headers to each request before passing it down the chain.
 */
package com.nornerel.music.helper.okhttp;

import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.util.DeviceUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Headers.Builder builder = request.headers().newBuilder();

		// The original request's headers are kept, and these five are set on top of them.
		builder.set("Content-Type", "application/json;charset=UTF-8");

		String token = LoginCache.getInstance().getAccessToken();
		// The value is "Basic " followed by the token exactly as stored, with no further encoding.
		builder.set("Authorization", "Basic " + token);
		builder.set("deviceId", DeviceUtils.getDeviceId());
		builder.set("version", "3.7.0");
		builder.set("platform", "2");
		return chain.proceed(request.newBuilder().headers(builder.build()).build());
	}
}
