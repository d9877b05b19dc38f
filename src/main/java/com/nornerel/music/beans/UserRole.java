/*
 * Converts between a numeric role code, a role-name string and the role. valueOf(int) and
 * getUserRoleName map codes 1 to 4, sending any other code to UNKNOWN or the unknown label.
 * getUserRole matches the four role-name strings and returns UNKNOWN for null, empty or unmatched
 * input.
 */
package com.nornerel.music.beans;

import android.text.TextUtils;

/**
 * 用户角色
 */
public enum UserRole {
    /**
     * 爱好者
     */
    HOBBYISTS(1),
    /**
     * 考生
     */
    EXAMER(2),
    /**
     * 教师
     */
    TEACHER(3),
    /**
     * 机构
     */
    COMPANY(4),

    /**
     * Its code -1 maps back to UNKNOWN through the default branch of valueOf(int).
     */
    UNKNOWN(-1);

    int value;

    private UserRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the generated valueOf(String) with a numeric lookup, e.g. 3 gives TEACHER and 0
     * gives UNKNOWN.
     */
    public static UserRole valueOf(int value) {
        switch (value) {
            case 1:
                return HOBBYISTS;
            case 2:
                return EXAMER;
            case 3:
                return TEACHER;
            case 4:
                return COMPANY;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Accepts the labels getUserRoleName returns, so feeding it getUserRoleName(n) gives back the
     * role for n from 1 to 4. The unknown label matches no branch and yields UNKNOWN.
     */
    public static UserRole getUserRole(String role) {
        if (TextUtils.isEmpty(role)) {
            return UNKNOWN;
        }
        if ("爱好者".equalsIgnoreCase(role)) {
            return HOBBYISTS;
        }
        if ("考生".equalsIgnoreCase(role)) {
            return EXAMER;
        }
        if ("教师".equalsIgnoreCase(role)) {
            return TEACHER;
        }
        if ("机构".equalsIgnoreCase(role)) {
            return COMPANY;
        }
        return UNKNOWN;
    }

    public static String getUserRoleName(int value) {
        switch (value) {
            case 1:
                return "爱好者";
            case 2:
                return "考生";
            case 3:
                return "教师";
            case 4:
                return "机构";
            default:
                return "未知";
        }
    }

}
