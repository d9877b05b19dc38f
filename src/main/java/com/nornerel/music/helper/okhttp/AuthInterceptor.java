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
		Headers.Builder builder = new Headers.Builder();

		// headers() replaces the whole header set, so any header put on the original request is
		// dropped and only these five are sent.
		builder.add("Content-Type", "application/json;charset=UTF-8");

		String token = LoginCache.getInstance().getAccessToken();
		builder.add("Authorization", "Basic " + token);
		builder.add("deviceId", DeviceUtils.getDeviceId());
		// The version and platform values are fixed here and sent on every request.
		builder.add("version", "3.7.0");
		builder.add("platform", "2");
		return chain.proceed(request.newBuilder().headers(builder.build()).build());
	}
}
