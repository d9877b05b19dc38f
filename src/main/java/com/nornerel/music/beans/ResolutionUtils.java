/*
 * Maps resolution codes to a display name and a lowercase code value.
 */
package com.nornerel.music.beans;

import android.text.TextUtils;

public class ResolutionUtils {
    public enum Resolution {
        SD("标清", "sd"), HD("高清", "hd"), UHD("超清", "uhd"), ORIGIN("原画", "origin");

        private String name;
        private String value;

        private Resolution(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Matches case-insensitively against hd, origin and uhd. Null, empty or any other string
         * falls back to SD, e.g. Hd gives HD while sd or 720p give SD.
         */
        public static Resolution getResolution(String value) {
            if (TextUtils.isEmpty(value)) {
                return SD;
            }
            if (value.equalsIgnoreCase("hd")) {
                return HD;
            }
            if (value.equalsIgnoreCase("origin")) {
                return ORIGIN;
            }
            if (value.equalsIgnoreCase("uhd")) {
                return UHD;
            }
            return SD;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }
}
