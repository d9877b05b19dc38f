package com.nornerel.music.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * String checks and formatting shared by all screens. StringUtil is the older name of this class.
 */
public class StringUtils {

    protected StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True for null, "" or whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trimmed text, "" for null.
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A price or discount without trailing zeros, at most two decimals: 9.90 gives "9.9", 10.0
     * gives "10", 8.5 gives "8.5".
     */
    public static String getFloatString(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Inserts count spaces at position, e.g. (4, 0, "abc") gives "    abc".
     */
    public static String addEmptyString(int count, int position, String str) {
        String text = str == null ? "" : str;
        int index = Math.max(0, Math.min(position, text.length()));
        StringBuilder builder = new StringBuilder(text.length() + Math.max(count, 0));
        builder.append(text, 0, index);
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        builder.append(text, index, text.length());
        return builder.toString();
    }

    /**
     * Fills buffer from the stream, reading until it is full or the stream ends. Returns the
     * number of bytes read, or -1 when the stream had already ended.
     */
    public static int fetchBuffer(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int read = in.read(buffer, total, buffer.length - total);
            if (read == -1) {
                break;
            }
            total += read;
        }
        return total == 0 && buffer.length > 0 ? -1 : total;
    }

    /**
     * Parses "#rrggbb", "#aarrggbb" or the same without '#'; white when empty or malformed.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    /**
     * A duration in seconds as minutes and seconds: 75 gives 1'15", 8 gives 8".
     */
    public static String convertMediaDuration(long seconds) {
        long mm = seconds / 60;
        long ss = seconds % 60;
        return (mm > 0 ? mm + "'" : "") + ss + "\"";
    }
}
