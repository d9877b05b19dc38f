/*
 * Starts navigation to a point. When a map app's data directory exists, it opens that app through
 * a custom-scheme navigation URI. Otherwise it opens a web navigation page with a plain view
 * intent.
 */
package com.nornerel.music.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * <p>
 * map
 * </p>
 */
public final class MapUtil {

	/**
	 * @desc 打开高德地图导航
	 */
	public static void goToNaviActivity(Context context, String sourceApplication,
				String poiName, String lat, String lon, String dev, String style) {
		// poiName is URL encoded; the other values are appended as given with no URL encoding.
		StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
		.append(sourceApplication);

		if (!TextUtils.isEmpty(poiName)) {
			stringBuffer.append("&poiname=").append(Uri.encode(poiName));
		}
		// Values are appended as given; openMapNavi passes coordinates as Double.toString text, so
		// 31.2 becomes "31.2".
		stringBuffer.append("&lat=").append(lat)
		.append("&lon=").append(lon)
		.append("&dev=").append(dev)
		.append("&style=").append(style);
		Intent intent = new Intent("android.intent.action.VIEW",
				android.net.Uri.parse(stringBuffer.toString()));
		// Limiting the intent to one package makes startActivity throw ActivityNotFoundException
		// when that package cannot handle it.
		intent.setPackage("com.autonavi.minimap");
		context.startActivity(intent);
	}

	public static boolean isInstallByRead(String packageName) {
		// Infers an install from the package's directory under /data/data existing; no package
		// manager query is made.
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * @desc 开启跳转
	 */
	public static void openMapNavi(Context context,String poiName, double lat, double lon) {
		if (isInstallByRead("com.autonavi.minimap")) {
			goToNaviActivity(context, "音乐宝", poiName, lat + "", lon + "", "1", "2");
		}else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The web URL puts longitude before latitude in dest, the reverse of this method's
			// parameter order.
			intent.setData(Uri.parse(String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&key=YOUR_AMAP_KEY", lon,lat,Uri.encode(poiName))));
			context.startActivity(intent);
		}
	}

}
