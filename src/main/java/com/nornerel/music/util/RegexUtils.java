package com.nornerel.music.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Shape checks on strings.
 */
public class RegexUtils {

    private static final Pattern URL = Pattern.compile("^(?i)https?://[^\\s/?#]+([/?#]\\S*)?$");

    /**
     * True for an http or https address with a host, e.g. http://127.0.0.1:8080/a.jpg?width=2.
     */
    public static boolean matcherUrl(String url) {
        return !TextUtils.isEmpty(url) && URL.matcher(url).matches();
    }
}
