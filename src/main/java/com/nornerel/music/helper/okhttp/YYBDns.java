/*
 * Ignores the requested hostname and resolves the host of BuildConfig.SERVER instead, so every
 * connection goes to that server's addresses.
 */
package com.nornerel.music.helper.okhttp;

import com.nornerel.music.BuildConfig;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 所有域名都解析到固定的服务器IP
 */
public final class YYBDns implements Dns {
	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException {
	    String ips = URI.create(BuildConfig.SERVER).getHost();
		 // getAllByName throws UnknownHostException if that host cannot be resolved, and OkHttp
		 // then reports the lookup as failed.
		 return Arrays.asList(InetAddress.getAllByName(ips));
	}

}
