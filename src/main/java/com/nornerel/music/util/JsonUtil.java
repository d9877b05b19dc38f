/*
 * Static helpers that turn raw values into org.json objects and read typed fields. Instead of
 * throwing, they return null or the caller's default when input is null, a key is missing, text is
 * blank, or a value cannot be parsed or converted.
 */
package com.nornerel.music.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * with json 简单默认值设置
 * </p>
 */
public class JsonUtil {

	/**
	 * Accepts a JSONObject as is or parses text. Any other argument must be a String, because the
	 * cast below throws ClassCastException otherwise. Blank text per StringUtil.isBlank and
	 * unparsable text both give null.
	 */
	public static JSONObject getJsonObject(Object json) {
		if (json == null) {
			return null;
		}
		if (json instanceof JSONObject) {
			return (JSONObject) json;
		}
		String text = (String) json;
		if (StringUtil.isBlank(text)) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException ex) {
			return null;
		}
	}

	/**
	 * Same rules as getJsonObject, applied to arrays.
	 */
	public static JSONArray getJsonArray(Object json) {
		if (json == null) {
			return null;
		}
		if (json instanceof JSONArray) {
			return (JSONArray) json;
		}
		String s = (String) json;
		if (StringUtil.isBlank(s)) {
			return null;
		}
		try {
			return new JSONArray(s);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		} else if (json.has(key)) {
			try {
				return json.getJSONArray(key);
			} catch (JSONException ex) {
				return null;
			}
		} else {
			return null;
		}
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		} else if (json.has(key)) {
			try {
				return json.getJSONObject(key);
			} catch (JSONException ex) {
				return null;
			}
		} else {
			return null;
		}
	}

	public static String getString(JSONObject json, String key, String def) {
		try {
			// getString throws when the key is missing, and the catch turns that into def with a
			// printed stack trace. An empty string value also gives def. Non-string values come
			// back as text, so 42 becomes "42".
			if (json == null || key == null || key.equals("") || TextUtils.isEmpty(json.getString(key))) {
				return def;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return def;
		}
		if (json.has(key)) {
			try {
				return json.getString(key);
			} catch (JSONException ex) {
				return def;
			}
		} else {
			return def;
		}
	}

	public static int getInt(JSONObject json, String key, int def) {
		if (json == null || key == null) {
			return def;
		} else if (json.has(key)) {
			// getInt coerces numbers and numeric strings by truncating toward zero, so 3.9 or
			// "3.9" gives 3. A non-numeric value gives def.
			try {
				return json.getInt(key);
			} catch (JSONException ex) {
				return def;
			}
		} else {
			return def;
		}
	}

	public static long getLong(JSONObject json, String key, long def) {
		if (json == null || key == null) {
			return def;
		} else if (json.has(key)) {
			try {
				return json.getLong(key);
			} catch (JSONException ex) {
				return def;
			}
		} else {
			return def;
		}
	}

	public static double getDouble(JSONObject json, String key, double def) {
		if (json == null || key == null) {
			return def;
		} else if (json.has(key)) {
			try {
				return json.getDouble(key);
			} catch (JSONException ex) {
				return def;
			}
		} else {
			return def;
		}
	}

	public static boolean getBoolean(JSONObject json, String key, boolean def) {
		if (json == null || key == null) {
			return def;
		} else if (json.has(key)) {
			try {
				return json.getBoolean(key);
			} catch (JSONException ex) {
				return def;
			}
		} else {
			return def;
		}
	}
}
