package com.nornerel.music.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Helpers for the comma-joined lists the server sends (images, scores, subjects) and for small
 * array jobs.
 */
public class ArrayUtils {

    /**
     * Splits str on the separator, keeping positions ("8,,9" gives {"8", "", "9"}) but dropping
     * trailing empty pieces. Null or empty input gives an empty array, so callers can loop over the
     * result directly.
     */
    public static String[] getArray(String str, String separator) {
        ArrayList<String> list = getArrayList(str, separator);
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same split as getArray, returned as a list.
     */
    public static ArrayList<String> getArrayList(String str, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(separator)) {
            return list;
        }
        Collections.addAll(list, str.split(Pattern.quote(separator)));
        return list;
    }

    /**
     * Joins the items with the separator, e.g. {"a", "b"} and "," give "a,b". Null gives "".
     */
    public static String getString(String[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(items[i]);
            }
        }
        return builder.toString();
    }

    public static String getString(Collection<String> items, String separator) {
        return items == null ? "" : getString(items.toArray(new String[items.size()]), separator);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Concatenates the arrays in order: {11} and {40} give {11, 40}.
     */
    public static int[] merge(int[]... arrays) {
        int length = 0;
        for (int[] array : arrays) {
            length += array == null ? 0 : array.length;
        }
        int[] result = new int[length];
        int index = 0;
        for (int[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, index, array.length);
                index += array.length;
            }
        }
        return result;
    }

    /**
     * Reverses the array in place.
     */
    public static void reversal(int[] array) {
        if (array == null) {
            return;
        }
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            int tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }
}
