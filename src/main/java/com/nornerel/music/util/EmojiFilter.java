/*
 * Removes emoji and other symbols in fixed code-point ranges from a string, decoding UTF-16
 * surrogate pairs so supplementary emoji are dropped or kept as whole pairs. Empty or null input
 * is returned as is.
 */
package com.nornerel.music.util;

import android.text.TextUtils;

public class EmojiFilter {

    /**
     * 对特殊字符进行过滤
     *
     * @param source
     * @return
     */
    public static String filter(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        StringBuilder buf = new StringBuilder();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // 高位代理字符，与后一个低位代理字符组合成一个码点
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF && i + 1 < len) {
                // Standard UTF-16 decoding: high D83D with low DE00 gives 0x10000 + 0x3D·1024 +
                // 0x200 = 0x1F600.
                int uc = 0x10000 + (source.charAt(i) - 0xd800) * 1024 + (source.charAt(i + 1) - 0xdc00);
                if (isEmojiCodePoint(uc)) {
                    i++;
                    continue;
                }
            } else if (isEmojiCharacter(codePoint)) {
                continue;
            }

            buf.append(source.charAt(i));
            // A kept high surrogate is copied together with its following char, so the low half is
            // never tested alone.
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF && i + 1 < len) {
                buf.append(source.charAt(++i));
            }

        }

        return buf.toString();
    }

    private static boolean isEmojiCharacter(char codePoint) {
        return isEmojiCodePoint(codePoint);
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        // The last range overlaps the others and counts only OTHER_SYMBOL characters.
        return (codePoint >= 0x1F300 && codePoint <= 0x1F5FF) || (codePoint >= 0x1F600 && codePoint <= 0x1F64F) || (codePoint >= 0x1F680 && codePoint <= 0x1F6FF) || (codePoint >= 0x2600 && codePoint <= 0x2B55) || (codePoint >= 0x24C2 && codePoint <= 0x1F251 && Character.getType(codePoint) == Character.OTHER_SYMBOL);
    }
}
